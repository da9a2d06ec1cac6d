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

/**
 * Converts consumption into charges from rate records and folds each result into a Bill. Fields
 * are boxed Doubles, and null counts as 0 wherever values are summed.
 */
public final class BillCalculator {
    public final ArrayList priceLevels;
    public final ArrayList coefficients;
    public final ArrayList surcharges;
    public final kotlin.Lazy recordSource;

    public BillCalculator(ArrayList priceLevels, ArrayList coefficients, ArrayList surcharges) {
        this.priceLevels = priceLevels;
        this.coefficients = coefficients;
        this.surcharges = surcharges;
        this.recordSource = kotlin.LazyKt.lazy(new TaskSupplier(2, this));
    }

    /**
     * Rounds to 2 decimals, half up, from the exact binary value, so 2.675 (stored just below)
     * gives 2.67. NaN and infinities are returned unchanged because BigDecimal cannot hold them.
     */
    public static double roundMoney(double d) {
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return d;
        }
        return new BigDecimal(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounds half away from zero, so 2.5 gives 3 and -2.5 gives -3; Math.round(-2.5) alone would
     * give -2.
     */
    public static double roundToInt(double d) {
        if (d < 0.0d) {
            return -(double) Math.round(-d);
        }
        return Math.round(d);
    }

    /**
     * Sets every charge field to 0 rather than null, and chargeCount to 0, so later accumulation
     * starts from zero.
     */
    public static void resetAmounts(Bill bill) {
        Double d = 0.0d;
        bill.kdPrice = d;
        bill.kdQuantity = d;
        bill.kdFee = d;
        bill.kdTax = d;
        bill.cqPrice = d;
        bill.cqQuantity = d;
        bill.cqFee = d;
        bill.cqTax = d;
        bill.sh1Price = d;
        bill.sh1Quantity = d;
        bill.sh1Fee = d;
        bill.sh1Tax = d;
        bill.sh2Price = d;
        bill.sh2Quantity = d;
        bill.sh2Fee = d;
        bill.sh2Tax = d;
        bill.feeUnitPrice = d;
        bill.feeQuantity = d;
        bill.feeNet = d;
        bill.feeVat = d;
        bill.secondFeeUnitPrice = d;
        bill.secondFeeQuantity = d;
        bill.secondFeeNet = d;
        bill.secondFeeVat = d;
        bill.otherQuantity = d;
        bill.otherPrice = d;
        bill.otherTax = d;
        bill.otherFee = d;
        bill.otherAmount = d;
        bill.otherTotal = d;
        bill.sewerQuantity = d;
        bill.sewerFee = d;
        bill.waterAmount = d;
        bill.totalAmount = d;
        bill.chargeCount = 0;
        bill.carryOver = d;
    }

    /** Cộng phần chênh lệch tiền nước giữa lần tính mới và lần tính cũ. */
    public static final void adjustBalance(Bill bill, ResultHolder updated, ResultHolder original) {
        // carryOver += new waterAmount - old waterAmount, with null as 0. Example: 10 + 120 - 100
        // = 30. Swapping the two holders flips the sign.
        Double d2 = bill.carryOver;
        double doubleValue2 = d2 != null ? d2.doubleValue() : 0.0d;
        Double d3 = (Double) updated.waterAmount;
        double doubleValue3 = doubleValue2 + (d3 != null ? d3.doubleValue() : 0.0d);
        Double d4 = (Double) original.waterAmount;
        bill.carryOver = Double.valueOf(doubleValue3 - (d4 != null ? d4.doubleValue() : 0.0d));
    }

    /**
     * The first coefficient whose key equals str wins. A missing key or a null value both give
     * 0.0, so an absent coefficient looks like a zero one.
     */
    public final double getParameter(String str) {
        Double d;
        Object found = null;
        Iterator it = this.coefficients.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (Intrinsics.areEqual(((Coefficient) next).key, str)) {
                found = next;
                break;
            }
        }
        Coefficient coefficient = (Coefficient) found;
        return (coefficient == null || (d = coefficient.value) == null) ? 0.0d : d.doubleValue();
    }

    /**
     * Quantity and price replace the category's earlier values, while tax and fee add to them.
     * Calling twice for one category keeps only the last quantity and price.
     */
    public static final void applyBilling(Bill bill, ResultHolder result, ServiceCategory serviceCategory) {
        double d2 = 0.0d;
        // Cases follow the enum declaration order SH1, SH2, CQ, KD. Reordering ServiceCategory
        // changes which fields are written.
        switch (serviceCategory.ordinal()) {
            case 0:
                bill.sh1Quantity = (Double) result.quantity;
                bill.sh1Price = (Double) result.unitPrice;
                Double d3 = bill.sh1Tax;
                double doubleValue = d3 != null ? d3.doubleValue() : 0.0d;
                Double d4 = (Double) result.tax;
                bill.sh1Tax = Double.valueOf(doubleValue + (d4 != null ? d4.doubleValue() : 0.0d));
                Double d5 = bill.sh1Fee;
                double doubleValue2 = d5 != null ? d5.doubleValue() : 0.0d;
                Double d6 = (Double) result.fee;
                bill.sh1Fee = Double.valueOf(doubleValue2 + (d6 != null ? d6.doubleValue() : 0.0d));
                break;
            case 1:
                bill.sh2Quantity = (Double) result.quantity;
                bill.sh2Price = (Double) result.unitPrice;
                Double d7 = bill.sh2Tax;
                double doubleValue3 = d7 != null ? d7.doubleValue() : 0.0d;
                Double d8 = (Double) result.tax;
                bill.sh2Tax = Double.valueOf(doubleValue3 + (d8 != null ? d8.doubleValue() : 0.0d));
                Double d9 = bill.sh2Fee;
                double doubleValue4 = d9 != null ? d9.doubleValue() : 0.0d;
                Double d10 = (Double) result.fee;
                bill.sh2Fee = Double.valueOf(doubleValue4 + (d10 != null ? d10.doubleValue() : 0.0d));
                break;
            case 2:
                bill.cqQuantity = (Double) result.quantity;
                bill.cqPrice = (Double) result.unitPrice;
                Double d13 = bill.cqTax;
                Double d14 = (Double) result.tax;
                bill.cqTax = Double.valueOf((d13 != null ? d13.doubleValue() : 0.0d) + (d14 != null ? d14.doubleValue() : 0.0d));
                Double d15 = bill.cqFee;
                Double d16 = (Double) result.fee;
                bill.cqFee = Double.valueOf((d15 != null ? d15.doubleValue() : 0.0d) + (d16 != null ? d16.doubleValue() : 0.0d));
                break;
            case 3:
                bill.kdQuantity = (Double) result.quantity;
                bill.kdPrice = (Double) result.unitPrice;
                Double d17 = bill.kdTax;
                Double d18 = (Double) result.tax;
                bill.kdTax = Double.valueOf((d17 != null ? d17.doubleValue() : 0.0d) + (d18 != null ? d18.doubleValue() : 0.0d));
                Double d19 = bill.kdFee;
                Double d20 = (Double) result.fee;
                bill.kdFee = Double.valueOf((d19 != null ? d19.doubleValue() : 0.0d) + (d20 != null ? d20.doubleValue() : 0.0d));
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // waterAmount, sewerQuantity, sewerFee and totalAmount accumulate across every category
        // applied to the bill.
        Double d21 = bill.waterAmount;
        Double d22 = (Double) result.waterAmount;
        bill.waterAmount = Double.valueOf((d21 != null ? d21.doubleValue() : 0.0d) + (d22 != null ? d22.doubleValue() : 0.0d));
        Double d23 = bill.sewerQuantity;
        Double d24 = (Double) result.sewerQuantity;
        bill.sewerQuantity = Double.valueOf((d23 != null ? d23.doubleValue() : 0.0d) + (d24 != null ? d24.doubleValue() : 0.0d));
        Double d25 = bill.sewerFee;
        Double d26 = (Double) result.sewerFee;
        bill.sewerFee = Double.valueOf((d25 != null ? d25.doubleValue() : 0.0d) + (d26 != null ? d26.doubleValue() : 0.0d));
        Double d11 = bill.totalAmount;
        double doubleValue5 = d11 != null ? d11.doubleValue() : 0.0d;
        Double d12 = (Double) result.total;
        if (d12 != null) {
            d2 = d12.doubleValue();
        }
        bill.totalAmount = Double.valueOf(doubleValue5 + d2);
    }

    /**
     * Overwrites the four fee fields with the z3 split from computeBill. A null in the holder
     * becomes null here.
     */
    public static final void copyTotals(Bill bill, ResultHolder result) {
        bill.feeQuantity = (Double) result.feeQuantity;
        bill.feeUnitPrice = (Double) result.feeUnitPrice;
        bill.feeNet = (Double) result.feeNet;
        bill.feeVat = (Double) result.feeVat;
    }

    /** Tính tiền cho lượng tiêu thụ theo bản ghi giá có hiệu lực tại ngày cho trước. */
    public final ResultHolder computeBill(Date date, Double consumption, String region, Double unitPrice, Double priceFactor, String purpose,
                                             boolean feeToSewer, boolean useSewerPrice, boolean splitFee) {
        // A null or non-positive consumption returns an empty holder. priceFactor multiplies the unit
        // price and defaults to 1. A non-null unitPrice replaces the tier's price.
        double factor;
        double d10;
        double d11;
        double price;
        int vatPercent;
        // Any exception ends the computation. The holder is still returned with whatever fields
        // were set before it.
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
                Iterable iterable = (List) this.recordSource.getValue();
                ArrayList arrayList = new ArrayList();
                for (Object next : iterable) {
                    RateRecord rateRecord = (RateRecord) next;
                    // A record applies when region matches and effectiveFrom <= time <=
                    // effectiveTo, both ends inclusive. A null effectiveTo has no end.
                    if (rateRecord.region.equals(upperRegion) && rateRecord.effectiveFrom <= time) {
                        Long l = rateRecord.effectiveTo;
                        if (l == null || time <= l) {
                            arrayList.add(next);
                        }
                    }
                }
                String lowerPurpose = purpose.toLowerCase(Locale.ROOT);
                ArrayList arrayList2 = new ArrayList();
                for (Object next2 : arrayList) {
                    String str3 = ((RateRecord) next2).purpose;
                    // Records with a null purpose never match here; they are the fallback below.
                    if (str3 != null && str3.equals(lowerPurpose)) {
                        arrayList2.add(next2);
                    }
                }
                // Bản ghi theo mục đích sử dụng có ngày hiệu lực muộn nhất
                Iterator it2 = arrayList2.iterator();
                Object next;
                if (!it2.hasNext()) {
                    next = null;
                } else {
                    next = it2.next();
                    if (it2.hasNext()) {
                        long j = ((RateRecord) next).effectiveFrom;
                        do {
                            Object next3 = it2.next();
                            long j2 = ((RateRecord) next3).effectiveFrom;
                            // Strict < keeps the earlier record among equal effectiveFrom values,
                            // so list order breaks ties.
                            if (j < j2) {
                                next = next3;
                                j = j2;
                            }
                        } while (it2.hasNext());
                    }
                }
                RateRecord rateRecord2 = (RateRecord) next;
                PriceTier priceTier;
                if (rateRecord2 != null) {
                    priceTier = rateRecord2.rate;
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
                    ArrayList arrayList3 = new ArrayList();
                    for (Object next4 : arrayList) {
                        if (((RateRecord) next4).purpose == null) {
                            arrayList3.add(next4);
                        }
                    }
                    Iterator it3 = arrayList3.iterator();
                    if (!it3.hasNext()) {
                        next = null;
                    } else {
                        next = it3.next();
                        if (it3.hasNext()) {
                            long j3 = ((RateRecord) next).effectiveFrom;
                            do {
                                Object next5 = it3.next();
                                long j4 = ((RateRecord) next5).effectiveFrom;
                                if (j3 < j4) {
                                    next = next5;
                                    j3 = j4;
                                }
                            } while (it3.hasNext());
                        }
                    }
                    RateRecord rateRecord3 = (RateRecord) next;
                    if (rateRecord3 != null) {
                        priceTier = rateRecord3.rate;
                    } else {
                        priceTier = null;
                    }
                }
                if (priceTier != null) {
                    // The sewer-price branch runs only when the tier came from the fallback, useSewerPrice is
                    // set and sewerPrice is non-null.
                    if ((purposeTier != 0) || !useSewerPrice || priceTier.sewerPrice == null) {
                        Integer percent = priceTier.vatPercent;
                        // Divisor is 1 + vatPercent * 0.05. With vatPercent 2 it is 1.1, so a
                        // gross unit price of 11 000 gives a container of 10 000.
                        double divisor = (((double) (percent != null ? percent.intValue() : 0)) * 0.05d) + 1.0d;
                        if (unitPrice != null) {
                            price = unitPrice.doubleValue();
                        } else {
                            Double d17 = priceTier.price;
                            if (d17 != null) {
                                price = d17.doubleValue();
                            } else {
                                price = 0.0d;
                            }
                        }
                        // grossUnitPrice is the gross unit price after the multiplier. grossAmount is the gross amount
                        // for the whole consumption.
                        double grossUnitPrice = factor * price;
                        result.unitPrice = roundMoney(grossUnitPrice / divisor);
                        result.quantity = consumption;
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
                            vatPercent = 1;
                        }
                        Double d19 = (Double) result.tax;
                        Integer envTaxPercent = priceTier.envTaxPercent;
                        // tax adds taxPart / vatPercent * envTaxPercent, rounded. With taxPart 10 000,
                        // vatPercent 2 and envTaxPercent 1, that is 5 000.
                        result.tax = (d19 != null ? d19.doubleValue() : 0.0d)
                                + roundToInt(taxPart / vatPercent * (envTaxPercent != null ? envTaxPercent.intValue() : 0));
                        // taxPart - tax goes to fee, or, with feeToSewer, to sewerFee while consumption
                        // is added to sewerQuantity.
                        if (!feeToSewer) {
                            Double d20 = (Double) result.fee;
                            Double d21 = (Double) result.tax;
                            result.fee = (d20 != null ? d20.doubleValue() : 0.0d) + taxPart
                                    - (d21 != null ? d21.doubleValue() : 0.0d);
                        } else {
                            Double d20 = (Double) result.sewerQuantity;
                            result.sewerQuantity = (d20 != null ? d20.doubleValue() : 0.0d) + consumption.doubleValue();
                            Double d21 = (Double) result.sewerFee;
                            Double d22 = (Double) result.tax;
                            result.sewerFee = (d21 != null ? d21.doubleValue() : 0.0d) + taxPart
                                    - (d22 != null ? d22.doubleValue() : 0.0d);
                        }
                        Double d23 = (Double) result.waterAmount;
                        // waterAmount gets grossAmount - taxPart: 110 000 - 10 000 = 100 000.
                        result.waterAmount = (d23 != null ? d23.doubleValue() : 0.0d) + grossAmount - taxPart;
                    } else {
                        Integer percent = priceTier.envTaxPercent;
                        // This branch divides by 1 + envTaxPercent * 0.05 and prices at
                        // sewerPrice; vatPercent plays no part.
                        double divisor = (((double) (percent != null ? percent.intValue() : 0)) * 0.05d) + 1.0d;
                        if (unitPrice != null) {
                            price = unitPrice.doubleValue();
                        } else {
                            Double d9 = priceTier.sewerPrice;
                            if (d9 != null) {
                                price = d9.doubleValue();
                            } else {
                                price = 0.0d;
                            }
                        }
                        double d24 = factor * price;
                        result.unitPrice = roundMoney(d24 / divisor);
                        result.quantity = consumption;
                        double d25 = consumption.doubleValue() * d24;
                        Double d26 = (Double) result.unitPrice;
                        // Consumption times the rounded net unit price is rounded to cents and
                        // then floored. So 1234.56 gives 1234, and -2.3 gives -3.
                        double d27 = roundMoney(consumption.doubleValue() * (d26 != null ? d26.doubleValue() : 0.0d));
                        result.waterAmount = Double.valueOf(d27);
                        // chỉ giữ phần nguyên của tiền
                        double d28 = d27 % 1.0d;
                        double d29 = d27 - (d28 < 0.0d ? d28 + 1.0d : d28);
                        result.waterAmount = Double.valueOf(d29);
                        // tax takes gross minus waterAmount, rounded, so waterAmount + tax
                        // matches the gross amount.
                        result.tax = Double.valueOf(roundToInt(d25 - d29));
                    }
                    // total = waterAmount + tax + fee. With feeToSewer, the amount held in
                    // sewerFee is not included.
                    Double d20 = (Double) result.total;
                    double a2 = d20 != null ? d20.doubleValue() : 0.0d;
                    Double d21 = (Double) result.waterAmount;
                    double a3 = a2 + (d21 != null ? d21.doubleValue() : 0.0d);
                    Double d22 = (Double) result.tax;
                    double a4 = a3 + (d22 != null ? d22.doubleValue() : 0.0d);
                    Double d23 = (Double) result.fee;
                    result.total =
                            Double.valueOf(a4 + (d23 != null ? d23.doubleValue() : 0.0d));
                }
                // Runs even when no tier was found, in which case every result is 0.
                // total was set above, so zeroing fee does not reduce it.
                if (splitFee) {
                    Double d13 = (Double) result.fee;
                    result.fee = Double.valueOf(0.0d);
                    result.feeQuantity = (Double) result.quantity;
                    double d28 = (d13 != null ? d13.doubleValue() : 0.0d) / 1.1d;
                    // Net = floor of database / 1.1 rounded to cents, and VAT = database - net.
                    // Example: 11 000 gives 10 000 net and 1 000 VAT.
                    double a = roundMoney(d28);
                    result.feeNet = Double.valueOf(a);
                    // phần trước thuế chỉ lấy phần nguyên, phần còn lại là thuế
                    double fraction = a % 1.0d;
                    result.feeNet = Double.valueOf(a - (fraction < 0.0d ? fraction + 1.0d : fraction));
                    Double d31 = (Double) result.feeNet;
                    result.feeVat = Double.valueOf((d13 != null ? d13.doubleValue() : 0.0d)
                            - (d31 != null ? d31.doubleValue() : 0.0d));
                    Double d29 = (Double) result.feeQuantity;
                    if (d29 != null) {
                        d10 = d29.doubleValue();
                    } else {
                        d10 = 0.0d;
                    }
                    // A zero or missing quantity gives a unit price of 0 instead of dividing by
                    // zero.
                    if (d10 == 0.0d) {
                        d11 = 0.0d;
                    } else {
                        Double d30 = (Double) result.feeNet;
                        if (d30 != null) {
                            d11 = d30.doubleValue();
                        } else {
                            d11 = 0.0d;
                        }
                        d11 = roundMoney(d11 / d10);
                    }
                    result.feeUnitPrice = Double.valueOf(d11);
                }
            }
        } catch (Exception ex) {
            // lỗi dữ liệu giá: trả về phần kết quả đã tính được
        }
        return result;
    }
}
