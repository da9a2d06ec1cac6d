/*
 * Copies another extras map; the int constructor starts from EmptyExtras.
 */
package app.extras;

public final class Extras extends ExtrasBase {

    public Extras(int ignored) {
        this(EmptyExtras.INSTANCE);
    }

    public Extras(ExtrasBase initialExtras) {
        map.putAll(initialExtras.map);
    }
}
