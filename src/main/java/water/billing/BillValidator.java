/*
 * Checks a bill for conditions that make its amounts unusable and returns them as a list of Issue
 * objects, which is empty when nothing is found. Bills whose status is R in any case, or whose
 * excluded flag is TRUE, are not checked at all. An empty appliedQuotas list stops the check with
 * a single issue. Otherwise it checks the purpose code, the date text of an N bill, a zero total
 * against positive consumption, and negative, NaN or infinite amounts, and each of these checks
 * adds at most one issue.
 */
package water.billing;

import app.customer.Bill;
import textutils.DateUtils;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

public abstract class BillValidator {

    /**
     * The lookup is case-sensitive and householdType is not upper-cased, so "d" is rejected while
     * "D" passes.
     */
    public static final LinkedHashSet<String> allowedPurposes;

    static {
        String[] codes = {"D", "N", "Q", "K"};
        // mapCapacity(4) sizes the set so that the four codes fit without rehashing.
        LinkedHashSet<String> purposes = new LinkedHashSet<>(kotlin.collections.MapsKt.mapCapacity(4));
        for (int i = 0; i < 4; i++) {
            purposes.add(codes[i]);
        }
        allowedPurposes = purposes;
    }

    public static ArrayList validate(Bill bill, TariffTables tariffTables) {
        ArrayList issues = new ArrayList();
        String status = bill.status;
        // A null status becomes empty so that toUpperCase cannot throw, and an empty status is
        // checked like any status other than R.
        if (status == null) {
            status = "";
        }
        String statusCode = status.toUpperCase(Locale.ROOT);
        Double consumptionValue = bill.consumption;
        double consumption = consumptionValue != null ? consumptionValue.doubleValue() : 0.0d;
        if (!statusCode.equals("R") && !Intrinsics.areEqual(bill.excluded, Boolean.TRUE)) {
            // Returns at once, so this is the only issue reported when no price table is loaded.
            if (tariffTables.appliedQuotas.isEmpty()) {
                issues.add(new Issue("M\u00e1y ch\u01b0a c\u00f3 b\u1ea3ng gi\u00e1 n\u01b0\u1edbc c\u1ee7a k\u1ef3. V\u00e0o D\u1eef li\u1ec7u > Kh\u1edfi t\u1ea1o k\u1ef3."));
                return issues;
            }
            String householdType = bill.householdType;
            String purpose = householdType != null ? householdType : "";
            // Zero or missing consumption skips the purpose check, so an unknown code is reported
            // only when something is billed.
            if (consumption > 0.0d && !BillValidator.allowedPurposes.contains(purpose)) {
                issues.add(new Issue("M\u1ee5c \u0111\u00edch s\u1eed d\u1ee5ng \"" + purpose + "\" ch\u01b0a \u0111\u01b0\u1ee3c h\u1ed7 tr\u1ee3 t\u00ednh ti\u1ec1n tr\u00ean m\u00e1y."));
            }
            if (purpose.equals("N")) {
                String effectiveDate = bill.effectiveDate;
                // A null or empty date is not reported; only a non-empty text that fails to parse
                // is.
                if (effectiveDate != null && effectiveDate.length() != 0) {
                    if (DateUtils.parseDate(bill.effectiveDate) == null) {
                        issues.add(new Issue("K\u1ef3 h\u1ed7 tr\u1ee3 h\u1ed9 ngh\u00e8o kh\u00f4ng \u0111\u1ecdc \u0111\u01b0\u1ee3c: \"" + bill.effectiveDate + "\"."));
                    }
                }
            }

            // miễn 100% thì tiền nước bằng 0 là hợp lệ
            String exemptPercent = bill.exemptPercent;
            // The percent is compared as the exact text "100", so "100.0" does not count as fully
            // exempt.
            boolean fullyExempt = Intrinsics.areEqual(bill.exempt, Boolean.TRUE) && Intrinsics.areEqual(exemptPercent, "100");
            Double total = bill.totalAmount;
            // A null total counts as 0, so it also triggers this issue.
            if (consumption > 0.0d && (total != null ? total.doubleValue() : 0.0d) <= 0.0d && !fullyExempt) {
                long roundedConsumption = DateUtils.roundToLong(consumption);
                String routeCode = bill.routeCode;
                issues.add(new Issue("S\u1ea3n l\u01b0\u1ee3ng " + roundedConsumption + " m\u00b3 nh\u01b0ng ti\u1ec1n n\u01b0\u1edbc = 0 — kh\u00f4ng t\u00ecm th\u1ea5y gi\u00e1 áp dụng (MDSD \"" + purpose + "\", k\u1ef3 " + bill.month + "/" + bill.year + ", ĐP " + routeCode + ")."));
            }

            Iterator it = kotlin.collections.CollectionsKt.listOf(new Double[]{bill.waterAmount, bill.totalAmount, bill.otherAmount, bill.otherTotal, bill.additionalAmount}).iterator();
            while (it.hasNext()) {
                Double amount = (Double) it.next();
                if (amount != null) {
                    double value = amount.doubleValue();
                    boolean invalid = Double.isNaN(value) || Double.isInfinite(value);
                    boolean negative = amount < 0.0d;
                    if (invalid || negative) {
                        issues.add(new Issue("Ti\u1ec1n t\u00ednh ra kh\u00f4ng h\u1ee3p l\u1ec7 (\u00e2m / NaN) \u2014 d\u1eef li\u1ec7u b\u1ea3ng gi\u00e1 l\u1ed7i."));
                        // Stops at the first bad amount, so one issue covers all five amounts.
                        break;
                    }
                }
            }
        }
        return issues;
    }
}
