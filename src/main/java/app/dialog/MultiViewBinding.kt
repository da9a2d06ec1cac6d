package app.dialog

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

import app.animation.AnimationDriver
import app.batch.BatchSource
import app.coroutines.CoroutineUtils
import app.database.AppDataStore
import app.database.AppDatabaseHelper
import app.database.OfflineStore
import app.daynight.LocationState
import app.emoji.EmojiCallback
import androidx.emoji2.text.EmojiSpan
import app.emoji.EmojiInfo
import app.emoji.EmojiMatcher
import app.emoji.EmojiTrieNode
import app.emoji.ExclusionMarker
import app.emoji.GlyphTester
import app.emoji.PaintGlyphTester
import app.enums.UnboxedEnums
import androidx.lifecycle.viewmodel.MutableCreationExtras
import androidx.viewbinding.ViewBindings
import androidx.core.content.res.ResourcesCompat
import app.frame.FrameCallbackWrapper
import app.input.InputHelperApi33
import app.input.InputHelperApi34
import app.input.InputHost
import app.inputcontent.ContentInfo
import app.layout.measure.WidgetMeasure
import app.layout.measurer.WidgetMeasurer
import app.layout.widgets.LayoutContainer
import app.layout.widgets.LayoutWidget
import androidx.appcompat.content.res.AppCompatResources
import app.net.util.ViewFinder
import app.qrcode.EncodingMode
import app.qrcode.QrVersion
import app.qrencoder.Edge
import app.qrencoder.EncodingFit
import app.qrencoder.ResultNode
import app.qrencoding.EncoderOptions
import app.route.AppSettings
import app.routelist.RouteListBinding
import androidx.core.content.res.ResourcesCompat.FontCallback
import app.support.Measurement
import app.text.PaintGlyphs
import app.text.PaintSupport

import java.io.IOException
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.reflect.KClass

import org.json.JSONException
import org.json.JSONObject

/**
 * Multi-purpose holder; [kind] tells which role the three slots play.
 */
class MultiViewBinding : ContentInfo {
    @JvmField
    var kind: Int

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
     * The slot order differs from the parameter order: [title] goes into [tertiary] and [subtitle]
     * into [secondary].
     */
    constructor(icon: ImageView?, title: TextView?, subtitle: TextView?) {
        kind = 13
        primary = icon
        tertiary = title
        secondary = subtitle
    }

    constructor(layout: LinearLayout?, header: MultiViewBinding?, repo: RouteListBinding?, toolbar: MaterialToolbar?) {
        kind = 15
        primary = header
        secondary = repo
        tertiary = toolbar
    }

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory?, extras: CreationExtras) {
        kind = 8
        primary = store
        secondary = factory
        tertiary = extras
    }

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

    constructor(host: InputHost?, view: View?) {
        kind = 3
        val sdk = Build.VERSION.SDK_INT
        // Below API 33 there is no helper, and [primary] is null.
        primary = if (sdk >= 34) InputHelperApi34() else if (sdk >= 33) InputHelperApi33() else null
        secondary = host
        tertiary = view
    }

    constructor(onInvalidate: Runnable?) {
        kind = 2
        // Listeners go in a copy-on-write list, so iterating over them sees a fixed snapshot even
        // if the list changes meanwhile.
        secondary = CopyOnWriteArrayList<Any?>()
        tertiary = HashMap<Any?, Any?>()
        primary = onInvalidate
    }

    constructor(context: Context?, attributes: TypedArray?) {
        kind = 11
        primary = context
        secondary = attributes
        tertiary = null
    }

    constructor(context: Context?, locationManager: LocationManager?) {
        kind = 9
        tertiary = LocationState()
        primary = context
        secondary = locationManager
    }

    constructor(container: LayoutContainer?) {
        kind = 18
        primary = ArrayList<Any?>()
        secondary = WidgetMeasure()
        tertiary = container
    }

    constructor(repo: RouteListBinding?, spanFactory: AppSettings?, glyphTester: PaintGlyphTester?, exclusions: Set<IntArray>) {
        kind = 6
        primary = spanFactory
        secondary = repo
        tertiary = glyphTester
        // Each excluded sequence is run through the trie with a limit of one emoji and all matches
        // processed, so the marker sees the full sequence. [secondary] must already hold [repo]
        // here, because [findEmojiEnd] reads it.
        if (!exclusions.isEmpty()) {
            // Marks the excluded sequences in the trie
            for (codePoints in exclusions) {
                val sequence = String(codePoints, 0, codePoints.size)
                val marker = ExclusionMarker(sequence, 0)
                findEmojiEnd(sequence, 0, sequence.length, 1, true, marker)
            }
        }
    }

    constructor(driver: AnimationDriver?) {
        kind = 5
        primary = driver
        secondary = Choreographer.getInstance()
        tertiary = FrameCallbackWrapper(this)
    }

    constructor(dialog: Dialog?, progress: ProgressBar?, message: TextView?, text: String?) {
        kind = 0
        primary = dialog
        secondary = progress
        tertiary = message
    }

    /**
     * Builds the node list from the chain of edges and picks the smallest version it fits in.
     */
    constructor(options: EncoderOptions, version: QrVersion, lastEdge: Edge?) {
        // The edges are walked from the last one back to the first and each node is inserted at
        // index 0, so the finished list runs in text order. Characters from consecutive edges in
        // the same mode add up into one node, and the count starts again after each node is
        // written.
        kind = 7
        tertiary = options
        val nodes = ArrayList<ResultNode>()
        primary = nodes
        var edge = lastEdge
        var characterLength = 0
        var containsEci = false
        val eci = EncodingMode.ECI
        while (edge != null) {
            val charsetIndex = edge.charsetEncoderIndex
            characterLength += edge.characterLength
            val previous = edge.previous
            val mode = edge.mode
            // An extra ECI node is needed when the first edge is in BYTE mode with a charset other
            // than index 0, or when the charset differs from the previous edge's.
            val needsEci = mode == EncodingMode.BYTE && previous == null && charsetIndex != 0 ||
                previous != null && charsetIndex != previous.charsetEncoderIndex
            if (needsEci) {
                containsEci = true
            }
            if (previous == null || previous.mode != mode || needsEci) {
                nodes.add(0, ResultNode(this, mode, edge.fromPosition, charsetIndex, characterLength))
                characterLength = 0
            }
            // This is inserted after the mode node of the same edge, so after both inserts at
            // index 0 it comes before it.
            if (needsEci) {
                nodes.add(0, ResultNode(this, eci, edge.fromPosition, edge.charsetEncoderIndex, 0))
            }
            edge = previous
        }
        var lowerLimit = 1
        val gs1 = options.gs1
        val errorCorrectionLevel = options.errorCorrectionLevel
        // With gs1, an ECI node is placed at the head if any ECI node appears later, and the
        // FNC1_FIRST_POSITION node goes right after that head ECI, or first when there is none.
        if (gs1) {
            val first: ResultNode? = nodes[0]
            if (first != null && first.mode != eci && containsEci) {
                nodes.add(0, ResultNode(this, eci, 0, 0, 0))
            }
            val head = nodes[0]
            nodes.add(if (head.mode == eci) 1 else 0, ResultNode(this, EncodingMode.FNC1_FIRST_POSITION, 0, 0, 0))
        }
        // Versions fall into three bands (1 to 9, 10 to 26, 27 to 40), and the search never leaves
        // the band of [version]. [bits] is computed once, at [version].
        var versionNumber = version.versionNumber
        var upperLimit = 26
        val sizeOrdinal = UnboxedEnums.ordinalOf(if (versionNumber <= 9) 1 else if (versionNumber <= 26) 2 else 3)
        if (sizeOrdinal != 0) {
            if (sizeOrdinal != 1) {
                lowerLimit = 27
                upperLimit = 40
            } else {
                lowerLimit = 10
            }
        } else {
            upperLimit = 9
        }
        val bits = calculateEncodedLength(version)
        // First steps up until the data fits, then steps down while the next smaller version still
        // fits. The result is the smallest fitting version in the band, or the band's top if none
        // fits. For example, starting at 12 in band 10 to 26, if 12 fits and 11 fits but 10 does
        // not, the result is 11.
        while (versionNumber < upperLimit && !EncodingFit.willFit(bits, QrVersion.forNumber(versionNumber), errorCorrectionLevel)) {
            versionNumber++
        }
        while (versionNumber > lowerLimit && EncodingFit.willFit(bits, QrVersion.forNumber(versionNumber - 1), errorCorrectionLevel)) {
            versionNumber--
        }
        secondary = QrVersion.forNumber(versionNumber)
    }

    /**
     * This cast only holds for kinds whose [secondary] is a ClipDescription or null. Any other
     * value throws ClassCastException.
     */
    override fun getDescription(): ClipDescription? = secondary as ClipDescription?

    override fun getUnusedValue(): Any? = null

    override fun toString(): String = when (kind) {
        7 -> {
            val builder = StringBuilder()
            // For kind 7, the nodes are joined with commas in list order.
            val nodes = primary as ArrayList<*>
            val size = nodes.size
            var previous: ResultNode? = null
            var index = 0
            while (index < size) {
                val node = nodes[index] as ResultNode
                index++
                if (previous != null) {
                    builder.append(",")
                }
                builder.append(node.toString())
                previous = node
            }
            builder.toString()
        }
        else -> super.toString()
    }

    override fun onReset() {}

    override fun getPrimaryUri(): Uri? = primary as Uri?

    override fun getSecondaryUri(): Uri? = tertiary as Uri?

    companion object {
        @JvmField
        var instance: MultiViewBinding? = null

        /**
         * Binds an image and a label inside an [AspectFrameLayout].
         */
        @JvmStatic
        fun bindTwoViews(root: View): MultiViewBinding {
            // Each required view that is missing throws NullPointerException naming its resource,
            // and a root of the wrong type throws ClassCastException.
            val a = ViewBindings.findChildViewById(root, 2131230987) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(2131230987)))
            val b = ViewBindings.findChildViewById(root, 2131231292) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(2131231292)))
            return MultiViewBinding(root as AspectFrameLayout, a, b, 12)
        }

        /**
         * Binds an image and two labels inside a [LinearLayout].
         */
        @JvmStatic
        fun bindThreeViews(root: View): MultiViewBinding {
            val a = ViewBindings.findChildViewById(root, 2131230987) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(2131230987)))
            val b = ViewBindings.findChildViewById(root, 2131231292) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(2131231292)))
            val c = ViewBindings.findChildViewById(root, 2131231322) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(2131231322)))
            root as LinearLayout
            return MultiViewBinding(a, b, c)
        }

        /**
         * Binds a button and a progress indicator inside a [FrameLayout].
         */
        @JvmStatic
        fun bindButtonAndIndicator(root: View): MultiViewBinding {
            val a = ViewBindings.findChildViewById(root, 2131230816) as MaterialButton?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(2131230816)))
            val b = ViewBindings.findChildViewById(root, 2131231126) as CircularProgressIndicator?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(2131231126)))
            return MultiViewBinding(root as FrameLayout, a, b, 14)
        }

        /** [bindButtonAndIndicator] under the name the change-password and change-phone screens use. */
        @JvmStatic
        fun bindSubmitSection(root: View): MultiViewBinding = bindButtonAndIndicator(root)

        /**
         * Binds an image and a label inside a [LinearLayout].
         */
        @JvmStatic
        fun bindLayoutViews(root: View): MultiViewBinding {
            val layout = root as LinearLayout
            val a = ViewBindings.findChildViewById(root, 2131230986) as ImageView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(2131230986)))
            val b = ViewBindings.findChildViewById(root, 2131231288) as TextView?
                ?: throw NullPointerException("Missing required view with ID: ".plus(root.resources.getResourceName(2131231288)))
            return MultiViewBinding(layout, a, b, 17)
        }

        /**
         * Deletes a whole emoji span when the cursor touches it; returns whether something was deleted.
         */
        @JvmStatic
        fun deleteSpanOnKey(text: Editable, event: KeyEvent, forwardDelete: Boolean): Boolean {
            if (!KeyEvent.metaStateHasNoModifiers(event.metaState)) return false
            val selStart = Selection.getSelectionStart(text)
            val selEnd = Selection.getSelectionEnd(text)
            // Only a collapsed cursor with no modifier keys is handled. A selection falls through
            // to normal key handling.
            if (selStart == -1 || selEnd == -1 || selStart != selEnd) return false
            val spans = text.getSpans(selStart, selEnd, EmojiSpan::class.java)
            if (spans.isNullOrEmpty()) return false
            for (span in spans) {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)
                // For a span at 3 to 5, backspace deletes it with the cursor at 5 or 4, and
                // forward delete with the cursor at 3 or 4. Only the first matching span is
                // deleted.
                val match = if (forwardDelete) {
                    selStart == spanStart || (selStart > spanStart && selStart < spanEnd)
                } else {
                    selStart == spanEnd || (selStart > spanStart && selStart < spanEnd)
                }
                if (match) {
                    text.delete(spanStart, spanEnd)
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
        val store = secondary as OfflineStore
        reader.beginObject()
        var result = 0
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "customers" -> {
                    var added = 0
                    var currentGroup: String? = null
                    val batch = ArrayList<Any?>()

                    // Stores the collected customers of the current group
                    fun flushRouteBatch() {
                        val customerStore = primary as OfflineStore
                        val group = currentGroup ?: return
                        // A group's customers are stored only when it has nothing waiting for
                        // upload. Otherwise the batch is dropped, and the group is not marked as
                        // downloaded.
                        if (!batch.isEmpty() && customerStore.countNeedUpload(group) == 0) {
                            added += customerStore.insertCustomers(group, BatchSource(0, batch))
                            (secondary as OfflineStore).markRouteDownloaded(group)
                        }
                        batch.clear()
                    }

                    reader.beginArray()
                    while (reader.hasNext()) {
                        val raw = AppSettings.read(reader) as? JSONObject ?: continue
                        val customer = ViewFinder.parseCustomer(raw)
                        val group = customer.routeCode ?: ""
                        // Batches break wherever the group changes. A group that shows up again
                        // later after other groups is flushed as a separate batch. Customers with
                        // no group fall under "".
                        if (group != currentGroup) {
                            flushRouteBatch()
                            currentGroup = group
                        }
                        batch.add(customer)
                    }
                    reader.endArray()
                    flushRouteBatch()
                    // Stays 0 when the object has no "customers" key.
                    result = added
                }
                "routes" -> {
                    val routes = ArrayList<app.route.model.RouteDetail>()
                    reader.beginArray()
                    while (reader.hasNext()) {
                        val route = AppSettings.read(reader) as? JSONObject ?: continue
                        val rb = route.optJSONObject("route")
                        if (rb != null) {
                            routes.add(ViewFinder.parseRoute(rb))
                        }
                    }
                    reader.endArray()
                    // Incoming routes replace the stored ones only when the route table is empty.
                    // An empty incoming list never clears it.
                    if (!routes.isEmpty() &&
                        store.queryRoutes("SELECT json, downloaded FROM route ORDER BY sort", null)
                            .isEmpty()
                    ) {
                        store.replaceRoutes(routes)
                    }
                }
                "period" -> if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                } else {
                    val raw = AppSettings.read(reader) as JSONObject
                    val settings = tertiary as AppDataStore
                    // A missing month or year is stored as 0.
                    val month = raw.optInt("month")
                    val year = raw.optInt("year")
                    val database: SQLiteDatabase = (settings.dbHelper as AppDatabaseHelper).writableDatabase
                    // Both period values are written in one transaction, so either both are stored
                    // or neither is.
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
        reader.endObject()
        return result
    }

    fun dismissDialog() {
        val dialog = primary as Dialog
        // Failures while dismissing are reported rather than thrown to the caller.
        runCatching {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }.onFailure(CoroutineUtils::report)
    }

    fun getColorStateListAttr(index: Int): ColorStateList? {
        val ta = secondary as TypedArray
        // A referenced resource is loaded through the context first. Otherwise the value held
        // directly in the array is used.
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
     * Returns the drawable referenced by the attribute, or null when it has none.
     */
    fun getCachedDrawable(index: Int): Drawable? {
        if ((secondary as TypedArray).hasValue(index)) {
            val id = (secondary as TypedArray).getResourceId(index, 0)
            if (id != 0) {
                val cache = Measurement.get()
                val context = primary as Context
                // Drawable lookups through the shared cache are serialized on the cache.
                return synchronized(cache) {
                    cache.resourceManager.getDrawable(context, id, true)
                }
            }
        }
        return null
    }

    /**
     * Loads the font resource referenced by the attribute.
     */
    fun getFontAttr(index: Int, style: Int, callback: FontCallback?): Typeface? {
        val id = (secondary as TypedArray).getResourceId(index, 0)
        if (id != 0) {
            // The TypedValue is created on first use and kept in [tertiary] for later font loads.
            if (tertiary as TypedValue? == null) {
                tertiary = TypedValue()
            }
            val context = primary as Context
            val value = tertiary as TypedValue
            // A restricted context never loads the font and gets null.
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
     * Number of bits the node list needs at [version].
     */
    fun calculateEncodedLength(version: QrVersion): Int {
        val nodes = primary as ArrayList<*>
        val size = nodes.size
        var total = 0
        var index = 0
        while (index < size) {
            val node = nodes[index] as ResultNode
            index++
            val characterLength = node.characterLength
            val mode = node.mode
            val countBits = mode.getCharacterCountBits(version)
            // Each node costs its character count bits plus 4 header bits, plus its data bits.
            var bits = countBits + 4
            when (mode.ordinal) {
                // Three characters take 10 bits, and a leftover of 1 or 2 takes 4 or 7. For
                // example, 7 characters with 10 count bits take 10 + 4 + 20 + 4 = 38.
                1 -> {
                    val rest = when (characterLength % 3) {
                        1 -> 4
                        2 -> 7
                        else -> 0
                    }
                    bits = characterLength / 3 * 10 + bits + rest
                }
                // Two characters take 11 bits, and an odd last one takes 6. For example, 5
                // characters take 22 + 6 data bits.
                2 -> {
                    val rest = if (characterLength % 2 == 1) 6 else 0
                    bits = characterLength / 2 * 11 + bits + rest
                }
                4 -> bits += node.byteCount() * 8
                // This size ignores the character length, so it always costs the count bits plus
                // 12.
                5 -> bits = countBits + 12
                6 -> bits += characterLength * 13
            }
            total += bits
        }
        return total
    }

    /**
     * Returns the stored view model for [key] or creates and stores a new one.
     */
    fun <T : ViewModel> getViewModel(modelClass: KClass<T>, key: String): T {
        val factory = secondary as ViewModelProvider.Factory?
        val store = primary as ViewModelStore
        val viewModels = store
        val existing = viewModels[key]
        if (modelClass.isInstance(existing)) {
            if (factory is ViewModelProvider.OnRequeryFactory) {
                existing!!
            }
            return existing as T
        }
        // The extras are copied so that adding the key does not change the stored [tertiary]
        // extras.
        val creationExtras = MutableCreationExtras(tertiary as CreationExtras)
        creationExtras[ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY] = key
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
     * Whether the font can already draw the sequence; the result is cached in the emoji's flags.
     */
    fun isEmojiSequence(text: CharSequence, start: Int, end: Int, info: EmojiInfo): Boolean {
        // The low two flag bits cache the result: 0 not yet tested, 1 no glyph, 2 glyph present.
        // Bit 4 is kept when they are written.
        if ((info.flags and 3) == 0) {
            val tester = tertiary as GlyphTester
            val item = info.getMetadataItem()
            val offset = item.offset(8)
            if (offset != 0) {
                (item.buffer as ByteBuffer).getShort(offset + item.position)
            }
            val paintTester = tester as PaintGlyphTester
            val builderHolder = PaintGlyphTester.builderHolder
            if (builderHolder.get() == null) {
                builderHolder.set(StringBuilder())
            }
            val builder = builderHolder.get() as StringBuilder
            // The shared builder is cleared before use, so text left over from an earlier call
            // does not get into the tested sequence.
            builder.setLength(0)
            for (index in start until end) {
                builder.append(text[index])
            }
            val paint = paintTester.paint
            val sequence = builder.toString()
            PaintSupport.apiLevel
            val hasGlyph = PaintGlyphs.hasGlyph(paint, sequence)
            val keptBits = info.flags and 4
            info.flags = if (hasGlyph) keptBits or 2 else keptBits or 1
        }
        return (info.flags and 3) == 2
    }

    /**
     * Walks the emoji trie over [text] and reports each found emoji to [callback].
     */
    fun findEmojiEnd(
        text: CharSequence,
        start: Int,
        end: Int,
        maxEmojis: Int,
        processAll: Boolean,
        callback: EmojiCallback,
    ): Any? {
        val matcher = EmojiMatcher((secondary as RouteListBinding).rootNode as EmojiTrieNode)
        var index = start
        var codePoint = Character.codePointAt(text, index)
        var emojiCount = 0
        var keepGoing = true
        outer@ while (true) {
            val sequenceStart = index
            // Action 1 moves back to one code point after [sequenceStart], so a failed partial
            // match is retried from the next position rather than skipped.
            while (index < end && emojiCount < maxEmojis && keepGoing) {
                val children = matcher.current.children
                val child = if (children == null) null else children.get(codePoint) as EmojiTrieNode?
                // 1: no match, 2: keep matching, 3: emoji found
                val action: Int
                if (matcher.state != 2) {
                    if (child == null) {
                        matcher.reset()
                        action = 1
                    } else {
                        matcher.state = 2
                        matcher.current = child
                        matcher.matchCount = 1
                        action = 2
                    }
                } else if (child != null) {
                    matcher.current = child
                    matcher.matchCount++
                    action = 2
                } else if (codePoint == 65038) {
                    matcher.reset()
                    action = 1
                } else if (codePoint != 65039) {
                    val current = matcher.current
                    if (current.info != null) {
                        // A match of a single code point counts only when [matcher] reports the
                        // default emoji style. Longer matches count whenever the node has info.
                        if (matcher.matchCount == 1) {
                            if (!matcher.isDefaultEmojiStyle()) {
                                matcher.reset()
                                action = 1
                            } else {
                                matcher.matched = matcher.current
                                matcher.reset()
                                action = 3
                            }
                        } else {
                            matcher.matched = current
                            matcher.reset()
                            action = 3
                        }
                    } else {
                        matcher.reset()
                        action = 1
                    }
                } else {
                    action = 2
                }
                matcher.lastCodePoint = codePoint
                when (action) {
                    1 -> {
                        index = Character.charCount(Character.codePointAt(text, sequenceStart)) + sequenceStart
                        if (index < end) {
                            codePoint = Character.codePointAt(text, index)
                        }
                        continue@outer
                    }
                    2 -> {
                        index = Character.charCount(codePoint) + index
                        if (index < end) {
                            codePoint = Character.codePointAt(text, index)
                        }
                    }
                    3 -> {
                        // When not processing all, a sequence the font already draws is skipped
                        // without reaching the callback and without counting toward [maxEmojis].
                        if (!processAll && isEmojiSequence(text, sequenceStart, index, matcher.matched.info)) {
                            continue@outer
                        }
                        keepGoing = callback.handleEmoji(text, sequenceStart, index, matcher.matched.info)
                        emojiCount++
                        continue@outer
                    }
                }
            }
            // This handles a match still open when the text or the limits run out. The same single
            // code point and glyph rules apply here as inside the loop.
            if (matcher.state == 2 && matcher.current.info != null &&
                (matcher.matchCount > 1 || matcher.isDefaultEmojiStyle()) && emojiCount < maxEmojis && keepGoing &&
                (processAll || !isEmojiSequence(text, sequenceStart, index, matcher.current.info))
            ) {
                callback.handleEmoji(text, sequenceStart, index, matcher.current.info)
            }
            return callback.getResult()
        }
    }

    /**
     * After this, the attribute getters must not be called, since they all read this array.
     */
    fun recycleAttributes() = (secondary as TypedArray).recycle()

    /**
     * Measures one widget with [measurer]; returns whether the solver needs another pass.
     */
    fun measureChild(measurer: WidgetMeasurer, widget: LayoutWidget, useCurrentDimensions: Boolean): Boolean {
        val measure = secondary as WidgetMeasure
        val behaviours = widget.dimensionBehaviours
        val matchConstraints = widget.matchConstraintDefaults
        measure.horizontalBehaviour = behaviours[0]
        measure.verticalBehaviour = behaviours[1]
        measure.horizontalDimension = widget.getWidth()
        measure.verticalDimension = widget.getHeight()
        measure.measuredNeedsSolverPass = false
        measure.useCurrentDimensions = useCurrentDimensions
        val horizontalMatch = measure.horizontalBehaviour == 3
        val verticalMatch = measure.verticalBehaviour == 3
        val horizontalUseRatio = horizontalMatch && widget.dimensionRatio > 0.0f
        val verticalUseRatio = verticalMatch && widget.dimensionRatio > 0.0f
        // A match-constraint dimension that uses the ratio, with default 4, is measured as
        // behaviour 1 for this call only. The widget's own behaviours stay unchanged.
        if (horizontalUseRatio && matchConstraints[0] == 4) {
            measure.horizontalBehaviour = 1
        }
        if (verticalUseRatio && matchConstraints[1] == 4) {
            measure.verticalBehaviour = 1
        }
        measurer.measure(widget, measure)
        widget.setWidth(measure.measuredWidth)
        widget.setHeight(measure.measuredHeight)
        widget.hasBaseline = measure.measuredHasBaseline
        widget.baselineDistance = measure.measuredBaseline
        widget.hasBaseline = measure.measuredBaseline > 0
        // This is reset so the flag does not carry over to the next measured widget, which shares
        // [measure].
        measure.useCurrentDimensions = false
        return measure.measuredNeedsSolverPass
    }

    /**
     * Sets the container size with the minimum sizes lifted, then lays out the own container.
     */
    fun setMeasuredDimensions(container: LayoutContainer, width: Int, height: Int) {
        // The minimums are zeroed around the size calls and then restored, with negative minimums
        // stored as 0.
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
