package dt.dws.jalnetec;

import kotlin.LazyKt;

import android.app.Application;
import android.content.ComponentCallbacks2;

import app.action.ActionHandler;

import app.billing.tasks.BitmapCacheHolder;

import app.callback.CallbackPair;

import app.callback.ContainerCallback;

import app.coordinator.StoreCoordinator;

import app.core.ContextModule;

import app.crash.CrashHandler;

import app.customerlist.tasks.RouteCache;

import app.database.AppDataStore;

import app.database.AppDatabaseHelper;

import app.database.OfflineStore;

import app.dialog.DialogController;

import app.helper.StoreHelper;

import app.loader.DataLoader;

import app.manager.DataManager;

import app.repository.CompositeRepository;

import app.repository.Repository;

import app.route.RouteListHolder;

import app.session.SessionSource;

import app.storage.StorageInfo;

import app.sync.SyncManager;

public final class App extends Application {

    public RouteListHolder container;

    @Override
    public final void onCreate() {
        super.onCreate();
        // Slots are filled first and the holder is published to this.container only at the end.
        RouteListHolder container = new RouteListHolder(0);

        // Stores sharing one database helper
        AppDatabaseHelper helper = AppDatabaseHelper.lock.getInstance(this);
        OfflineStore store4 = new OfflineStore(helper, 4);
        AppDataStore dataStore = new AppDataStore(helper);
        OfflineStore store3 = new OfflineStore(helper, 3);
        OfflineStore store0 = new OfflineStore(helper, 0);
        AppDataStore cachedStore = new AppDataStore(helper);
        // onLowMemory and onTrimMemory cast container.first to AppDataStore, so it must stay that
        // type.
        container.first = cachedStore;
        OfflineStore store2 = new OfflineStore(helper, 2);
        OfflineStore store1 = new OfflineStore(helper, 1);

        ContextModule module = new ContextModule(this, 2,
                new CallbackPair(new SessionSource(container, 0), new SessionSource(container, 1)));
        StorageInfo storage = new StorageInfo(this);
        container.second = storage;
        StorageInfo extraStorage = new StorageInfo(this);
        Repository repository = new Repository(dataStore);
        container.third = repository;
        StoreCoordinator coordinator = new StoreCoordinator(this, store0, store3, dataStore, new SessionSource(container, 2));
        CompositeRepository composite = new CompositeRepository(store4, store0, store3, cachedStore, store1, store2, 1);
        // Each SessionSource gets a distinct int in this method, 0 through 4, each used once.
        SessionSource source = new SessionSource(container, 3);
        container.fourth = new CompositeRepository(module, repository, store3, composite, coordinator, source, 0);

        RouteListHolder dependencies = new RouteListHolder(0);
        dependencies.first = module;
        dependencies.second = store4;
        dependencies.third = repository;
        dependencies.fourth = dataStore;
        dependencies.fifth = store3;
        dependencies.sixth = store0;
        dependencies.seventh = cachedStore;
        dependencies.eighth = store2;
        dependencies.ninth = coordinator;
        dependencies.tenth = composite;
        dependencies.eleventh = source;
        // The twelfth slot holds the same dataStore instance as the fourth.
        dependencies.twelfth = dataStore;
        container.fifth = dependencies;

        DataManager dataManager = new DataManager(repository, store0, store3, cachedStore, store1, store2,
                storage, extraStorage, coordinator, new ContainerCallback(8, container));
        container.sixth = dataManager;
        container.seventh = new DataLoader(module, repository, store0, store2, store4, dataStore);
        container.eighth = new SyncManager(new StoreHelper(this, dataStore), new ContextModule(this),
                repository, store3, dataManager, dataStore);
        container.ninth = new DialogController(module, repository, coordinator, 10);
        container.tenth = new ActionHandler(29, coordinator);
        container.eleventh = new AppDataStore(this);
        // Lazily resolved base directory, used for crash logs
        SessionSource baseDirSource = new SessionSource(container, 4);
        container.twelfth = LazyKt.lazy(baseDirSource);
        // This must precede installing the crash handler. The handler reads app.container.twelfth,
        // and with the field still null its log write would throw and be swallowed.
        this.container = container;

        // ── Install global crash handler ──────────────────────────────────────
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, defaultHandler));
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // Drop the in-memory caches.
        ((AppDataStore) container.first).cache = null;
        BitmapCacheHolder.cache.evictAll();
        RouteCache.cache = null;
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // This covers RUNNING_LOW (10), RUNNING_CRITICAL, UI_HIDDEN, BACKGROUND, MODERATE and
        // COMPLETE (80). It skips only RUNNING_MODERATE (5).
        if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
            ((AppDataStore) container.first).cache = null;
            BitmapCacheHolder.cache.evictAll();
            RouteCache.cache = null;
        }
    }
}
