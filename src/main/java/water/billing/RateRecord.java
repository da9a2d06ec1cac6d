/*
 * An immutable pairing of a PriceTier with its validity window, region and purpose; computeBill
 * treats a null effectiveTo as open-ended and a null purpose as the general fallback.
 */
package water.billing;

public final class RateRecord {
    public final PriceTier rate;
    public final long effectiveFrom;
    public final Long effectiveTo;
    public final String region;
    public final String purpose;

    public RateRecord(PriceTier rate, long from, Long to, String region, String purpose) {
        this.rate = rate;
        this.effectiveFrom = from;
        this.effectiveTo = to;
        this.region = region;
        this.purpose = purpose;
    }
}
