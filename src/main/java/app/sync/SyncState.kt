package app.sync

/** State of the online send queue of [SyncManager]. */
enum class SyncState {
    /** Nothing is being sent (queue empty, offline, or the last batch has been reported). */
    IDLE,

    /** A customer of the queue is being sent to /api/tieuthu/v2/online. */
    SENDING,

    /**
     * Sending failed for network reasons after the retries; online mode has been switched off and
     * no new send starts until online mode is switched on again.
     */
    NETWORK_ERROR,
}
