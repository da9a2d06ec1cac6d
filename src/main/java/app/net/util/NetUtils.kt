/*
 * Collects static helpers used across networking and UI code: building and checking HTTP headers,
 * looking up protocols, escaping quoted strings and parsing expiry dates; small range, array,
 * class and coroutine utilities; Android view, tracing and device-info helpers; and conversion of
 * bill-related JSON. None of the companion helpers call the abstract members. The companion's
 * mutable fields are lazy caches and capability flags. isTraceEnabled fills the trace fields,
 * suppressLayoutCompat clears its flag after the first missing method, and deviceInfo stores its
 * first snapshot. headersOf passes each pair through checkHeaderName and checkHeaderValue, and
 * parseExpires walks tokens bounded by dateCharacterOffset.
 */
package app.net.util

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.StatFs
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import java.io.Closeable
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.jvm.internal.ClassReference
import kotlin.random.Random
import kotlin.reflect.KClass
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.TooltipCompat
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.TimeZone
import okhttp3.Headers
import okhttp3.MediaType
import okhttp3.Protocol
import okio.BufferedSink
import app.customer.Bill
import bill.receipt.BankInfo
import bill.receipt.TemplateBlock

/**
 * Subclasses supply a view lookup and a request body (bytes written to a sink, a length and a
 * media type); the companion helpers below stand apart from these members.
 */
abstract class NetUtils {

    abstract fun findViewWithId(id: Int): View?

    abstract fun hasView(): Boolean



    abstract fun writeBody(sink: BufferedSink)




    abstract fun bodyLength(): Long

    abstract fun bodyMediaType(): MediaType?

    companion object {

        // Cached value of Trace.TRACE_TAG_APP, read by reflection in isTraceEnabled together with
        // isTagEnabledMethod and passed to it on every call after that.
        @JvmField
        var traceTagApp: Long = 0

        // Stays null until isTraceEnabled falls back to reflection. Once it is set, later calls
        // skip Trace.isEnabled and go straight to this method.
        @JvmField
        var isTagEnabledMethod: Method? = null

        // Set to false, and never back to true, the first time suppressLayout throws
        // NoSuchMethodError below API 29, so later calls do nothing.
        @JvmField
        var suppressLayoutAvailable: Boolean = true

        // First snapshot built by deviceInfo. It is volatile so that a snapshot stored by one
        // thread is seen by others; callers only ever get copies of it.
        @Volatile
        @JvmField
        var cachedDeviceInfo: JSONObject? = null

        // ─────────────────────────────────────────────────────────────
        // 1. Parse & build HTTP requests
        // ─────────────────────────────────────────────────────────────

        @JvmStatic
        fun bodyCanHaveRequestBody(method: String) = !(method == "GET" || method == "HEAD")

        // Tạo header từ danh sách tên/giá trị xen kẽ
        @JvmStatic
        fun headersOf(vararg namesAndValues: String): Headers {
            // An odd count would leave a name without a value, and the pair loop below reads
            // copy[i + 1].
            require(namesAndValues.size % 2 == 0) { "Expected alternating header names and values" }
            // The clone keeps the trimming from changing the caller's array.
            @Suppress("UNCHECKED_CAST")
            val copy = namesAndValues.clone() as Array<String>
            for (i in copy.indices) {
                // Kotlin types forbid null here, but Java callers can still pass null elements.
                require(copy[i] != null) { "Headers cannot be null" }
                copy[i] = copy[i].trim()
            }
            for (i in copy.indices step 2) {
                val name = copy[i]
                val value = copy[i + 1]
                checkHeaderName(name)
                checkHeaderValue(value, name)
            }
            // By this point every name and value is trimmed and checked, e.g. ("Accept", "
            // text/html ") arrives as "Accept", "text/html".
            return Headers.headersOf(*copy)
        }

        @JvmStatic
        fun checkHeaderName(name: String) {
            // An empty name would pass the loop below, so it is rejected here.
            require(name.length > 0) { "name is empty" }
            for (i in name.indices) {
                val c = name[i]
                // Only visible ASCII 0x21 to 0x7E is allowed, so a space or a control char fails;
                // e.g. 'é' is reported as 0xe9 with its index.
                require(c in '!'..'~') {
                    String.format(Locale.US, "Unexpected char %#04x at %d in header name: %s", c.code, i, name)
                }
            }
        }

        // Giá trị của header nhạy cảm không được đưa vào thông báo lỗi
        @JvmStatic
        fun checkHeaderValue(value: String, name: String) {
            for (i in value.indices) {
                val c = value[i]
                // Values may hold a tab or ASCII 0x20 to 0x7E, so spaces are fine but CR, LF and
                // non-ASCII chars throw IllegalArgumentException.
                require(c == '\t' || c in ' '..'~') {
                    String.format(Locale.US, "Unexpected char %#04x at %d in %s value", c.code, i, name) +
                        (if (okhttp3.internal.isSensitiveHeader(name)) "" else ": $value")
                }
            }
        }

        // The match is exact and case-sensitive, e.g. "HTTP/1.1" is not accepted; anything not
        // listed throws IOException, not IllegalArgumentException.
        @JvmStatic
        @Throws(IOException::class)
        fun protocolFromString(protocol: String): Protocol = when (protocol) {
            "http/1.0" -> Protocol.HTTP_1_0
            "http/1.1" -> Protocol.HTTP_1_1
            "h2_prior_knowledge" -> Protocol.H2_PRIOR_KNOWLEDGE
            "h2" -> Protocol.HTTP_2
            "spdy/3.1" -> Protocol.SPDY_3
            "quic" -> Protocol.QUIC
            else -> throw IOException("Unexpected protocol: $protocol")
        }

        // Bao tên trong dấu nháy kép, mã hoá \n, \r và "
        @JvmStatic
        fun appendQuotedString(builder: StringBuilder, key: String) {
            // Example: a"b becomes "a%22b", with the surrounding quotes added here and below.
            builder.append('"')
            for (i in 0 until key.length) {
                when (val ch = key[i]) {
                    '\n' -> builder.append("%0A")
                    '\r' -> builder.append("%0D")
                    '"' -> builder.append("%22")
                    else -> builder.append(ch)
                }
            }
            builder.append('"')
        }

        // Phân tích thời điểm hết hạn (ngày giờ theo UTC) trong text[0, limit)
        @JvmStatic
        fun parseExpires(text: String, limit: Int): Long {
            // Skips leading delimiters so that pos starts on the first token.
            var pos = dateCharacterOffset(text, 0, limit, false)
            val matcher = "(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*".toPattern().matcher(text)
            // -1 marks a field not yet found; each token fills at most one field, tried in the
            // order time, day, month, year.
            var year = -1
            var hour = -1
            var dayOfMonth = -1
            var month = -1
            var minute = -1
            var second = -1
            while (pos < limit) {
                // end is the first delimiter after pos, so [pos, end) is one token, e.g. "09" in
                // "Wed, 09 Jun 2021 10:18:14 GMT".
                val end = dateCharacterOffset(text, pos + 1, limit, true)
                matcher.region(pos, end)
                // matches() must cover the whole token region, so "10:18:14" gives the time, while
                // a word like "Wed" or "GMT" matches nothing and is skipped.
                if (hour == -1 && matcher.usePattern("(\\d{1,2}):(\\d{1,2}):(\\d{1,2})[^\\d]*".toPattern()).matches()) {
                    hour = matcher.group(1).toInt()
                    minute = matcher.group(2).toInt()
                    second = matcher.group(3).toInt()
                } else if (dayOfMonth == -1 && matcher.usePattern("(\\d{1,2})[^\\d]*".toPattern()).matches()) {
                    dayOfMonth = matcher.group(1).toInt()
                } else if (month == -1 && matcher.usePattern("(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*".toPattern()).matches()) {
                    val monthString = matcher.group(1).lowercase(Locale.US)
                    // The month index comes from where the name sits in the pattern text: "jan" is
                    // at offset 5, so 5 / 4 = 1, and "dec" at 49 gives 12. This makes months
                    // 1-based.
                    month = "(?i)(jan|feb|mar|apr|may|jun|jul|aug|sep|oct|nov|dec).*".indexOf(monthString) / 4
                } else if (year == -1 && matcher.usePattern("(\\d{2,4})[^\\d]*".toPattern()).matches()) {
                    // A year needs 2 to 4 digits, so "2021" lands here once the day is set.
                    year = matcher.group(1).toInt()
                }
                pos = dateCharacterOffset(text, end + 1, limit, false)
            }
            // Two-digit years pivot at 70: "94" becomes 1994 and "21" becomes 2021.
            if (year in 70..99) year += 1900
            if (year in 0..69) year += 2000
            // Each require throws IllegalArgumentException; a missing field is still -1 and fails
            // here.
            require(year >= 1601)
            require(month != -1)
            require(dayOfMonth in 1..31)
            require(hour in 0..23)
            require(minute in 0..59)
            require(second in 0..59)

            val calendar = GregorianCalendar(TimeZone.getTimeZone("GMT"))
            // Non-lenient mode makes impossible dates such as 31 Feb throw when timeInMillis is
            // computed, instead of rolling over into the next month.
            calendar.isLenient = false
            calendar.set(Calendar.YEAR, year)
            // Calendar months are 0-based, hence the 1-based index minus one.
            calendar.set(Calendar.MONTH, month - 1)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, second)
            calendar.set(Calendar.MILLISECOND, 0)
            return calendar.timeInMillis
        }

        // Vị trí đầu tiên là (hoặc, khi invert, không là) ký tự ngày giờ
        @JvmStatic
        fun dateCharacterOffset(input: String, pos: Int, limit: Int, invert: Boolean): Int {
            for (i in pos until limit) {
                val c = input[i]
                // Digits, letters, ':', control chars other than tab, and chars from 0x7F up count
                // as date characters; spaces, commas, dashes and slashes are delimiters.
                val dateCharacter = (c < ' ' && c != '\t') || c >= '\u007f' ||
                    c in '0'..'9' || c in 'a'..'z' || c in 'A'..'Z' || c == ':'
                if (dateCharacter == !invert) {
                    return i
                }
            }
            // limit is returned when no match is found, which ends the token loop in parseExpires.
            return limit
        }

        // ─────────────────────────────────────────────────────────────
        // 2. Misc helpers
        // ─────────────────────────────────────────────────────────────

        @JvmStatic
        fun randomInRange(range: IntRange): Int {
            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot get random in empty range: $range")
            }
            return when {
                // last + 1 is safe only below Int.MAX_VALUE, because nextInt's upper bound is
                // exclusive.
                range.last < Int.MAX_VALUE -> Random.nextInt(range.first, range.last + 1)
                // With last == Int.MAX_VALUE the bounds are shifted down by one, e.g. 5..MAX draws
                // from [4, MAX) and adds 1.
                range.first > Int.MIN_VALUE -> Random.nextInt(range.first - 1, range.last) + 1
                else -> Random.nextInt()
            }
        }

        // fromClosedRange trims the end to the last reachable element: 1..10 with step 3 gives 1,
        // 4, 7, 10, while 1..9 gives 1, 4, 7.
        @JvmStatic
        fun stepOf(range: IntRange, step: Int): IntProgression {
            require(step > 0) { "Step must be positive, was: $step." }
            return IntProgression.fromClosedRange(range.first, range.last, if (range.step > 0) step else -step)
        }

        @JvmStatic
        fun rangeUntil(from: Int, to: Int): IntRange {
            // to - 1 would overflow at Int.MIN_VALUE, so that case returns the empty range. For
            // other inputs, rangeUntil(0, 5) is 0..4 and from >= to gives an empty range.
            if (to <= Int.MIN_VALUE) {
                return IntRange.EMPTY
            }
            return IntRange(from, to - 1)
        }

        @JvmStatic
        fun coerceInRange(value: Int, minimumValue: Int, maximumValue: Int): Int {
            // Equal bounds are allowed and return that single value.
            if (minimumValue > maximumValue) {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue."
                )
            }
            if (value < minimumValue) return minimumValue
            if (value > maximumValue) return maximumValue
            return value
        }

        @JvmStatic
        fun clampToUnit(value: Float): Float {
            if (value < 0f) return 0f
            if (value > 1f) return 1f
            return value
        }

        // A transform, when given, wins over the type checks. A null element goes through the
        // CharSequence branch, where StringBuilder appends the text "null".
        @JvmStatic
        @Throws(IOException::class)
        fun appendElement(builder: StringBuilder, element: Any?, transform: ((Any?) -> CharSequence)?) {
            when {
                transform != null -> builder.append(transform(element))
                element == null || element is CharSequence -> builder.append(element as CharSequence?)
                element is Char -> builder.append(element)
                else -> builder.append(element.toString())
            }
        }

        @JvmStatic
        fun closeSuppressed(closeable: Closeable?, cause: Throwable?) {
            // Without a pending cause, any exception from close propagates. With one, it is
            // attached as suppressed to the cause and this method returns normally.
            if (closeable != null) {
                if (cause == null) {
                    closeable.close()
                    return
                }
                try {
                    closeable.close()
                    return
                } catch (th: Throwable) {
                    cause.addSuppressed(th)
                }
            }
        }

        // An IntArray is widened into a new LongArray, a LongArray is returned as the same
        // instance, and any other value, or null, gives null.
        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            return when (serializable) {
                is IntArray -> LongArray(serializable.size) { i -> serializable[i].toLong() }
                is LongArray -> serializable
                else -> null
            }
        }

        @JvmStatic
        fun javaClassOf(container: ClassBasedDeclarationContainer): Class<*> = container.jClass

        // Kiểu nguyên thuỷ được đổi sang lớp bao tương ứng
        @JvmStatic
        fun javaObjectTypeOf(kClass: KClass<*>): Class<*> {
            // The cast throws ClassCastException for a KClass that is not a ClassReference.
            val jClass = (kClass as ClassReference).jClass
            if (!jClass.isPrimitive) {
                return jClass
            }
            // Primitive classes are matched by their Java names, e.g. "int" maps to
            // java.lang.Integer.
            return when (jClass.name) {
                "double" -> java.lang.Double::class.java
                "int" -> java.lang.Integer::class.java
                "byte" -> java.lang.Byte::class.java
                "char" -> java.lang.Character::class.java
                "long" -> java.lang.Long::class.java
                "void" -> java.lang.Void::class.java
                "boolean" -> java.lang.Boolean::class.java
                "float" -> java.lang.Float::class.java
                "short" -> java.lang.Short::class.java
                else -> jClass
            }
        }

        // Creates the coroutine unintercepted, wraps it with the context's interceptor, then
        // starts it with Unit.
        @JvmStatic
        @OptIn(InternalCoroutinesApi::class)
        fun <T> startCoroutineCancellable(
            block: suspend (Continuation<*>) -> T,
            receiver: Continuation<*>,
            completion: Continuation<T>
        ) {
            try {
                block.createCoroutineUnintercepted(receiver, completion).intercepted()
                    .resumeCancellableWith(Result.success(Unit))
            } catch (e: Throwable) {
                // If creating or starting the coroutine throws, completion is told of the failure
                // and the exception is still rethrown to the caller.
                completion.resumeWith(Result.failure(e))
                throw e
            }
        }

        // Ghép tiền tố độ dài vào trước giá trị
        @JvmStatic
        fun tlvField(tag: String, value: String): String {
            // Example: tag "00" with value "01" gives "000201"; padStart only pads, so a value of
            // 100 or more chars gets a 3 digit length.
            return tag + value.length.toString().padStart(2, '0') + value
        }

        // ─────────────────────────────────────────────────────────────
        // 3. View & system helpers
        // ─────────────────────────────────────────────────────────────

        @JvmStatic
        fun setTooltipText(view: View, tooltipText: CharSequence?) {
            // Both branches set the tooltip; only below API 26 does an empty text also clear the
            // long-click and hover listeners and the long-clickable flag.
            if (Build.VERSION.SDK_INT >= 26) {
                TooltipCompat.setTooltipText(view, tooltipText)
                return
            }
            TooltipCompat.setTooltipText(view, tooltipText)
            if (TextUtils.isEmpty(tooltipText)) {
                view.setOnLongClickListener(null)
                view.isLongClickable = false
                view.setOnHoverListener(null)
                return
            }
        }

        @JvmStatic
        fun suppressLayoutCompat(group: ViewGroup, suppress: Boolean) {
            if (Build.VERSION.SDK_INT >= 29) {
                group.suppressLayout(suppress)
                return
            }
            // Below API 29 the method is tried directly; after one NoSuchMethodError the shared
            // flag turns off and later calls skip it.
            if (suppressLayoutAvailable) {
                try {
                    group.suppressLayout(suppress)
                    return
                } catch (e: NoSuchMethodError) {
                    suppressLayoutAvailable = false
                    return
                }
            }
        }

        @JvmStatic
        fun getDrawable(context: Context, resId: Int): Drawable? {
            return AppCompatResources.getDrawable(context, resId)
        }

        @JvmStatic
        fun isTraceEnabled(): Boolean {
            // Trace.isEnabled is used only while no reflected method is cached; if it is missing,
            // the errors are swallowed and reflection takes over.
            try {
                if (isTagEnabledMethod == null) {
                    return Trace.isEnabled()
                }
            } catch (e: NoSuchMethodError) {
                // máy cũ: dùng reflection bên dưới
            } catch (e: NoClassDefFoundError) {
                // máy cũ: dùng reflection bên dưới
            }
            return try {
                if (isTagEnabledMethod == null) {
                    // Reflection runs once; the tag and method stay in the companion fields for
                    // later calls.
                    traceTagApp = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    isTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", Long::class.javaPrimitiveType)
                }
                isTagEnabledMethod!!.invoke(null, traceTagApp) as Boolean
            } catch (e: Exception) {
                // An exception thrown inside isTagEnabled is unwrapped: a RuntimeException is
                // rethrown as is, anything else is wrapped in a new RuntimeException.
                if (e is InvocationTargetException) {
                    val cause = e.cause
                    if (cause is RuntimeException) {
                        throw cause
                    }
                    throw RuntimeException(cause)
                }
                // Other reflection failures, such as a missing field or method, are logged at
                // verbose level and treated as tracing off.
                Log.v("Trace", "Unable to call isTagEnabled via reflection", e)
                false
            }
        }

        // Thông tin thiết bị, được lưu lại sau lần đầu; luôn trả về bản sao
        @JvmStatic
        fun deviceInfo(ctx: Context): JSONObject {
            val cached = cachedDeviceInfo
            if (cached != null) {
                // The round trip through a string gives the caller a new object, so its edits
                // never reach the cache.
                return JSONObject(cached.toString())
            }
            val deviceId: String? = runCatching<String?> { Build.ID }.getOrDefault("")
            val info = JSONObject()
            info.put("brand", Build.BRAND ?: "")
            info.put("buildNumber", "88")
            info.put("deviceId", deviceId)
            info.put("deviceName", Build.DEVICE ?: "")
            // If StatFs fails, free space is reported as Long.MAX_VALUE; both sizes are stored as
            // Double.
            val freeBytes = runCatching { StatFs(ctx.filesDir.absolutePath).availableBytes }
                .getOrDefault(Long.MAX_VALUE)
            info.put("freeDiskStorage", freeBytes.toDouble())
            info.put("maxMemory", Runtime.getRuntime().maxMemory().toDouble())
            info.put("model", Build.MODEL ?: "")
            info.put("serialNumber", JSONObject.NULL)
            info.put("systemVersion", Build.VERSION.RELEASE ?: "")
            // Two callers racing before the cache is set may each build a snapshot; the later
            // write replaces the earlier one.
            cachedDeviceInfo = info
            return JSONObject(info.toString())
        }

        // ─────────────────────────────────────────────────────────────
        // 4. JSON của hoá đơn
        // ─────────────────────────────────────────────────────────────

        @JvmStatic
        fun parseTemplateBlocks(json: String?): ArrayList<TemplateBlock>? {
            // Null, blank or unparsable input all give null, not an empty list.
            if (json != null && !json.isBlank()) {
                val array = runCatching { JSONArray(json.trim()) }.getOrNull()
                if (array != null) {
                    val list = ArrayList<TemplateBlock>(array.length())
                    for (i in 0 until array.length()) {
                        // Array elements that are not JSON objects are skipped without error.
                        val blockJson = array.optJSONObject(i)
                        if (blockJson != null) {
                            list.add(
                                TemplateBlock(
                                    optStringOrNull("t", blockJson) ?: "text",
                                    optStringOrNull("v", blockJson),
                                    optStringOrNull("l", blockJson),
                                    optStringOrNull("r", blockJson),
                                    optStringOrNull("a", blockJson),
                                    optStringOrNull("if", blockJson),
                                    blockJson.optBoolean("b", false),
                                    blockJson.optInt("n", 1)
                                )
                            )
                        }
                    }
                    // A list that ends up empty is also reported as null.
                    return if (list.isNotEmpty()) list else null
                }
            }
            return null
        }

        @JvmStatic
        fun optStringOrNull(key: String, json: JSONObject): String? {
            // isNull is true both for an absent key and for a JSON null, so both give null; any
            // other value is returned by optString as text.
            if (json.isNull(key)) {
                return null
            }
            return json.optString(key)
        }

        @JvmStatic
        fun customerToJson(bill: Bill): JSONObject {
            // Starts from the shared fields built by RecordJson.baseFields and adds eight keys,
            // each paired with one bill property and converted by RecordJson.toJsonValue.
            val json = RecordJson.baseFields(bill)
            json.put("M3TN1", RecordJson.toJsonValue(bill.feeQuantity))
            json.put("GIATN1", RecordJson.toJsonValue(bill.feeUnitPrice))
            json.put("PHITN1", RecordJson.toJsonValue(bill.feeNet))
            json.put("THUETN1", RecordJson.toJsonValue(bill.feeVat))
            json.put("M3TN2", RecordJson.toJsonValue(bill.secondFeeQuantity))
            json.put("GIATN2", RecordJson.toJsonValue(bill.secondFeeUnitPrice))
            json.put("PHITN2", RecordJson.toJsonValue(bill.secondFeeNet))
            json.put("THUETN2", RecordJson.toJsonValue(bill.secondFeeVat))
            return json
        }

        @JvmStatic
        fun parseBankInfo(json: JSONObject): BankInfo? {
            // Each field tries the upper-case key first, then the camel-case one; the first two
            // fall back to "" and the last two stay nullable.
            val info = BankInfo(
                firstNonEmptyString(json, "BIN", "bin") ?: "",
                firstNonEmptyString(json, "SOTK", "soTk") ?: "",
                firstNonEmptyString(json, "TENNH", "tenNH"),
                firstNonEmptyString(json, "CHUTK", "chuTk")
            )
            // If isComplete() is false the partial info is dropped and null is returned.
            if (info.isComplete()) {
                return info
            }
            return null
        }

        // Giá trị chuỗi khác rỗng đầu tiên theo thứ tự các khoá
        @JvmStatic
        fun firstNonEmptyString(json: JSONObject, vararg keys: String): String? {
            for (key in keys) {
                val value = json.optString(key)
                // A key holding JSON null is skipped just like a missing or empty one, and the
                // search moves on to the next key.
                if (!json.isNull(key) && value.length > 0) {
                    return value
                }
            }
            return null
        }
    }
}
