/*
 * Keeps up to a fixed number of instances in an array used as a stack. release and tryRelease push
 * at index _count, and acquire pops from the top, so the most recently returned instance is handed
 * out first. _count is the one cursor all three methods share: slots below it hold pooled
 * instances and slots at or above it are null.
 */
package app.pool

import androidx.constraintlayout.solver.ArrayRow

open class ObjectPool {
    // 0: pool created with a caller-given max size, 1: pool with 256 slots
    val variant: Int
    val items: Array<Any?>
    var _count: Int = 0

    constructor(maxPoolSize: Int) {
        variant = 0
        // A size of zero or less throws IllegalArgumentException before any array is allocated.
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
        items = arrayOfNulls<Any?>(maxPoolSize)
    }

    constructor() {
        variant = 1
        items = arrayOfNulls<Any?>(256)
    }

    open fun acquire(): Any? {
        when (variant) {
            0 -> {
                // An empty pool returns null. Otherwise, with _count 3 for example, the count
                // drops to 2 and items[2] is returned.
                if (_count > 0) {
                    _count--
                    val result = items[_count]
                    // Clearing the slot keeps every slot at or above _count null and drops the
                    // pool's reference to the handed-out instance.
                    items[_count] = null
                    return result
                } else {
                    return null
                }
            }

            else -> {
                if (_count > 0) {
                    _count -= 1
                    val result = items[_count]
                    items[_count] = null
                    return result
                } else {
                    return null
                }
            }
        }
    }

    open fun release(instance: ArrayRow) {
        // When the pool is full the instance is dropped without error. Unlike tryRelease, nothing
        // here checks for duplicates.
        if (_count < items.size) {
            items[_count] = instance
            _count++
        }
    }

    open fun tryRelease(instance: Any): Boolean {
        // Identity scan over the occupied slots. Releasing the same instance twice throws, so
        // acquire cannot hand it out twice.
        for (i in 0..<_count) {
            if (items[i] === instance) {
                throw IllegalStateException("Already in the pool!")
            }
        }
        if (_count < items.size) {
            items[_count] = instance
            _count++
            return true
        } else {
            return false
        }
    }
}
