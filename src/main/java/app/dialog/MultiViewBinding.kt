/*
 * Holds three untyped slots whose meaning depends on an integer kind, with one constructor per
 * role and instance methods that cast the slots to what that role stores. Static bind helpers look
 * up child views by id and wrap them. The styled-attribute role pairs a Context with a TypedArray,
 * which the attribute getters read and recycleAttributes releases. The view-model role reads a
 * ViewModelStore, a factory and extras, and the layout role keeps a reusable measure object beside
 * a container. parseRoot streams a JSON object into offline stores held in the slots, and every
 * method other than toString fails its cast on an instance built for another role.
 */
package app.dialog

import dt.dws.jalnetec.R

import android.app.Dialog
import android.content.ClipDescription
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.database.sqlite.SQLiteDatabase
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.text.Editable
import android.text.Selection
import android.util.AttributeSet
import android.util.JsonReader
import android.util.JsonToken
import android.util.TypedValue
import android.view.Choreographer
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.progressindicator.CircularProgressIndicator

import dt.dws.jalnetec.presentation.datamanagement.WheelPicker
import dt.dws.jalnetec.presentation.home.AspectFrameLayout

import app.batch.BatchSource
import app.util.UiUtils
import app.database.AppDataStore
import app.database.AppDatabaseHelper
import app.database.OfflineStore
import androidx.emoji2.text.EmojiSpan
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.viewbinding.ViewBindings
import androidx.core.content.res.ResourcesCompat
import androidx.constraintlayout.solver.widgets.analyzer.BasicMeasure.Measure as WidgetMeasure
import androidx.constraintlayout.solver.widgets.analyzer.BasicMeasure.Measurer as WidgetMeasurer
import androidx.constraintlayout.solver.widgets.ConstraintWidgetContainer as LayoutContainer
import androidx.constraintlayout.solver.widgets.ConstraintWidget as LayoutWidget
import androidx.constraintlayout.solver.widgets.ConstraintWidget.DimensionBehaviour
import androidx.appcompat.content.res.AppCompatResources
import app.net.util.RecordJson
import app.route.JsonValues
import app.route.TextFieldBinding
import androidx.core.content.res.ResourcesCompat.FontCallback

import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.reflect.KClass

import org.json.JSONException
import org.json.JSONObject

/**
 * Multi-purpose holder; [kind] tells which role the three slots play.
 */
class MultiViewBinding {
    /**
     * Role tag set by each constructor; the instance methods never read it, so the slot casts
     * alone decide whether a call fits the instance.
     */
    @JvmField
    var kind: Int

    /**
     * Meaning depends on the constructor used, for example the Dialog for kind 0, the Context for
     * kind 11 and the ViewModelStore for kind 8.
     */
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    var tertiary: Any?

    constructor(primary: Any?, secondary: Any?, tertiary: Any?, kind: Int) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * The slots are filled out of parameter order: icon goes to primary, title to tertiary and
     * subtitle to secondary.
     */
    constructor(icon: ImageView?, title: TextView?, subtitle: TextView?) {
        kind = 13
        primary = icon
        tertiary = title
        secondary = subtitle
    }

    /**
     * The header binding, the TextFieldBinding and the toolbar fill the slots in that order; the
     * layout argument is not stored.
     */
    constructor(layout: LinearLayout?, header: MultiViewBinding?, repo: TextFieldBinding?, toolbar: MaterialToolbar?) {
        kind = 15
        primary = header
        secondary = repo
        tertiary = toolbar
    }

    /**
     * Layout for getViewModel, which reads the store from primary, the nullable factory from
     * secondary and the base extras from tertiary.
     */
    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory?, extras: CreationExtras) {
        kind = 8
        primary = store
        secondary = factory
        tertiary = extras
    }

    /**
     * Only the root and the two pickers are stored, the first picker in secondary and the second
     * in tertiary.
     */
    constructor(
        root: LinearLayout?,
        firstLabel: TextView?,
        secondLabel: TextView?,
        firstPicker: WheelPicker?,
        secondPicker: WheelPicker?,
    ) {
        kind = 16
        primary = root
        secondary = firstPicker
        tertiary = secondPicker
    }

    /**
     * Each instance gets its own fresh list and map, so two instances built here share no
     * collections.
     */
    constructor(onInvalidate: Runnable?) {
        kind = 2
        secondary = CopyOnWriteArrayList<Any?>()
        tertiary = HashMap<Any?, Any?>()
        primary = onInvalidate
    }

    /**
     * tertiary starts null and is filled lazily by getFontAttr with a TypedValue that later font
     * lookups reuse.
     */
    constructor(context: Context?, attributes: TypedArray?) {
        kind = 11
        primary = context
        secondary = attributes
        tertiary = null
    }

    /**
     * The WidgetMeasure in secondary is one object reused by every measureChild call, while the
     * container in tertiary is the one setMeasuredDimensions lays out.
     */
    constructor(container: LayoutContainer?) {
        kind = 18
        primary = ArrayList<Any?>()
        secondary = WidgetMeasure()
        tertiary = container
    }

    /**
     * The text argument is not stored; dismissDialog later reads the Dialog from primary.
     */
    constructor(dialog: Dialog?, progress: ProgressBar?, message: TextView?, text: String?) {
        kind = 0
        primary = dialog
        secondary = progress
        tertiary = message
    }

    override fun toString(): String = when (kind) {
        else -> super.toString()
    }

    companion object {
        /**
         * Shared static slot; nothing in this class assigns or reads it.
         */
        @JvmField
        var instance: MultiViewBinding? = null

        /**
         * Binds an image and a label inside an [AspectFrameLayout].
         */
        @JvmStatic
        fun bindTwoViews(root: View): MultiViewBinding {
            // Each lookup throws NullPointerException naming the missing id's resource, and a
            // child of another type fails the cast with ClassCastException.
            val image = ViewBindings.findChildViewById(root, R.id.icon) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.icon)))
            val label = ViewBindings.findChildViewById(root, R.id.label) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.label)))
            // The root cast requires an AspectFrameLayout; the result has the root in primary, the
            // image in secondary and the label in tertiary.
            return MultiViewBinding(root as AspectFrameLayout, image, label, 12)
        }

        /**
         * Binds an image and two labels inside a [LinearLayout].
         */
        @JvmStatic
        fun bindThreeViews(root: View): MultiViewBinding {
            val icon = ViewBindings.findChildViewById(root, R.id.icon) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.icon)))
            val label = ViewBindings.findChildViewById(root, R.id.label) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.label)))
            val value = ViewBindings.findChildViewById(root, R.id.value) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.value)))
            // The cast only checks that the root is a LinearLayout; the root itself is not kept in
            // the result.
            root as LinearLayout
            // Goes through the three-view constructor, so the label lands in tertiary and the
            // value in secondary.
            return MultiViewBinding(icon, label, value)
        }

        /**
         * Binds a button and a progress indicator inside a [FrameLayout].
         */
        @JvmStatic
        fun bindButtonAndIndicator(root: View): MultiViewBinding {
            // Both children must be present with these exact widget types, or the lookup throws
            // before the root is cast to FrameLayout.
            val button = ViewBindings.findChildViewById(root, R.id.progress_button) as MaterialButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.progress_button)))
            val indicator = ViewBindings.findChildViewById(root, R.id.progress_indicator) as CircularProgressIndicator?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.progress_indicator)))
            return MultiViewBinding(root as FrameLayout, button, indicator, 14)
        }

        /** [bindButtonAndIndicator] under the name the change-password and change-phone screens use. */
        @JvmStatic
        fun bindSubmitSection(root: View): MultiViewBinding = bindButtonAndIndicator(root)

        /**
         * Binds an image and a label inside a [LinearLayout].
         */
        @JvmStatic
        fun bindLayoutViews(root: View): MultiViewBinding {
            // The root is cast before the children are looked up, so a wrong root type fails even
            // when both children exist.
            val layout = root as LinearLayout
            val image = ViewBindings.findChildViewById(root, R.id.empty_image) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.empty_image)))
            val text = ViewBindings.findChildViewById(root, R.id.empty_text) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(R.id.empty_text)))
            return MultiViewBinding(layout, image, text, 17)
        }

        /**
         * Deletes a whole emoji span when the cursor touches it; returns whether something was deleted.
         */
        @JvmStatic
        fun deleteSpanOnKey(text: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
            // Any held modifier such as Shift or Ctrl leaves the key to normal handling.
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) return false
            val selStart = Selection.getSelectionStart(text)
            val selEnd = Selection.getSelectionEnd(text)
            // Only a collapsed caret qualifies; a missing selection or a range selection returns
            // false.
            if (selStart == -1 || selEnd == -1 || selStart != selEnd) return false
            val spans = text.getSpans(selStart, selEnd, EmojiSpan::class.java)
            if (spans.isNullOrEmpty()) return false
            for (span in spans) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)
                // With a span covering 3..5, backspace at caret 5 or 4 matches and deletes 3..5,
                // forward delete at caret 3 or 4 matches, and forward delete at caret 5 does not.
                val match = if (forwardDelete) {
                    selStart == spanStart || (selStart > spanStart && selStart < spanEnd)
                } else {
                    selStart == spanEnd || (selStart > spanStart && selStart < spanEnd)
                }
                if (match) {
                    text.delete(spanStart, spanEnd)
                    // Only the first matching span is deleted, even if several spans touch the
                    // caret.
                    return true
                }
            }
            return false
        }

        /**
         * Wraps the styled attributes of [context].
         */
        @JvmStatic
        fun obtainStyledAttributes(context: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int): MultiViewBinding =
            MultiViewBinding(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, 0))
    }

    /**
     * Reads routes, customers and the period from [reader]; returns the number of stored customers.
     */
    @Throws(IOException::class, JSONException::class)
    fun parseRoot(reader: JsonReader): Int {
        // The routes branch and the route-marking step write to secondary, the customer inserts go
        // to primary, and the period settings go to tertiary.
        val store = secondary as OfflineStore
        reader.beginObject()
        var result = 0
        while (reader.hasNext()) {
            // Keys are handled in whatever order they appear; unknown keys are skipped, and a
            // repeated customers key overwrites the result with the last count.
            when (reader.nextName()) {
                "customers" -> {
                    var added = 0
                    var currentGroup: String? = null
                    val batch = ArrayList<Any?>()

                    // Stores the collected customers of the current group
                    fun flushRouteBatch() {
                        // Returns early before the first record, when no group has been started
                        // yet.
                        val customerStore = primary as OfflineStore
                        val group = currentGroup ?: return
                        // A route's batch is inserted and the route marked downloaded only when
                        // the store counts zero pending uploads for it; otherwise the batch is
                        // dropped.
                        if (!batch.isEmpty() && customerStore.countNeedUpload(group) == 0) {
                            added += customerStore.insertCustomers(group, BatchSource(0, batch))
                            (secondary as OfflineStore).markRouteDownloaded(group)
                        }
                        batch.clear()
                    }

                    reader.beginArray()
                    while (reader.hasNext()) {
                        val raw = JsonValues.read(reader) as? JSONObject ?: continue
                        val customer = RecordJson.parseCustomer(raw)
                        // Customers without a route code are grouped under the empty string.
                        val group = customer.routeCode ?: ""
                        // Grouping is by consecutive runs, so codes A, A, B, A give three flushes,
                        // two of them for A.
                        if (group != currentGroup) {
                            flushRouteBatch()
                            currentGroup = group
                        }
                        batch.add(customer)
                    }
                    reader.endArray()
                    // Flushes the final run, which no group change would otherwise trigger.
                    flushRouteBatch()
                    // Only this branch sets the return value, so a document without customers
                    // returns 0.
                    result = added
                }
                "routes" -> {
                    val routes = ArrayList<app.route.model.RouteDetail>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        val route = JsonValues.read(reader) as? JSONObject ?: continue
                        // Array entries that are not objects or lack a route object are skipped
                        // silently.
                        val rb = route.optJSONObject("route")
                        if (rb != null) {
                            routes.add(RecordJson.parseRoute(rb))
                        }
                    }
                    reader.endArray()
                    // Routes are replaced only if something parsed and the route table query
                    // returns no rows, so existing routes are never overwritten here.
                    if (!routes.isEmpty() &&
                        store.queryRoutes("SELECT json, downloaded FROM route ORDER BY sort", null)
                            .isEmpty()
                    ) {
                        store.replaceRoutes(routes)
                    }
                }
                "period" -> if (reader.peek() == JsonToken.NULL) {
                    // A null period is consumed so the reader stays positioned for the next key.
                    reader.nextNull()
                } else {
                    // A non-null period must be an object, or the cast throws.
                    val raw = JsonValues.read(reader) as JSONObject
                    val settings = tertiary as AppDataStore
                    // optInt yields 0 for a missing or non-numeric field, so such a value is
                    // stored as "0".
                    val month = raw.optInt("month")
                    val year = raw.optInt("year")
                    val database: SQLiteDatabase = (settings.dbHelper as AppDatabaseHelper).writableDatabase
                    // Both settings are written inside one transaction on the helper's writable
                    // database and committed together only if neither write throws.
                    database.beginTransaction()
                    try {
                        settings.writeKeyValue("period_month", month.toString())
                        settings.writeKeyValue("period_year", year.toString())
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                }
                else -> reader.skipValue()
            }
        }
        // Requires the reader to be at a top-level object; the count comes from the last customers
        // section.
        reader.endObject()
        return result
    }

    fun dismissDialog() {
        // Any exception from isShowing or dismiss goes to UiUtils.report instead of reaching the
        // caller, and a dialog that is not showing is left alone.
        val dialog = primary as Dialog
        runCatching {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }.onFailure(UiUtils::report)
    }

    /**
     * A resource reference is resolved through AppCompatResources; with no value, a zero id or a
     * null result, it falls back to the TypedArray's own lookup.
     */
    fun getColorStateListAttr(index: Int): ColorStateList? {
        val ta = secondary as TypedArray
        if (ta.hasValue(index)) {
            val id = ta.getResourceId(index, 0)
            if (id != 0) {
                val csl = AppCompatResources.getColorStateList(primary as Context, id)
                if (csl != null) {
                    return csl
                }
            }
        }
        return ta.getColorStateList(index)
    }

    /**
     * Resolves a drawable attribute, preferring the referenced resource.
     */
    fun getDrawableAttr(index: Int): Drawable? {
        val ta = secondary as TypedArray
        if (ta.hasValue(index)) {
            val id = ta.getResourceId(index, 0)
            if (id != 0) {
                return AppCompatResources.getDrawable(primary as Context, id)
            }
        }
        return ta.getDrawable(index)
    }

    /**
     * Loads the font resource referenced by the attribute.
     */
    fun getFontAttr(index: Int, style: Int, callback: FontCallback?): Typeface? {
        val id = (secondary as TypedArray).getResourceId(index, 0)
        if (id != 0) {
            // The TypedValue is created on first use and kept in tertiary, so later calls reuse
            // it.
            if (tertiary as TypedValue? == null) {
                tertiary = TypedValue()
            }
            val context = primary as Context
            val value = tertiary as TypedValue
            // Returns null both for a zero resource id and for a restricted context.
            if (!context.isRestricted) {
                return ResourcesCompat.getFont(
                    context,
                    id,
                    value,
                    style,
                    callback,
                )
            }
        }
        return null
    }

    /**
     * Returns the stored view model for [key] or creates and stores a new one.
     */
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String): T {
        // A null factory only fails when a new model has to be created, because a stored match
        // returns first.
        val factory = secondary as ViewModelProvider.Factory?
        val store = primary as ViewModelStore
        val viewModels = store
        val existing = viewModels[key]
        // isInstance is false for null, so a missing key or a model of another class leads to
        // creation and replaces the stored entry.
        if (modelClass.isInstance(existing)) {
            if (factory is ViewModelProvider.OnRequeryFactory) {
                existing!!
            }
            return existing as T
        }
        // Copies the base extras so the key added next does not change the extras held in
        // tertiary.
        val creationExtras = MutableCreationExtras(tertiary as CreationExtras)
        creationExtras[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = key
        // If the extras overload throws AbstractMethodError, the single-argument create without
        // extras is the final fallback.
        val viewModel: T = try {
            factory!!.create(modelClass.java, creationExtras)
        } catch (e: AbstractMethodError) {
            try {
                factory!!.create(modelClass.java, creationExtras)
            } catch (e2: AbstractMethodError) {
                factory!!.create(modelClass.java)
            }
        }
        viewModels.put(key, viewModel)
        return viewModel
    }

    /**
     * Must come after the attribute getters, since a recycled TypedArray cannot be read again.
     */
    fun recycleAttributes() = (secondary as TypedArray).recycle()

    /**
     * Measures one widget with [measurer]; returns whether the solver needs another pass.
     */
    fun measureChild(measurer: WidgetMeasurer, widget: LayoutWidget, useCurrentDimensions: Boolean): Boolean {
        val measure = secondary as WidgetMeasure
        val behaviours = widget.mListDimensionBehaviors
        val matchConstraints = widget.mResolvedMatchConstraintDefault
        // Index 0 is the horizontal axis and index 1 the vertical one, both for behaviours and for
        // match-constraint defaults.
        measure.horizontalBehavior = behaviours[0]
        measure.verticalBehavior = behaviours[1]
        measure.horizontalDimension = widget.getWidth()
        measure.verticalDimension = widget.getHeight()
        // Cleared before every call because the measure object is shared, so an earlier widget's
        // request cannot carry over.
        measure.measuredNeedsSolverPass = false
        measure.useCurrentDimensions = useCurrentDimensions
        val horizontalMatch = measure.horizontalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        val verticalMatch = measure.verticalBehavior == DimensionBehaviour.MATCH_CONSTRAINT
        val horizontalUseRatio = horizontalMatch && widget.mDimensionRatio > 0.0f
        val verticalUseRatio = verticalMatch && widget.mDimensionRatio > 0.0f
        // A MATCH_CONSTRAINT axis with a positive ratio and a resolved default of 4 is handed to
        // the measurer as FIXED instead.
        if (horizontalUseRatio && matchConstraints[0] == 4) {
            measure.horizontalBehavior = DimensionBehaviour.FIXED
        }
        if (verticalUseRatio && matchConstraints[1] == 4) {
            measure.verticalBehavior = DimensionBehaviour.FIXED
        }
        measurer.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        // The second setHasBaseline overrides this one, so the final flag is true only when the
        // measured baseline is above 0.
        widget.setHasBaseline(measure.measuredHasBaseline)
        widget.baselineDistance = measure.measuredBaseline
        widget.setHasBaseline(measure.measuredBaseline > 0)
        // Reset so the next widget starts from false unless its caller passes true.
        measure.useCurrentDimensions = false
        // True means the measurer asked for another solver pass for this widget.
        return measure.measuredNeedsSolverPass
    }

    /**
     * Sets the container size with the minimum sizes lifted, then lays out the own container.
     */
    fun setMeasuredDimensions(container: LayoutContainer, width: Int, height: Int) {
        // Minimums are zeroed while the size is set, so the width and height given here are
        // applied as is and not lifted to the minimum; they are then restored with negative values
        // raised to 0, for example a minimum of -5 comes back as 0. The container laid out
        // afterwards is the one in tertiary, not necessarily the argument.
        val minWidth = container.minWidth
        val minHeight = container.minHeight
        container.minWidth = 0
        container.minHeight = 0
        container.setWidth(width)
        container.setHeight(height)
        container.minWidth = if (minWidth < 0) 0 else minWidth
        container.minHeight = if (minHeight < 0) 0 else minHeight
        (tertiary as LayoutContainer).layout()
    }
}
