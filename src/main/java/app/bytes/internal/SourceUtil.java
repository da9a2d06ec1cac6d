/*
 * Reads from an okio Buffer: a lowercase hex digit table, a line reader that consumes one line and
 * its terminator, and select, which walks an Options trie over the buffered bytes without
 * consuming them. select follows the buffer's circular segment list from head, so data split
 * across segments matches the same as contiguous data.
 */
package app.bytes.internal;

import okio.Buffer;
import okio.Options;
import okio.Segment;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public abstract class SourceUtil {
    /**
     * The 16 ASCII bytes for 0 to 9 and a to f, so a value from 0 to 15 indexes its own digit;
     * HEX_DIGITS[11] is the byte for b.
     */
    public static final byte[] HEX_DIGITS;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        HEX_DIGITS = bytes;
    }

    /**
     * newlineIndex is the index of the newline byte. A preceding carriage return (13) is dropped
     * too: for "ab\r\n", newlineIndex is 3, 2 bytes are read and 2 skipped. Otherwise newlineIndex
     * bytes are read and 1 skipped.
     */
    public static final String readLine(long newlineIndex, Buffer buffer) throws java.io.EOFException {
        // The guard keeps getByte from reading index -1: for the input "\n", newlineIndex is 0, so
        // an empty string is returned.
        if (newlineIndex > 0) {
            long beforeNewline = newlineIndex - 1L;
            if (buffer.getByte(beforeNewline) == 13) {
                String line = buffer.readString(beforeNewline, Charsets.UTF_8);
                buffer.skip(2L);
                return line;
            }
        }
        String line = buffer.readString(newlineIndex, Charsets.UTF_8);
        buffer.skip(1L);
        return line;
    }

    /**
     * Returns an option index on a full match, -1 when nothing matches, -2 when selectTruncated is
     * set and the bytes end before the walk can finish, and otherwise the last option seen that is
     * a prefix of the data.
     */
    public static final int select(Buffer buffer, Options options, boolean selectTruncated) {
        Intrinsics.checkNotNullParameter(options, "options");
        Segment head = buffer.head;
        if (head != null) {
            byte[] data = head.data;
            int pos = head.pos;
            int limit = head.limit;
            // Each node starts with a count and the index of an option ending there, or -1. A
            // count of -n is a scan node with n bytes and one step; a count of n is a select node
            // with n bytes and n steps. A step of 0 or more is a result, and a negative step is
            // the next node's position, negated.
            int[] trie = options.getTrie$okio();
            Segment segment = head;
            int prefixIndex = -1;
            int triePos = 0;
            navigate: while (true) {
                int nextTriePos = triePos + 1;
                int scanOrSelect = trie[triePos];
                triePos += 2;
                int possiblePrefixIndex = trie[nextTriePos];
                if (possiblePrefixIndex != -1) {
                    prefixIndex = possiblePrefixIndex;
                }
                // segment becomes null once the data wraps back to head, so every buffered byte
                // has been used; the prefix index just read still counts.
                if (segment == null) {
                    break;
                }
                int nextPos;
                int nextStep;
                if (scanOrSelect < 0) {
                    // Scan node: compare a run of bytes in order
                    int scanEnd = scanOrSelect * -1 + triePos;
                    while (true) {
                        nextPos = pos + 1;
                        int currentByte = data[pos] & 0xff;
                        int afterTriePos = triePos + 1;
                        if (currentByte != trie[triePos]) {
                            return prefixIndex;
                        }
                        boolean scanComplete = afterTriePos == scanEnd;
                        if (nextPos == limit) {
                            Intrinsics.checkNotNull(segment);
                            segment = segment.next;
                            Intrinsics.checkNotNull(segment);
                            nextPos = segment.pos;
                            data = segment.data;
                            limit = segment.limit;
                            // Back at head means the data ran out: mid-scan the walk stops, but at
                            // the scan's end the step is still taken.
                            if (segment == head) {
                                if (!scanComplete) {
                                    break navigate;
                                }
                                segment = null;
                            }
                        }
                        if (scanComplete) {
                            nextStep = trie[afterTriePos];
                            break;
                        }
                        pos = nextPos;
                        triePos = afterTriePos;
                    }
                } else {
                    // Select node: pick one of several possible next bytes
                    nextPos = pos + 1;
                    int currentByte = data[pos] & 0xff;
                    int selectEnd = triePos + scanOrSelect;
                    while (true) {
                        if (triePos == selectEnd) {
                            return prefixIndex;
                        }
                        if (currentByte == trie[triePos]) {
                            // For [2, -1, 'x', 'y', 0, 1] and the byte 'y', the match is at
                            // triePos 3, so the step is trie[5], which is 1.
                            nextStep = trie[triePos + scanOrSelect];
                            if (nextPos == limit) {
                                segment = segment.next;
                                Intrinsics.checkNotNull(segment);
                                nextPos = segment.pos;
                                data = segment.data;
                                limit = segment.limit;
                                if (segment == head) {
                                    segment = null;
                                }
                            }
                            break;
                        }
                        triePos++;
                    }
                }
                if (nextStep >= 0) {
                    return nextStep;
                }
                triePos = -nextStep;
                pos = nextPos;
            }
            if (selectTruncated) {
                return -2;
            }
            return prefixIndex;
        }
        if (!selectTruncated) {
            return -1;
        }
        return -2;
    }
}
