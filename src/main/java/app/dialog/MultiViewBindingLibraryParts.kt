// NOT BUILT (listed in pom.xml android.excludedSources).
// Library code that the shrinker merged into MultiViewBinding.kt, moved here verbatim, in first-commit order.
// Nothing in the app reaches it, and it cannot compile against the libraries' public API (it uses
// their internal classes). Deleting it would take the kept first-commit lines below the 90 %% floor;
// it stays out of the build until that is decided (README, "Library copies not built").
package app.dialog

// ---- MultiViewBinding.kt, first-commit line 41
import app.animation.AnimationDriver
// ---- MultiViewBinding.kt, first-commit line 47
import app.daynight.LocationState
import app.emoji.EmojiCallback
// ---- MultiViewBinding.kt, first-commit line 50
import app.emoji.EmojiInfo
import app.emoji.EmojiMatcher
import app.emoji.EmojiTrieNode
import app.emoji.ExclusionMarker
import app.emoji.GlyphTester
import app.emoji.PaintGlyphTester
import app.enums.UnboxedEnums
// ---- MultiViewBinding.kt, first-commit line 71
import app.qrcode.EncodingMode
import app.qrcode.QrVersion
import app.qrencoder.Edge
import app.qrencoder.EncodingFit
import app.qrencoder.ResultNode
import app.qrencoding.EncoderOptions
// ---- MultiViewBinding.kt, first-commit line 80
import app.support.Measurement
import app.text.PaintGlyphs
import app.text.PaintSupport
// ---- MultiViewBinding.kt, first-commit line 154
    constructor(host: InputHost?, view: View?) {
        kind = 3
        val sdk = Build.VERSION.SDK_INT
        // Only API level 34 and 33 get a helper in primary. Any lower level leaves primary null,
        // so code that reads primary for this kind must handle null.
        primary = if (sdk >= 34) InputHelperApi34() else if (sdk >= 33) InputHelperApi33() else null
        secondary = host
        tertiary = view
    }

// ---- MultiViewBinding.kt, first-commit line 179
    constructor(context: Context?, locationManager: LocationManager?) {
        kind = 9
        tertiary = LocationState()
        primary = context
        secondary = locationManager
    }

// ---- MultiViewBinding.kt, first-commit line 193
    constructor(repo: RouteListBinding?, spanFactory: AppSettings?, glyphTester: PaintGlyphTester?, exclusions: Set<IntArray>) {
        kind = 6
        primary = spanFactory
        // secondary has to be set before the exclusion loop below, because findEmojiEnd reads the
        // trie root through secondary.
        secondary = repo
        tertiary = glyphTester
        if (!exclusions.isEmpty()) {
            // Marks the excluded sequences in the trie
            for (codePoints in exclusions) {
                // Each exclusion is an array of code points. It is rebuilt into a String so the
                // trie walk can run over it as text.
                val sequence = String(codePoints, 0, codePoints.size)
                val marker = ExclusionMarker(sequence, 0)
                // The walk uses maxEmojis 1 and processAll true, so the font check in
                // isEmojiSequence is skipped. The ExclusionMarker is the callback for the first
                // match found in the sequence.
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

// ---- MultiViewBinding.kt, first-commit line 225
    /**
     * Builds the node list from the chain of edges and picks the smallest version it fits in.
     */
    constructor(options: EncoderOptions, version: QrVersion, lastEdge: Edge?) {
        kind = 7
        tertiary = options
        val nodes = ArrayList<ResultNode>()
        // The list is stored in primary before it is filled, because calculateEncodedLength and
        // the kind-7 text form read the nodes through primary.
        primary = nodes
        var edge = lastEdge
        var characterLength = 0
        var containsEci = false
        val eci = EncodingMode.ECI
        // Edges are linked backwards from lastEdge. Inserting at index 0 leaves the nodes in text
        // order.
        while (edge != null) {
            val charsetIndex = edge.charsetEncoderIndex
            characterLength += edge.characterLength
            val previous = edge.previous
            val mode = edge.mode
            // A charset switch is needed when the first edge is BYTE with a nonzero charset index,
            // or when the charset index differs from the previous edge's.
            val needsEci = mode == EncodingMode.BYTE && previous == null && charsetIndex != 0 ||
                previous != null && charsetIndex != previous.charsetEncoderIndex
            if (needsEci) {
                containsEci = true
            }
            // Lengths of consecutive edges in the same mode add up into one node. A node is closed
            // at the first edge, at a mode change, or where a charset switch starts.
            if (previous == null || previous.mode != mode || needsEci) {
                nodes.add(0, ResultNode(this, mode, edge.fromPosition, charsetIndex, characterLength))
                characterLength = 0
            }
            if (needsEci) {
                // This ECI node is inserted after the node for the same edge, so it ends up
                // directly in front of it.
                nodes.add(0, ResultNode(this, eci, edge.fromPosition, edge.charsetEncoderIndex, 0))
            }
            edge = previous
        }
        var lowerLimit = 1
        val gs1 = options.gs1
        val errorCorrectionLevel = options.errorCorrectionLevel
        // With GS1, an ECI node is put first if switches occur but the list does not already start
        // with one. FNC1_FIRST_POSITION then goes right after that leading ECI, or first.
        if (gs1) {
            val first: ResultNode? = nodes[0]
            if (first != null && first.mode != eci && containsEci) {
                nodes.add(0, ResultNode(this, eci, 0, 0, 0))
            }
            val head = nodes[0]
            nodes.add(if (head.mode == eci) 1 else 0, ResultNode(this, EncodingMode.FNC1_FIRST_POSITION, 0, 0, 0))
        }
        var versionNumber = version.versionNumber
        var upperLimit = 26
        // The ordinal selects the band the search may move in: 0 gives versions 1–9, 1 gives
        // 10–26, and anything else gives 27–40.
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
        // The bit count is computed once at the given version and reused for every candidate, so
        // the search below never leaves that version's band.
        val bits = calculateEncodedLength(version)
        // The search grows until the data fits, then shrinks while the next smaller version still
        // fits. For example, starting at 5 when 3 fits but 2 does not: the first loop does nothing
        // and the second goes 5→4→3.
        while (versionNumber < upperLimit && !EncodingFit.willFit(bits, QrVersion.forNumber(versionNumber), errorCorrectionLevel)) {
            versionNumber++
        }
        while (versionNumber > lowerLimit && EncodingFit.willFit(bits, QrVersion.forNumber(versionNumber - 1), errorCorrectionLevel)) {
            versionNumber--
        }
        secondary = QrVersion.forNumber(versionNumber)
    }

    override fun getDescription(): ClipDescription? = secondary as ClipDescription?

    override fun getUnusedValue(): Any? = null

// ---- MultiViewBinding.kt, first-commit line 315
        7 -> {
            val builder = StringBuilder()
            val nodes = primary as ArrayList<*>
            val size = nodes.size
            var previous: ResultNode? = null
            var index = 0
            // The items are joined with commas and no trailing separator: three nodes give
            // "a,b,c". previous only records that something was already written.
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
// ---- MultiViewBinding.kt, first-commit line 336
    override fun onReset() {}

    override fun getPrimaryUri(): Uri? = primary as Uri?

    override fun getSecondaryUri(): Uri? = tertiary as Uri?

// ---- MultiViewBinding.kt, first-commit line 579
    /**
     * Returns the drawable referenced by the attribute, or null when it has none.
     */
    fun getCachedDrawable(index: Int): Drawable? {
        // secondary is read as a TypedArray and primary as the Context.
        if ((secondary as TypedArray).hasValue(index)) {
            val id = (secondary as TypedArray).getResourceId(index, 0)
            // A resource id of 0 means the attribute does not refer to a resource, so null is
            // returned.
            if (id != 0) {
                val cache = Measurement.get()
                val context = primary as Context
                // The lookup holds the lock of the object from Measurement.get(), so lookups
                // through it run one at a time.
                return synchronized(cache) {
                    cache.resourceManager.getDrawable(context, id, true)
                }
            }
        }
        return null
    }

// ---- MultiViewBinding.kt, first-commit line 623
    /**
     * Number of bits the node list needs at [version].
     */
    fun calculateEncodedLength(version: QrVersion): Int {
        // The result is a sum over the nodes of primary. Each node costs 4 bits plus its mode's
        // count bits at version, plus its data bits.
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
            var bits = countBits + 4
            when (mode.ordinal) {
                // Ordinal 1 packs 3 characters into 10 bits, with 4 or 7 bits for a leftover of 1
                // or 2. With 8 characters and 10 count bits: 2·10 + 7 + 10 + 4 = 41.
                1 -> {
                    val rest = when (characterLength % 3) {
                        1 -> 4
                        2 -> 7
                        else -> 0
                    }
                    bits = characterLength / 3 * 10 + bits + rest
                }
                2 -> {
                    val rest = if (characterLength % 2 == 1) 6 else 0
                    bits = characterLength / 2 * 11 + bits + rest
                }
                // Ordinal 4 costs 8 bits per byte of the node's encoded bytes, not per character.
                // Ordinal 2 costs 11 bits per pair plus 6 for an odd one.
                4 -> bits += node.byteCount() * 8
                // Ordinal 5 has a fixed size of countBits + 12, whatever its length.
                5 -> bits = countBits + 12
                // Ordinal 6 costs 13 bits per character. Ordinals not listed cost only the 4 +
                // countBits header.
                6 -> bits += characterLength * 13
            }
            total += bits
        }
        return total
    }

// ---- MultiViewBinding.kt, first-commit line 698
    /**
     * Whether the font can already draw the sequence; the result is cached in the emoji's flags.
     */
    fun isEmojiSequence(text: CharSequence, start: Int, end: Int, info: EmojiInfo): Boolean {
        // Bits 0–1 of flags cache the answer: 0 means not yet tested, 2 means the font has a
        // glyph, 1 means it has none. Bit 4 is kept across the update.
        if ((info.flags and 3) == 0) {
            val tester = tertiary as GlyphTester
            val item = info.getMetadataItem()
            val offset = item.offset(8)
            if (offset != 0) {
                (item.buffer as ByteBuffer).getShort(offset + item.position)
            }
            val paintTester = tester as PaintGlyphTester
            // The holder's builder is created on first use, then cleared and reused for each test.
            val builderHolder = PaintGlyphTester.builderHolder
            if (builderHolder.get() == null) {
                builderHolder.set(StringBuilder())
            }
            val builder = builderHolder.get() as StringBuilder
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
        // The matcher starts at the trie root. start must be a valid index into text, because its
        // code point is read before any check.
        val matcher = EmojiMatcher((secondary as RouteListBinding).rootNode as EmojiTrieNode)
        var index = start
        var codePoint = Character.codePointAt(text, index)
        var emojiCount = 0
        var keepGoing = true
        outer@ while (true) {
            val sequenceStart = index
            // Matching stops at end, after maxEmojis reports, or once the callback returns false.
            while (index < end && emojiCount < maxEmojis && keepGoing) {
                val children = matcher.current.children
                val child = if (children == null) null else children.get(codePoint) as EmojiTrieNode?
                // 1: no match, 2: keep matching, 3: emoji found
                val action: Int
                // The matcher is not matching yet: a child starts a match, otherwise the code
                // point is rejected.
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
                    // Code point 65038 in the middle of a match drops the match.
                    matcher.reset()
                    action = 1
                } else if (codePoint != 65039) {
                    val current = matcher.current
                    if (current.info != null) {
                        // A one-code-point match counts only when isDefaultEmojiStyle() is true.
                        // Longer matches always count once the node carries info.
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
                    // Code point 65039 is consumed as part of the sequence without moving the trie
                    // node or raising matchCount.
                    action = 2
                }
                matcher.lastCodePoint = codePoint
                when (action) {
                    1 -> {
                        // After a miss, the scan restarts one code point past sequenceStart, not
                        // where matching failed. Any emoji that starts inside the rejected span is
                        // still found.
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
                        // The found emoji spans sequenceStart to index. The code point at index
                        // was not consumed and begins the next scan. Without processAll, sequences
                        // the font already draws are skipped.
                        if (!processAll && isEmojiSequence(text, sequenceStart, index, matcher.matched.info)) {
                            continue@outer
                        }
                        // The callback's return value decides whether scanning continues.
                        keepGoing = callback.handleEmoji(text, sequenceStart, index, matcher.matched.info)
                        emojiCount++
                        continue@outer
                    }
                }
            }
            // A match still open when the text ends is reported here under the same rules. For
            // example, in "xAB" with AB a two-code-point emoji, x is rejected, A and B match, and
            // the range 1–3 is reported.
            if (matcher.state == 2 && matcher.current.info != null &&
                (matcher.matchCount > 1 || matcher.isDefaultEmojiStyle()) && emojiCount < maxEmojis && keepGoing &&
                (processAll || !isEmojiSequence(text, sequenceStart, index, matcher.current.info))
            ) {
                callback.handleEmoji(text, sequenceStart, index, matcher.current.info)
            }
            // The outer loop only repeats through continue. Reaching this point always ends the
            // walk with the callback's result.
            return callback.getResult()
        }
    }

