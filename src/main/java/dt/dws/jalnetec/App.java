/*
 * Builds the application's object graph once at process start: several stores over one shared
 * database helper, network and session services, repositories and the print path. All of these are
 * gathered into a single AppContainer that CrashHandler and the memory callbacks read through the
 * container field. Only after the container is set is a crash handler chained in front of the
 * existing default handler. The memory callbacks later reach back through the container and two
 * static caches to release cached data.
 */
package dt.dws.jalnetec;

import kotlin.LazyKt;

import android.app.Application;
import android.content.ComponentCallbacks2;

import app.backup.ui.BackupScreen;

import app.billing.tasks.BitmapCacheHolder;

import app.api.UiCallback;

import app.auth.ApiClient;

import backup.BackupStore;

import app.receipt.ReceiptBuilder;

import app.crash.CrashHandler;

import app.customerlist.tasks.RouteCache;

import app.database.AppDataStore;

import app.database.AppDatabaseHelper;

import app.database.OfflineStore;

import app.dialog.MultiViewBinding;

import app.printer.BluetoothPrinter;

import app.printing.PrintDispatcher;

import app.auth.UserSession;

import app.route.RouteListHolder;

import app.session.SessionSource;

import app.storage.StorageInfo;

import app.sync.SyncManager;

public final class App extends Application {

    public AppContainer container;

    @Override
    public final void onCreate() {
        super.onCreate();

        // Stores sharing one database helper
        AppDatabaseHelper helper = AppDatabaseHelper.getInstance(this);
        // Each OfflineStore gets a different int argument, 0 through 4, and all of them share the
        // same helper instance.
        OfflineStore transactionStore = new OfflineStore(helper, 4);
        AppDataStore dataStore = new AppDataStore(helper);
        OfflineStore routeStore = new OfflineStore(helper, 3);
        OfflineStore customerStore = new OfflineStore(helper, 0);
        AppDataStore cachedStore = new AppDataStore(helper);
        // onLowMemory and onTrimMemory clear the cache of container.cachedStore, so it must stay that
        // type.
        OfflineStore photoStore = new OfflineStore(helper, 2);
        OfflineStore draftStore = new OfflineStore(helper, 1);

        // api is shared by authService, routes, syncManager and accountService, so they all use
        // this one instance.
        ReceiptBuilder api = new ReceiptBuilder(this, 2,
                new app.api.ApiClient(new SessionSource(this, 0), new SessionSource(this, 1)));
        StorageInfo storage = new StorageInfo(this);
        // storage and extraStorage are two separate instances over the same context, and both are
        // passed to the backup screen.
        StorageInfo extraStorage = new StorageInfo(this);
        UserSession session = new UserSession(dataStore);
        BackupStore backupStore = new BackupStore(this, customerStore, routeStore, dataStore, new SessionSource(this, 2));
        ApiClient resetService = new ApiClient(transactionStore, customerStore, routeStore, cachedStore, draftStore, photoStore, 1);
        SessionSource cacheRefresher = new SessionSource(this, 3);
        // The construction order is forced by the arguments: resetService, backupStore and
        // cacheRefresher must exist before authService.
        ApiClient authService = new ApiClient(api, session, routeStore, resetService, backupStore, cacheRefresher, 0);

        // The holder receives its dependencies by field assignment after construction, so they
        // stay unset until these lines run; dataStore fills two fields, header and uploadCounter.
        RouteListHolder routes = new RouteListHolder(0);
        routes.listLayout = api;
        routes.container = transactionStore;
        routes.emptyView = session;
        routes.header = dataStore;
        routes.database = routeStore;
        routes.loadingView = customerStore;
        routes.summaryRow = cachedStore;
        routes.summaryContainer = photoStore;
        routes.totalCounter = backupStore;
        routes.doneCounter = resetService;
        routes.pendingCounter = cacheRefresher;
        routes.uploadCounter = dataStore;

        SyncManager syncManager = new SyncManager(api, session, customerStore, photoStore, transactionStore, dataStore);
        BackupScreen customerRepository = new BackupScreen(session, customerStore, routeStore, cachedStore, draftStore, photoStore,
                storage, extraStorage, backupStore, new UiCallback(8, syncManager));
        // The printer path gets its own ReceiptBuilder built from the context alone, separate from
        // the shared api instance.
        PrintDispatcher printDispatcher = new PrintDispatcher(new BluetoothPrinter(this, dataStore), new ReceiptBuilder(this),
                session, routeStore, customerRepository, dataStore);
        MultiViewBinding accountService = new MultiViewBinding(api, session, backupStore, 10);
        // Lazily resolved base directory, used for crash logs
        SessionSource baseDirSource = new SessionSource(this, 4);
        // This must precede installing the crash handler. The handler reads app.container.crashDir,
        // and with the field still null its log write would throw and be swallowed.
        this.container = new AppContainer(cachedStore, storage, session, authService, routes, customerRepository,
                syncManager, printDispatcher, accountService, backupStore, new AppDataStore(this), LazyKt.lazy(() -> (java.io.File) baseDirSource.invoke()));

        // ── Install global crash handler ──────────────────────────────────────
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The previous handler is captured first so CrashHandler can forward to it; installing
        // without it would drop the platform's own handling.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, defaultHandler));
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // Drop the in-memory caches.
        container.cachedStore.setCache(null);
        // The bitmap and route caches are static, so they are cleared directly rather than through
        // the container.
        BitmapCacheHolder.cache.evictAll();
        RouteCache.INSTANCE.setCachedRoute(null);
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_RUNNING_LOW is 10. Higher levels such as TRIM_MEMORY_UI_HIDDEN (20) and
        // TRIM_MEMORY_COMPLETE (80) also pass, while TRIM_MEMORY_RUNNING_MODERATE (5) does not.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            // Same three releases as onLowMemory; keep both lists in step when adding a cache.
            container.cachedStore.setCache(null);
            BitmapCacheHolder.cache.evictAll();
            RouteCache.INSTANCE.setCachedRoute(null);
        }
    }
}
