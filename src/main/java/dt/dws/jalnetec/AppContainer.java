package dt.dws.jalnetec;

import app.auth.ApiClient;
import app.auth.UserSession;
import app.backup.ui.BackupScreen;
import app.database.AppDataStore;
import app.dialog.MultiViewBinding;
import app.printing.PrintDispatcher;
import app.route.RouteListHolder;
import app.storage.StorageInfo;
import app.sync.SyncManager;

import backup.BackupStore;

import java.io.File;

import kotlin.Lazy;

/**
 * The application's services, built once in {@link App#onCreate} and read by every screen through
 * {@code BaseActivity.getContainer()} (Kotlin: {@code container}).
 */
public final class AppContainer {

    /** Key-value store and reference tables; its cache holds the tariff tables. */
    public final AppDataStore cachedStore;
    /** Photo folder, free space and the photo encoder. */
    public final StorageInfo storage;
    /** The logged-in user and the session token. */
    public final UserSession session;
    /** Login and logout (app.auth.ApiClient kind 0). */
    public final ApiClient apiClient;
    /** Route repository: routes, period initialisation, route download and upload. */
    public final RouteListHolder routes;
    /** Customer and reading repository. */
    public final BackupScreen customerRepository;
    /** Online mode and the per-customer send queue. */
    public final SyncManager syncManager;
    /** Printing of notices and receipts. */
    public final PrintDispatcher printDispatcher;
    /** Support data upload, password and phone changes (MultiViewBinding kind 10). */
    public final MultiViewBinding accountService;
    /** Backups: export and restore. */
    public final BackupStore exporter;
    /** AppDataStore over the App, used for the device location. */
    public final AppDataStore appDataStore;
    /** Base folder of the crash logs, resolved on first use. */
    public final Lazy<File> crashDir;

    public AppContainer(AppDataStore cachedStore, StorageInfo storage, UserSession session, ApiClient apiClient,
            RouteListHolder routes, BackupScreen customerRepository, SyncManager syncManager,
            PrintDispatcher printDispatcher, MultiViewBinding accountService, BackupStore exporter,
            AppDataStore appDataStore, Lazy<File> crashDir) {
        this.cachedStore = cachedStore;
        this.storage = storage;
        this.session = session;
        this.apiClient = apiClient;
        this.routes = routes;
        this.customerRepository = customerRepository;
        this.syncManager = syncManager;
        this.printDispatcher = printDispatcher;
        this.accountService = accountService;
        this.exporter = exporter;
        this.appDataStore = appDataStore;
        this.crashDir = crashDir;
    }
}
