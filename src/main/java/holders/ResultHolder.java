package holders;

/**
 * What {@code BillCalculator.computeBill} works out for one service category and one volume, before
 * {@code applyBilling}, {@code copyTotals} and {@code adjustBalance} fold it into a Bill. Every
 * field starts null ("nothing charged"); readers count null as 0.
 */
public final class ResultHolder {
    /** Volume charged (m³); becomes the category's quantity. */
    public Double quantity;
    /** Net unit price: the gross price divided by 1 + VAT. */
    public Double unitPrice;
    /** Tax part of the amount; added to the category's tax. */
    public Double tax;
    /** Fee part of the amount (tax part minus {@link #tax}); added to the category's fee. */
    public Double fee;
    /** Net water amount; added to the bill's water amount. */
    public Double waterAmount;
    /** Volume charged for sewerage; added to the bill's sewer quantity. */
    public Double sewerQuantity;
    /** Sewerage fee; added to the bill's sewer fee. */
    public Double sewerFee;
    /** Net amount + tax + fee; added to the bill's total. */
    public Double total;
    /** Fee split (new pricing): quantity. */
    public Double feeQuantity;
    /** Fee split: unit price. */
    public Double feeUnitPrice;
    /** Fee split: net fee. */
    public Double feeNet;
    /** Fee split: VAT of the fee. */
    public Double feeVat;
}
