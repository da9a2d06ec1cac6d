package errors

/**
 * A failed server call, with a message meant for the user (already in Vietnamese).
 *
 * [httpStatus] is set when the server answered with a non-2xx status, [code] when it answered with
 * a `Data.code` (for example "ERR_SESSION"). An exception with neither is a transport failure,
 * which the online sync retries; any status or code counts as a rejection by the server.
 */
class ApiException(
    message: String,
    @JvmField val httpStatus: Int? = null,
    @JvmField val code: String? = null,
    cause: Throwable? = null,
) : Exception(message, cause) {

    /**
     * The form the Java callers use: [unset] has a bit set for each of the other arguments that
     * was left out (2 httpStatus, 4 code, 8 cause); those arguments are passed as null anyway.
     */
    constructor(message: String, httpStatus: Int?, code: String?, cause: Throwable?, unset: Int) :
        this(message, httpStatus, code, cause)

    override val message: String get() = super.message ?: ""
}
