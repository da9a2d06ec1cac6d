package app.error

/**
 * Refuses an action that would drop readings not yet uploaded: [routeCodes] are the routes (MADP)
 * that still hold them and [pendingCount] is how many customers are waiting.
 */
class PendingUploadException(
    @JvmField val routeCodes: List<String>,
    @JvmField val pendingCount: Int,
) : Exception(
    "Còn $pendingCount khách hàng chưa upload ở tuyến: " + routeCodes.joinToString(", ")
)
