package app.util.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Creates the main-looper dispatcher when first loaded (null if that fails) and builds
 * asynchronous [Handler]s.
 */
object MainHandlerHolder {
    /**
     * runCatching keeps loading this object from throwing when handler creation fails; the
     * dispatcher is then null.
     */
    private val mainDispatcher: kotlinx.coroutines.android.HandlerDispatcher? =
        runCatching { createHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()

    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Builds an asynchronous handler for [looper]: through `Handler.createAsync` on API 28+,
     * otherwise through the hidden `(Looper, Callback, boolean)` constructor, falling back to a
     * plain [Handler] where that constructor does not exist.
     */
    @JvmStatic
    fun createHandler(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // createAsync is public only from API 28, so older SDK stubs cannot call it directly.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else {
            val constructor: Constructor<Handler> = try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
            } catch (_: NoSuchMethodException) {
                // This handler is synchronous, so its messages wait behind sync barriers.
                return Handler(looper)
            }
            // Passing true marks the handler asynchronous so its messages skip sync barriers.
            constructor.newInstance(looper, null as Handler.Callback?, true)
        }
    }
}
