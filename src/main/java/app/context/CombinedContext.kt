/*
 * Stores an immutable coroutine context as a left-leaning chain: each node keeps its newest
 * element, and its left side holds everything older, ending in a plain context. get and minusKey
 * walk from the newest node leftward. fold and toString visit elements oldest first. plus rebuilds
 * the chain so that an incoming element replaces any older one with the same key.
 */
package app.context

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.CoroutineContext.Element
import kotlin.coroutines.EmptyCoroutineContext
import java.io.Serializable

class CombinedContext constructor(
    @JvmField val element: Element,
    @JvmField val left: CoroutineContext
) : CoroutineContext, Serializable {
    /**
     * Each node's element is checked newest first, so the first match wins. The loop stands in for
     * recursion, and the final left is asked directly.
     */
    override fun <E : Element> get(key: CoroutineContext.Key<E>): E? {
        var cur = this
        while (true) {
            cur.element[key]?.let { return it }
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
            } else {
                return next[key]
            }
        }
    }

    override fun <R> fold(initial: R, operation: (R, Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            // Returning this when nothing was removed keeps identity for callers that compare
            // results. An emptied left collapses to the lone element instead of a node with an
            // empty side.
            newLeft === left -> this
            newLeft === EmptyCoroutineContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    override fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else
            context.fold<CoroutineContext>(this) { acc, e ->
                val minus = acc.minusKey(e.key)
                if (minus === EmptyCoroutineContext) e else CombinedContext(
                    e,
                    minus
                )
            }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext) return false

        fun size(c: CombinedContext): Int {
            // The count starts at 2 because a node holds its element plus a left side. For
            // example, CombinedContext(a, CombinedContext(b, c)) counts 3.
            var count = 2
            var cur = c
            while (true) {
                val next = cur.left
                cur = next as? CombinedContext ?: return count
                count++
            }
        }

        if (size(other) != size(this)) return false

        var c = this
        while (true) {
            if (other[c.element.key] != c.element) return false
            val next = c.left
            if (next !is CombinedContext) break
            c = next
        }
        val last = c.left as Element
        return other[last.key] == last
    }

    /**
     * Summing the hash codes makes the value independent of element order, which fits the
     * key-based comparison in equals.
     */
    override fun hashCode(): Int = left.hashCode() + element.hashCode()
    override fun toString(): String =
        "[${fold("") { acc, element -> if (acc.isEmpty()) element.toString() else "$acc, $element" }}]"
}
