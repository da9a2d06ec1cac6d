package holders;

/**
 * What {@code BillCalculator.computeBill} works out for one service category and one volume, before
 * {@code applyBilling}, {@code copyTotals} and {@code adjustBalance} fold it into a Bill. Every
 * field starts null ("nothing charged"); readers count null as 0. The field names are the ones
 * the calculator and SaveBill were written against.
 */
public final class ResultHolder {
    /** Volume charged (m³); becomes the category's quantity. */
    public Double listLayout;
    /** Net unit price: the gross price divided by 1 + VAT. */
    public Double container;
    /** Tax part of the amount; added to the category's tax. */
    public Double header;
    /** Fee part of the amount (tax part minus {@link #header}); added to the category's fee. */
    public Double database;
    /** Net water amount; added to the bill's water amount. */
    public Double emptyView;
    /** Volume charged for sewerage; added to the bill's sewer quantity. */
    public Double loadingView;
    /** Sewerage fee; added to the bill's sewer fee. */
    public Double summaryRow;
    /** Net amount + tax + fee; added to the bill's total. */
    public Double summaryContainer;
    /** Fee split (new pricing): quantity. */
    public Double totalCounter;
    /** Fee split: unit price. */
    public Double doneCounter;
    /** Fee split: net fee. */
    public Double pendingCounter;
    /** Fee split: VAT of the fee. */
    public Double uploadCounter;
}
