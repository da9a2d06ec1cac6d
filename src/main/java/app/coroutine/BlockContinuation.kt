/*
 * Runs a suspending block with a receiver as a small state machine. At label 0 it starts the block
 * with this object as its continuation. At label 1 it returns the value delivered when a suspended
 * block resumes. Any call after that raises an error.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class BlockContinuation<R, T>(
    completion: Continuation<T>,
    @JvmField val receiver: R,
    @JvmField val block: suspend R.() -> T
) : ContinuationImpl(completion as Continuation<Any?>) {
    @JvmField
    var label = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (label) {
            0 -> {
                label = 1
                // Rethrows a failure passed in at start, before the block runs.
                result.getOrThrow()
                (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>) // run the block, may return or suspend
            }
            1 -> {
                label = 2
                result.getOrThrow() // this is the result if the block had suspended
            }
            else -> error("This coroutine had already completed")
        }
    }
}
