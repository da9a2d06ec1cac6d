package app.route.sync;

import app.customer.CustomerRevisionRef;

import app.database.OfflineStore;

import app.cache.PhotoRow;

import app.route.RouteListHolder;

import app.sync.SyncManager;

import java.util.ArrayList;
import java.util.List;

/** Đánh dấu khách hàng và ảnh là đã upload. */
public final class IdMarkTask implements kotlin.jvm.functions.Function0 {

    /** Nhánh xử lý: 0 cho cả tuyến, giá trị khác cho một khách hàng. */
    public final int kind;

    /** Cụm thao tác. */
    public final Object owner;

    /** Dữ liệu truyền. */
    public final Object payload;

    /** Danh mục ảnh. */
    public final ArrayList photos;

    /**
     * kind decides the casts in invoke: with 0, owner must be a RouteListHolder and payload a List;
     * otherwise owner must be a SyncManager and payload a CustomerRevisionRef.
     */
    public IdMarkTask(Object owner, Object payload, ArrayList photos, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
        this.photos = photos;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                RouteListHolder services = (RouteListHolder) owner;
                List revisions = (List) payload;
                try { ((OfflineStore) services.loadingView).syncCustomers(revisions); } catch (org.json.JSONException e) { throw new IllegalStateException(e); }
                OfflineStore photoStore = (OfflineStore) services.summaryContainer;
                ArrayList photos = this.photos;
                // The list is presized to the photo count, and ids keep the order of photos.
                ArrayList ids = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(photos, 10));
                int index = 0;
                int count = photos.size();
                while (index < count) {
                    Object photo = photos.get(index);
                    index++;
                    ids.add(Long.valueOf(((PhotoRow) photo).id));
                }
                photoStore.markPhotosUploaded(ids);
                break;
            }
            default: {
                SyncManager syncManager = (SyncManager) owner;
                CustomerRevisionRef rev = (CustomerRevisionRef) payload;
                // This branch passes exactly one customer revision.
                try { syncManager.customerStore.syncCustomers(kotlin.collections.CollectionsKt.listOf(rev)); } catch (org.json.JSONException e) { throw new IllegalStateException(e); }
                OfflineStore photoStore = syncManager.photoDb;
                ArrayList photos = this.photos;
                ArrayList ids = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(photos, 10));
                int index = 0;
                int count = photos.size();
                while (index < count) {
                    Object photo = photos.get(index);
                    index++;
                    ids.add(Long.valueOf(((PhotoRow) photo).id));
                }
                photoStore.markPhotosUploaded(ids);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
