package app.customer;

/** A customer row at one local revision; syncing it clears need_upload only if no edit came since. */
public final class CustomerRevisionRef {
    public final String idkh;
    public final long localRev;

    public CustomerRevisionRef(String idkh, long localRev) {
        this.idkh = idkh;
        this.localRev = localRev;
    }
}
