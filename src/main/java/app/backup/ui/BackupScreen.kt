package app.backup.ui

import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.customer.Customer
import app.database.AppDataStore
import app.history.CustomerHistory
import app.image.ImageEncoder
import com.google.android.material.appbar.MaterialToolbar
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds ten untyped slots. They are either the views of the backup screen layout or the
 * collaborators used to encode a customer's file and to look up a customer's history.
 */
class AppViewsBuilder(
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
    suspend fun attachPhoto(customer: Customer, file: File): String {
        // Needs an instance built with the primary constructor and an ImageEncoder in the toolbar
        // slot. A MaterialToolbar there, as the secondary constructor stores, makes this cast
        // throw ClassCastException.
        val encoded = (toolbar as ImageEncoder).encode(file, 1024, 55)
        // Encoding runs on the caller's dispatcher; only the save moves to IO.
        withContext(Dispatchers.IO) {
            (progressBar as AppDataStore).savePhoto(customer, encoded)
        }
        // Reached only after the save has finished, so the returned text is already stored.
        return encoded
    }

    /** Returns the customer's history entries, or an empty list when the customer has no code. */
    fun history(customer: Customer): List<Any?> {
        val code = customer.code
        // A null or empty code returns the empty list without reading the data store.
        if (code != null && code.length != 0) {
            // The progressBar slot must hold an AppDataStore here.
            return CustomerHistory.forCustomer(customer, (progressBar as AppDataStore).entries())
        }
        return emptyList()
    }
}
