package app.cache;

/** One row of the {@code photo} table: a photo taken for a customer. */
public final class PhotoRow {
    public final long id;
    public final String idkh;
    public final String path;
    public final boolean uploaded;

    public PhotoRow(long id, String idkh, String path, boolean uploaded) {
        this.id = id;
        this.idkh = idkh;
        this.path = path;
        this.uploaded = uploaded;
    }
}
