package app.flow

import app.dialog.ItemCountCoroutine
import kotlinx.coroutines.flow.FlowCollector

// Gọi block với hai phần tử đầu của args rồi emit kết quả cho collector
internal suspend fun <T> withArgsCoroutine(
    collector: FlowCollector<T>,
    args: Array<out Any?>,
    block: suspend (Any?, Any?) -> T
) {
    // args must hold at least two elements; fewer throws, extra ones are ignored.
    val arg1 = args[0]
    val arg2 = args[1]
    val item = block(arg1, arg2)
    collector.emit(item)
}
