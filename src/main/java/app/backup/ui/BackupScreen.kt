package app.backup.ui

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.api.UiCallback
import app.auth.UserSession
import app.customer.Bill
import app.customer.Customer
import app.database.AppDataStore
import app.database.OfflineStore
import app.meterreading.PrintType
import app.meterreading.SaveReadingCommand
import app.storage.StorageInfo
import backup.BackupStore
import bill.receipt.BillDocument
import com.google.android.material.appbar.MaterialToolbar
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds ten untyped slots. They are either the views of the backup screen layout or the
 * collaborators used to encode a customer's file and to look up a customer's history.
 *
 * As App builds it, it is the customer repository (AppContainer.customerRepository): customer rows,
 * photos, the checked reading's save and the record of a print, over the stores App passes in.
 */
class BackupScreen(
    val contentLayout: Any?,
    val emptyLayout: Any?,
    val errorLayout: Any?,
    val progressBar: Any?,
    val scrollView: Any?,
    val footerLayout: Any?,
    val toolbar: Any?,
    val titleText: Any?,
    val subtitleText: Any?,
    val statusText: Any?,
) {

    // The customer repository App builds reads its ten arguments under these names. The casts run
    // at construction, so an instance made of views (the constructor below) fails here.

    /** The logged-in user (argument 1). */
    @JvmField
    val session: UserSession = contentLayout as UserSession

    /** The customer rows (argument 2). */
    @JvmField
    val customerRepo: OfflineStore = emptyLayout as OfflineStore

    /** The route rows and their statistics (argument 3). */
    @JvmField
    val routeRepo: OfflineStore = errorLayout as OfflineStore

    /** Key-value store holding the tariff tables (argument 4). */
    @JvmField
    val dataStore: AppDataStore = progressBar as AppDataStore

    /** The draft rows (argument 5). */
    @JvmField
    val draftRepo: OfflineStore = scrollView as OfflineStore

    /** The photo rows (argument 6). */
    @JvmField
    val photoRepo: OfflineStore = footerLayout as OfflineStore

    /** Photo folder, free space and the photo encoder (argument 7). */
    @JvmField
    val memory: StorageInfo = toolbar as StorageInfo

    /** A second photo folder handle App passes (argument 8); nothing reads it yet. */
    @JvmField
    val extra: StorageInfo = titleText as StorageInfo

    /** Backups and the journal (argument 9). */
    @JvmField
    val files: BackupStore = subtitleText as BackupStore

    /** Queues a changed customer for the online send (argument 10, UiCallback kind 8). */
    @JvmField
    val uiCallback: UiCallback = statusText as UiCallback

    /** Binds the screen's views; the root [layout] itself is not kept. */
    constructor(
        layout: LinearLayout,
        contentLayout: LinearLayout,
        emptyLayout: LinearLayout,
        errorLayout: LinearLayout,
        progressBar: ProgressBar,
        scrollView: NestedScrollView,
        footerLayout: LinearLayout,
        toolbar: MaterialToolbar,
        titleText: TextView,
        subtitleText: TextView,
        statusText: TextView,
    ) : this(
        contentLayout = contentLayout,
        emptyLayout = emptyLayout,
        errorLayout = errorLayout,
        progressBar = progressBar,
        scrollView = scrollView,
        footerLayout = footerLayout,
        toolbar = toolbar,
        titleText = titleText,
        subtitleText = subtitleText,
        statusText = statusText,
    )

    /**
     * Encodes [file] with the image encoder (arguments 1024 and 55), stores the encoded text
     * for [customer] on the IO dispatcher and returns it.
     */
    suspend fun saveFile(customer: Customer, file: File): String {
        val encoded = memory.encode(file, 1024, 55)
        // Encoding runs on the caller's dispatcher; only the save moves to IO.
        withContext(Dispatchers.IO) {
            InsertPhotoCoroutine(this@BackupScreen, customer, encoded, null).invokeSuspend(Unit)
        }
        // Reached only after the save has finished, so the returned text is already stored.
        return encoded
    }

    /** The customer [id], or null when no row has it. Reads on IO. */
    suspend fun getCustomer(id: String): Bill? = withContext(Dispatchers.IO) {
        GetCustomerCoroutine(this@BackupScreen, id, null).invokeSuspend(Unit) as Bill?
    }

    /** Deletes the photo file at [path] and its row. Runs on IO. */
    suspend fun deletePhoto(path: String) {
        withContext(Dispatchers.IO) {
            DeletePhotoCoroutine(this@BackupScreen, path, null).invokeSuspend(Unit)
        }
    }

    /**
     * Records one print of [type] for customer [id]: counter and time, customer row, journal, and
     * the online send. Returns the updated customer; fails when the customer is unknown.
     */
    suspend fun recordVisit(id: String, type: PrintType): Bill = withContext(Dispatchers.IO) {
        RecordVisitCoroutine(this@BackupScreen, id, type, null).invokeSuspend(Unit) as Bill
    }

    /**
     * Saves a checked reading: computes the bill, writes the customer row, the reading log and the
     * journal, drops the draft and queues the online send. Returns the saved bill and the
     * calculation issues; fails when the customer is unknown or the device is nearly full.
     */
    suspend fun saveCustomer(command: SaveReadingCommand): SaveOutcome = withContext(Dispatchers.IO) {
        SaveBill(this@BackupScreen, command, null).invokeSuspend(Unit) as SaveOutcome
    }

    /**
     * The printed values of [bill] for the print screen (period, indexes, consumption, amounts,
     * as the payment notice carries them): with the logged-in collector, the stored bank account
     * and today's date. Reads the kv store, so it runs off the main thread.
     */
    fun loadBillData(bill: Bill): BillDocument {
        val user = session.currentUser
        return BillDocument(PrintType.PHIEU_BAO, bill, dataStore.loadBankInfo(), user?.name ?: "", user?.phone ?: "", Date())
    }
}
