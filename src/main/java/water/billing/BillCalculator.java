/*
 * Turns metered consumption into money amounts and adds them onto a Bill. computeBill picks the
 * rate record that is valid for a date, region and purpose from the lazily loaded recordSource. It
 * splits the gross charge into a net water amount, a tax and a fee (or sewer fee) and returns them
 * in a new ResultHolder. applyBilling adds that holder onto the bill under one of four
 * ServiceCategory slots, copyTotals copies the optional fee split, and adjustBalance folds a
 * recalculation's difference into carryOver. The adding methods only accumulate, so a bill keeps
 * growing across calls until resetAmounts zeroes it.
 */
package water.billing;

import app.customer.Bill;
import app.route.RouteListHolder;
import holders.ResultHolder;
import app.jalnetec.presentation.TaskSupplier;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.Intrinsics;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class BillCalculator {
    public final ArrayList priceLevels;
    /**
     * Searched in list order by getParameter, and each element it passes over is cast to
     * Coefficient, so the list must hold only Coefficient objects.
     */
    public final ArrayList coefficients;
    public final ArrayList surcharges;
    /**
     * Builds the rate list on the first getValue and returns that same list afterwards;
     * computeBill casts it to a List of RateRecord.
     */
    public final kotlin.Lazy recordSource;

    public BillCalculator(ArrayList priceLevels, ArrayList coefficients, ArrayList surcharges) {
        this.priceLevels = priceLevels;
        this.coefficients = coefficients;
        this.surcharges = surcharges;
        this.recordSource = kotlin.LazyKt.lazy(new TaskSupplier(2, this));
    }

    /**
     * Rounds to two decimals with halves going up through BigDecimal, for example 3.14159 gives
     * 3.14.
     */
    public static double roundMoney(double amount) {
        // new BigDecimal throws NumberFormatException for NaN or an infinity, so these are passed
        // back unchanged.
        if (Double.isNaN(amount) || Double.isInfinite(amount)) {
            return amount;
        }
        return new BigDecimal(amount).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds to a whole number with halves going away from zero by mirroring negatives: 2.5 gives
     * 3.0 and -2.5 gives -3.0, where Math.round(-2.5) alone would give -2. NaN is not below zero
     * and Math.round(NaN) is 0, so NaN gives 0.0.
     */
    public static double roundToInt(double amount) {
        if (amount < 0.0d) {
            return -(double) Math.round(-amount);
        }
        return Math.round(amount);
    }

    /**
     * Sets each amount field listed here to 0.0 and chargeCount to 0, so the accumulating methods
     * start from zero; sharing one boxed zero is harmless because Double is immutable.
     */
    public static void resetAmounts(Bill bill) {
        Double zero = 0.0d;
        bill.kdPrice = zero;
        bill.kdQuantity = zero;
        bill.kdFee = zero;
        bill.kdTax = zero;
        bill.cqPrice = zero;
        bill.cqQuantity = zero;
        bill.cqFee = zero;
        bill.cqTax = zero;
        bill.sh1Price = zero;
        bill.sh1Quantity = zero;
        bill.sh1Fee = zero;
        bill.sh1Tax = zero;
        bill.sh2Price = zero;
        bill.sh2Quantity = zero;
        bill.sh2Fee = zero;
        bill.sh2Tax = zero;
        bill.feeUnitPrice = zero;
        bill.feeQuantity = zero;
        bill.feeNet = zero;
        bill.feeVat = zero;
        bill.secondFeeUnitPrice = zero;
        bill.secondFeeQuantity = zero;
        bill.secondFeeNet = zero;
        bill.secondFeeVat = zero;
        bill.otherQuantity = zero;
        bill.otherPrice = zero;
        bill.otherTax = zero;
        bill.otherFee = zero;
        bill.otherAmount = zero;
        bill.otherTotal = zero;
        bill.sewerQuantity = zero;
        bill.sewerFee = zero;
        bill.waterAmount = zero;
        bill.totalAmount = zero;
        bill.chargeCount = 0;
        bill.carryOver = zero;
    }

    /** Cộng phần chênh lệch tiền nước giữa lần tính mới và lần tính cũ. */
    public static final void adjustBalance(Bill bill, ResultHolder updated, ResultHolder original) {
        // carryOver += new waterAmount - old waterAmount, with null as 0. Example: 10 + 120 - 100
        // = 30. Swapping the two holders flips the sign.
        Double carryOver = bill.carryOver;
        double carried = carryOver != null ? carryOver.doubleValue() : 0.0d;
        Double newAmount = updated.waterAmount;
        double raised = carried + (newAmount != null ? newAmount.doubleValue() : 0.0d);
        Double oldAmount = original.waterAmount;
        bill.carryOver = Double.valueOf(raised - (oldAmount != null ? oldAmount.doubleValue() : 0.0d));
    }

    /**
     * The first coefficient whose key equals the given key wins. A missing key or a null value both give
     * 0.0, so an absent coefficient looks like a zero one.
     */
    public final double getParameter(String key) {
        Double value;
        Object found = null;
        Iterator it = this.coefficients.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Intrinsics.areEqual is null-safe, so a null key matches a coefficient whose key is
            // null.
            if (Intrinsics.areEqual(((Coefficient) next).key, key)) {
                found = next;
                break;
            }
        }
        Coefficient coefficient = (Coefficient) found;
        return (coefficient == null || (value = coefficient.value) == null) ? 0.0d : value.doubleValue();
    }

    /**
     * The chosen category's quantity and unit price are overwritten, so the last call wins, while
     * its tax and fee are added; water amount, sewer quantity, sewer fee and total are added
     * whatever the category. Nulls on either side count as 0. Example: two SH1 results with tax
     * 500 and 300 leave sh1Tax at 800 but take sh1Quantity from the second.
     */
    public static final void applyBilling(Bill bill, ResultHolder result, ServiceCategory serviceCategory) {
        double addedTotalValue = 0.0d;
        // Ordinals follow declaration order: 0 is SH1, 1 is SH2, 2 is CQ and 3 is KD.
        switch (serviceCategory.ordinal()) {
            case 0:
                bill.sh1Quantity = result.quantity;
                bill.sh1Price = result.unitPrice;
                Double sh1Tax = bill.sh1Tax;
                double sh1TaxValue = sh1Tax != null ? sh1Tax.doubleValue() : 0.0d;
                Double sh1AddedTax = result.tax;
                bill.sh1Tax = Double.valueOf(sh1TaxValue + (sh1AddedTax != null ? sh1AddedTax.doubleValue() : 0.0d));
                Double sh1Fee = bill.sh1Fee;
                double sh1FeeValue = sh1Fee != null ? sh1Fee.doubleValue() : 0.0d;
                Double sh1AddedFee = result.fee;
                bill.sh1Fee = Double.valueOf(sh1FeeValue + (sh1AddedFee != null ? sh1AddedFee.doubleValue() : 0.0d));
                break;
            case 1:
                bill.sh2Quantity = result.quantity;
                bill.sh2Price = result.unitPrice;
                Double sh2Tax = bill.sh2Tax;
                double sh2TaxValue = sh2Tax != null ? sh2Tax.doubleValue() : 0.0d;
                Double sh2AddedTax = result.tax;
                bill.sh2Tax = Double.valueOf(sh2TaxValue + (sh2AddedTax != null ? sh2AddedTax.doubleValue() : 0.0d));
                Double sh2Fee = bill.sh2Fee;
                double sh2FeeValue = sh2Fee != null ? sh2Fee.doubleValue() : 0.0d;
                Double sh2AddedFee = result.fee;
                bill.sh2Fee = Double.valueOf(sh2FeeValue + (sh2AddedFee != null ? sh2AddedFee.doubleValue() : 0.0d));
                break;
            case 2:
                bill.cqQuantity = result.quantity;
                bill.cqPrice = result.unitPrice;
                Double cqTax = bill.cqTax;
                Double cqAddedTax = result.tax;
                bill.cqTax = Double.valueOf((cqTax != null ? cqTax.doubleValue() : 0.0d) + (cqAddedTax != null ? cqAddedTax.doubleValue() : 0.0d));
                Double cqFee = bill.cqFee;
                Double cqAddedFee = result.fee;
                bill.cqFee = Double.valueOf((cqFee != null ? cqFee.doubleValue() : 0.0d) + (cqAddedFee != null ? cqAddedFee.doubleValue() : 0.0d));
                break;
            case 3:
                bill.kdQuantity = result.quantity;
                bill.kdPrice = result.unitPrice;
                Double kdTax = bill.kdTax;
                Double kdAddedTax = result.tax;
                bill.kdTax = Double.valueOf((kdTax != null ? kdTax.doubleValue() : 0.0d) + (kdAddedTax != null ? kdAddedTax.doubleValue() : 0.0d));
                Double kdFee = bill.kdFee;
                Double kdAddedFee = result.fee;
                bill.kdFee = Double.valueOf((kdFee != null ? kdFee.doubleValue() : 0.0d) + (kdAddedFee != null ? kdAddedFee.doubleValue() : 0.0d));
                break;
            // Unreachable for the four declared constants; a null serviceCategory fails earlier
            // with a NullPointerException at ordinal().
            default:
                throw new NoWhenBranchMatchedException();
        }
        // From here on every category adds into the same bill-wide fields, so bills with mixed
        // categories share one waterAmount and one totalAmount.
        Double waterAmount = bill.waterAmount;
        Double addedWater = result.waterAmount;
        bill.waterAmount = Double.valueOf((waterAmount != null ? waterAmount.doubleValue() : 0.0d) + (addedWater != null ? addedWater.doubleValue() : 0.0d));
        Double sewerQuantity = bill.sewerQuantity;
        Double addedSewerQuantity = result.sewerQuantity;
        bill.sewerQuantity = Double.valueOf((sewerQuantity != null ? sewerQuantity.doubleValue() : 0.0d) + (addedSewerQuantity != null ? addedSewerQuantity.doubleValue() : 0.0d));
        Double sewerFee = bill.sewerFee;
        Double addedSewerFee = result.sewerFee;
        bill.sewerFee = Double.valueOf((sewerFee != null ? sewerFee.doubleValue() : 0.0d) + (addedSewerFee != null ? addedSewerFee.doubleValue() : 0.0d));
        Double totalAmount = bill.totalAmount;
        double totalValue = totalAmount != null ? totalAmount.doubleValue() : 0.0d;
        Double addedTotal = result.total;
        // A null result total adds nothing, because addedTotalValue keeps its 0.0 start.
        if (addedTotal != null) {
            addedTotalValue = addedTotal.doubleValue();
        }
        bill.totalAmount = Double.valueOf(totalValue + addedTotalValue);
    }

    /**
     * Overwrites the four fee fields with the fee split from computeBill. A null in the holder
     * becomes null here.
     */
    public static final void copyTotals(Bill bill, ResultHolder result) {
        bill.feeQuantity = result.feeQuantity;
        bill.feeUnitPrice = result.feeUnitPrice;
        bill.feeNet = result.feeNet;
        bill.feeVat = result.feeVat;
    }

    /** Tính tiền cho lượng tiêu thụ theo bản ghi giá có hiệu lực tại ngày cho trước. */
    public final ResultHolder computeBill(Date date, Double consumption, String region, Double unitPrice, Double priceFactor, String purpose,
                                             boolean feeToSewer, boolean useSewerPrice, boolean splitFee) {
        // A null or non-positive consumption returns an empty holder. priceFactor multiplies the unit
        // price and defaults to 1. A non-null unitPrice replaces the tier's price.
        double factor;
        double feeQuantity;
        double feeUnitPrice;
        double price;
        int vatPercent;
        ResultHolder result = new ResultHolder();
        try {
            if (priceFactor != null) {
                factor = priceFactor.doubleValue();
            } else {
                factor = 1.0d;
            }
            if (consumption != null && consumption.doubleValue() > 0.0d) {
                long time = date.getTime();
                // Region is matched upper-cased and purpose lower-cased. A null date, region or purpose
                // throws here and yields an empty holder.
                String upperRegion = region.toUpperCase(Locale.ROOT);
                // The first call runs the lazy initializer, and later calls for other bills reuse
                // the same list.
                Iterable records = (List) this.recordSource.getValue();
                ArrayList inRegion = new ArrayList();
                for (Object next : records) {
                    RateRecord rateRecord = (RateRecord) next;
                    // Keeps records whose region equals the upper-cased one and whose window
                    // contains the date, with both ends inclusive, so only record regions stored
                    // in upper case can match. Example: a record whose effectiveTo equals time is
                    // still kept.
                    if (rateRecord.region.equals(upperRegion) && rateRecord.effectiveFrom <= time) {
                        Long to = rateRecord.effectiveTo;
                        if (to == null || time <= to) {
                            inRegion.add(next);
                        }
                    }
                }
                // Record purposes are compared as stored, so only records whose purpose is stored
                // in lower case can match.
                String lowerPurpose = purpose.toLowerCase(Locale.ROOT);
                ArrayList forPurpose = new ArrayList();
                for (Object record : inRegion) {
                    String recordPurpose = ((RateRecord) record).purpose;
                    // Records with a null purpose are left out here; they form the general
                    // fallback chosen further down.
                    if (recordPurpose != null && recordPurpose.equals(lowerPurpose)) {
                        forPurpose.add(record);
                    }
                }
                // Bản ghi theo mục đích sử dụng có ngày hiệu lực muộn nhất
                Iterator purposeIt = forPurpose.iterator();
                Object next;
                // Finds the maximum effectiveFrom in a single pass, and an empty list gives null.
                if (!purposeIt.hasNext()) {
                    next = null;
                } else {
                    next = purposeIt.next();
                    if (purposeIt.hasNext()) {
                        long latestFrom = ((RateRecord) next).effectiveFrom;
                        do {
                            Object candidate = purposeIt.next();
                            long candidateFrom = ((RateRecord) candidate).effectiveFrom;
                            // The strict comparison keeps the earlier record in list order when
                            // two share the same effectiveFrom.
                            if (latestFrom < candidateFrom) {
                                next = candidate;
                                latestFrom = candidateFrom;
                            }
                        } while (purposeIt.hasNext());
                    }
                }
                RateRecord purposeRecord = (RateRecord) next;
                PriceTier priceTier;
                if (purposeRecord != null) {
                    priceTier = purposeRecord.rate;
                } else {
                    priceTier = null;
                }
                // purposeTier is 1 only when a purpose-specific tier was found. It chooses between the
                // price and sewer-price branches.
                int purposeTier = 0;
                if (priceTier != null) {
                    purposeTier = 1;
                }
                if (priceTier == null) {
                    // Không có giá riêng: dùng bản ghi chung mới nhất
                    ArrayList general = new ArrayList();
                    for (Object record : inRegion) {
                        // Only records with no purpose, from the same region and date window,
                        // qualify as the fallback, and the latest of them is chosen the same way
                        // as above.
                        if (((RateRecord) record).purpose == null) {
                            general.add(record);
                        }
                    }
                    Iterator generalIt = general.iterator();
                    if (!generalIt.hasNext()) {
                        next = null;
                    } else {
                        next = generalIt.next();
                        if (generalIt.hasNext()) {
                            long latestFrom = ((RateRecord) next).effectiveFrom;
                            do {
                                Object candidate = generalIt.next();
                                long candidateFrom = ((RateRecord) candidate).effectiveFrom;
                                if (latestFrom < candidateFrom) {
                                    next = candidate;
                                    latestFrom = candidateFrom;
                                }
                            } while (generalIt.hasNext());
                        }
                    }
                    RateRecord generalRecord = (RateRecord) next;
                    if (generalRecord != null) {
                        priceTier = generalRecord.rate;
                    } else {
                        priceTier = null;
                    }
                }
                // With no tier at all nothing is priced, and the holder keeps the field values it
                // had when it was created.
                if (priceTier != null) {
                    // The sewer-price branch runs only when the tier came from the fallback, useSewerPrice is
                    // set and sewerPrice is non-null.
                    if ((purposeTier != 0) || !useSewerPrice || priceTier.sewerPrice == null) {
                        Integer percent = priceTier.vatPercent;
                        // Divisor is 1 + vatPercent * 0.05. With vatPercent 2 it is 1.1, so a
                        // gross unit price of 11 000 gives a net unit price of 10 000.
                        double divisor = (((double) (percent != null ? percent.intValue() : 0)) * 0.05d) + 1.0d;
                        if (unitPrice != null) {
                            price = unitPrice.doubleValue();
                        } else {
                            // A null tier price counts as 0, so the bill gets zero amounts rather
                            // than an error.
                            Double tierPrice = priceTier.price;
                            if (tierPrice != null) {
                                price = tierPrice.doubleValue();
                            } else {
                                price = 0.0d;
                            }
                        }
                        // grossUnitPrice is the gross unit price after the multiplier. grossAmount is the gross amount
                        // for the whole consumption.
                        double grossUnitPrice = factor * price;
                        // The net unit price is the gross one divided by the divisor, kept to
                        // cents: 11 000 / 1.1 = 10 000.00.
                        result.unitPrice = roundMoney(grossUnitPrice / divisor);
                        result.quantity = consumption;
                        // Left unrounded: 10 units at 11 000 give 110 000.
                        double grossAmount = consumption.doubleValue() * grossUnitPrice;
                        // taxPart is the part of grossAmount above grossAmount / divisor, rounded to whole units. With grossAmount
                        // = 110 000 and divisor 1.1, taxPart = 10 000.
                        double taxPart = roundToInt(grossAmount - grossAmount / divisor);
                        Integer vatPercentValue = priceTier.vatPercent;
                        if (vatPercentValue != null) {
                            vatPercent = vatPercentValue.intValue();
                        } else {
                            vatPercent = 0;
                        }
                        // A vatPercent of 0 or null means no VAT: the divisor is 1, so taxPart is 0 and
                        // the share below is 0 too.
                        if (vatPercent == 0) {
                            // Only the division below needs this: when taxPart is 0, dividing by 0
                            // would give NaN, while 0 / 1 keeps the share at 0.
                            vatPercent = 1;
                        }
                        Double taxSoFar = result.tax;
                        Integer envTaxPercent = priceTier.envTaxPercent;
                        // tax adds taxPart / vatPercent * envTaxPercent, rounded. With taxPart 10 000,
                        // vatPercent 2 and envTaxPercent 1, that is 5 000.
                        result.tax = (taxSoFar != null ? taxSoFar.doubleValue() : 0.0d)
                                + roundToInt(taxPart / vatPercent * (envTaxPercent != null ? envTaxPercent.intValue() : 0));
                        // taxPart - tax goes to fee, or, with feeToSewer, to sewerFee while consumption
                        // is added to sewerQuantity.
                        if (!feeToSewer) {
                            Double feeSoFar = result.fee;
                            Double taxNow = result.tax;
                            // With the numbers above, fee gains 10 000 - 5 000 = 5 000.
                            result.fee = (feeSoFar != null ? feeSoFar.doubleValue() : 0.0d) + taxPart
                                    - (taxNow != null ? taxNow.doubleValue() : 0.0d);
                        } else {
                            // In this case fee itself is left untouched.
                            Double sewerQuantitySoFar = result.sewerQuantity;
                            result.sewerQuantity = (sewerQuantitySoFar != null ? sewerQuantitySoFar.doubleValue() : 0.0d) + consumption.doubleValue();
                            Double sewerFeeSoFar = result.sewerFee;
                            Double taxNow = result.tax;
                            result.sewerFee = (sewerFeeSoFar != null ? sewerFeeSoFar.doubleValue() : 0.0d) + taxPart
                                    - (taxNow != null ? taxNow.doubleValue() : 0.0d);
                        }
                        Double waterSoFar = result.waterAmount;
                        // waterAmount gets grossAmount - taxPart: 110 000 - 10 000 = 100 000.
                        result.waterAmount = (waterSoFar != null ? waterSoFar.doubleValue() : 0.0d) + grossAmount - taxPart;
                    } else {
                        // In the sewer-price branch the divisor comes from envTaxPercent rather
                        // than vatPercent, and the price comes from sewerPrice unless unitPrice
                        // replaces it. Example: envTaxPercent 2 and sewerPrice 5 500 give a net
                        // unit price of 5 000.00. This branch sets neither fee nor sewerFee.
                        Integer percent = priceTier.envTaxPercent;
                        double divisor = (((double) (percent != null ? percent.intValue() : 0)) * 0.05d) + 1.0d;
                        if (unitPrice != null) {
                            price = unitPrice.doubleValue();
                        } else {
                            Double sewerPrice = priceTier.sewerPrice;
                            if (sewerPrice != null) {
                                price = sewerPrice.doubleValue();
                            } else {
                                price = 0.0d;
                            }
                        }
                        double grossUnitPrice = factor * price;
                        result.unitPrice = roundMoney(grossUnitPrice / divisor);
                        result.quantity = consumption;
                        double grossAmount = consumption.doubleValue() * grossUnitPrice;
                        Double netUnitPrice = result.unitPrice;
                        // The water amount is rebuilt from the rounded net unit price rather than
                        // from grossAmount / divisor, then kept to cents: 3 units at 5 000.00 give
                        // 15 000.00.
                        double netAmount = roundMoney(consumption.doubleValue() * (netUnitPrice != null ? netUnitPrice.doubleValue() : 0.0d));
                        result.waterAmount = Double.valueOf(netAmount);
                        // chỉ giữ phần nguyên của tiền
                        double fraction = netAmount % 1.0d;
                        // The % remainder keeps the sign of netAmount, so a negative remainder is
                        // shifted by 1 to make this a floor: 1 234.56 gives 1 234 and -2.5 gives
                        // -3.
                        double wholeAmount = netAmount - (fraction < 0.0d ? fraction + 1.0d : fraction);
                        result.waterAmount = Double.valueOf(wholeAmount);
                        // tax takes gross minus waterAmount, rounded, so waterAmount + tax
                        // matches the gross amount.
                        result.tax = Double.valueOf(roundToInt(grossAmount - wholeAmount));
                    }
                    // total = waterAmount + tax + fee. With feeToSewer, the amount held in
                    // sewerFee is not included.
                    Double total = result.total;
                    double totalValue = total != null ? total.doubleValue() : 0.0d;
                    Double waterAmount = result.waterAmount;
                    double withWater = totalValue + (waterAmount != null ? waterAmount.doubleValue() : 0.0d);
                    Double tax = result.tax;
                    double withTax = withWater + (tax != null ? tax.doubleValue() : 0.0d);
                    Double fee = result.fee;
                    result.total =
                            Double.valueOf(withTax + (fee != null ? fee.doubleValue() : 0.0d));
                }
                // Runs even when no tier was found, in which case every result is 0.
                // total was set above, so zeroing fee does not reduce it.
                if (splitFee) {
                    // The fee is captured here before being cleared, and is then moved into the
                    // net and VAT pair below.
                    Double fee = result.fee;
                    result.fee = Double.valueOf(0.0d);
                    // feeQuantity mirrors the billed quantity, so the fee unit price below is per
                    // unit of consumption.
                    result.feeQuantity = result.quantity;
                    // The divisor is fixed at 1.1 whatever the tier's vatPercent is.
                    double feeExVat = (fee != null ? fee.doubleValue() : 0.0d) / 1.1d;
                    // Net = floor of fee / 1.1 rounded to cents, and VAT = fee - net.
                    // Example: 11 000 gives 10 000 net and 1 000 VAT.
                    double roundedNet = roundMoney(feeExVat);
                    result.feeNet = Double.valueOf(roundedNet);
                    // phần trước thuế chỉ lấy phần nguyên, phần còn lại là thuế
                    double fraction = roundedNet % 1.0d;
                    // The same floor as in the sewer branch: 10 000.45 becomes 10 000.
                    result.feeNet = Double.valueOf(roundedNet - (fraction < 0.0d ? fraction + 1.0d : fraction));
                    Double net = result.feeNet;
                    result.feeVat = Double.valueOf((fee != null ? fee.doubleValue() : 0.0d)
                            - (net != null ? net.doubleValue() : 0.0d));
                    Double quantity = result.feeQuantity;
                    if (quantity != null) {
                        feeQuantity = quantity.doubleValue();
                    } else {
                        feeQuantity = 0.0d;
                    }
                    // A zero or null quantity gives a unit price of 0 instead of dividing by zero.
                    if (feeQuantity == 0.0d) {
                        feeUnitPrice = 0.0d;
                    } else {
                        Double netFee = result.feeNet;
                        if (netFee != null) {
                            feeUnitPrice = netFee.doubleValue();
                        } else {
                            feeUnitPrice = 0.0d;
                        }
                        // The net fee per unit, kept to cents: 10 000 over 10 units gives 1
                        // 000.00.
                        feeUnitPrice = roundMoney(feeUnitPrice / feeQuantity);
                    }
                    result.feeUnitPrice = Double.valueOf(feeUnitPrice);
                }
            }
        } catch (Exception ex) {
            // lỗi dữ liệu giá: trả về phần kết quả đã tính được
        }
        return result;
    }
}
