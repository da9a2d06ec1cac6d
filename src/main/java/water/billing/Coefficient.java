/*
 * A mutable key and value entry that getParameter and getCoefficient search by key.
 */
package water.billing;

public final class Coefficient {
    public String key;
    public String label;
    public String unit;
    public Double value;
}
