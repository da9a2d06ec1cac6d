/*
 * Saves one meter reading as a coroutine body. It loads the customer's bill and applies the new
 * index, flags and photos from the SaveReadingCommand. Unless consumption is kept, it recomputes
 * the water, fee and garbage amounts through BillCalculator. It then validates the bill, saves it
 * to the customer repository, deletes the customer's draft row, appends a journal entry and may
 * start an automatic backup. A StepTimer shared with logStep measures each stage, and the timings
 * are logged at the end. The result is a SaveOutcome holding the updated bill and the issues
 * BillValidator returned.
 */
package app.backup.ui;

import android.util.Log;

import errors.ApiException;
import backup.BackupStore;
import water.billing.BillCalculator;
import water.billing.BillValidator;
import water.billing.ServiceCategory;
import water.billing.CustomerInfo;
import water.billing.TariffTables;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.customer.Bill;
import app.customer.BillIssue;
import app.database.OfflineStore;
import textutils.DateUtils;
import kotlin.jvm.functions.Function2;
import holders.ResultHolder;
import kotlin.jvm.internal.Intrinsics;
import app.meterreading.SaveReadingCommand;
import kotlin.ResultKt;
import app.route.RouteListHolder;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.ArrayList;
import java.util.Date;

/**
 * Lưu chỉ số mới của khách hàng, tính lại tiền rồi ghi vào bộ nhớ máy.
 * Thời gian từng bước được ghi vào log "DowaSave".
 */
public final class SaveBill extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Receives the coroutine scope handed to create; invokeSuspend does not read it.
     */
    public Object scope;
    /**
     * Supplies every collaborator invokeSuspend uses: customer and draft repositories, the memory
     * check, the session, the tariff data store, the file backup store and the UI callback.
     */
    public final BackupScreen deps;
    public final SaveReadingCommand input;

    /**
     * The arity 2 given to the superclass matches the two arguments of invoke: scope and
     * completion.
     */
    public SaveBill(BackupScreen deps, SaveReadingCommand input, Continuation completion) {
        super(2, completion);
        this.deps = deps;
        this.input = input;
    }

    /** Ghi thời gian đã trôi qua kể từ bước trước. */
    public static final void logStep(StringBuilder builder, StepTimer timer, String step) {
        // Elapsed time is integer-divided from nanoseconds to milliseconds, so 7,400,000 ns since
        // the previous mark appends "get=7ms ".
        long now = System.nanoTime();
        builder.append(step);
        builder.append('=');
        builder.append((now - timer.lastNanos) / 1000000);
        builder.append("ms ");
        // Moving the mark forward makes each entry the duration of its own stage rather than a
        // running total since the save began.
        timer.lastNanos = now;
    }

    /**
     * Each call builds a fresh task through create, bound to the given scope and completion, and
     * runs it with Unit as the resumed value, so this instance is never reused.
     */
    @Override
    public final Object invoke(Object scope, Object completion) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((SaveBill) create(coroutineScope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation completion) {
        // The new task copies deps and input, and keeps the scope on its own field.
        SaveBill task = new SaveBill(deps, input, completion);
        task.scope = scope;
        return task;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Any throwable raised below reaches the catch at the end and is rethrown unchanged, so an
        // ApiException arrives at the caller as itself rather than wrapped.
        try {
            // Rethrows the failure if the coroutine was resumed with one, before any work starts.
            ResultKt.throwOnFailure(result);
            StepTimer timer = new StepTimer();
            timer.lastNanos = System.nanoTime();
            StringBuilder log = new StringBuilder();
            // The bill returned here is changed in place and is the same object that is later
            // saved, journaled and returned.
            Bill bill = deps.customerRepo.getCustomer(input.customerId);
            if (bill == null) {
                throw new ApiException("Không tìm thấy khách hàng " + input.customerId, null, null, null, 14);
            }
            logStep(log, timer, "get");
            // Refuses the save when fewer than 5 * 1024 * 1024 = 5,242,880 bytes are free, before
            // any bill field is touched.
            if (deps.memory.availableBytes() < 5 * 1024 * 1024) {
                throw new ApiException("Bộ nhớ máy sắp đầy (< 5MB). Hãy xoá bớt ảnh/ứng dụng rồi ghi lại.",
                        null, null, null, 14);
            }
            logStep(log, timer, "free");
            String userId = deps.session.getUserId();
            // The tariff tables provide the calculator through recordSource and are passed to the
            // validator again at the end.
            TariffTables tariffs = deps.dataStore.loadTariffs();
            logStep(log, timer, "tariff");
            SaveReadingCommand cmd = input;
            // The timestamp is formatted once and stored as recordedAt.
            String savedAt = DateUtils.formatNow("dd/MM/yyyy HH:mm");
            Double zero = 0.0;
            boolean keepConsumption = cmd.isKLuuM3TT;
            double newIndex = cmd.newIndex;
            Double previous = bill.previousReading;
            // A missing previous reading counts as 0.
            double previousIndex = previous != null ? previous : 0.0;
            Double m3tt = cmd.m3tt;
            double consumption;
            // An explicit m3tt from the command wins. Otherwise consumption is new minus previous:
            // 1250 - 1230 = 20. A negative result, such as 15 - 980, is stored as 0.
            if (m3tt != null) {
                consumption = m3tt;
            } else {
                consumption = newIndex - previousIndex;
            }
            bill.currentReading = newIndex;
            bill.consumption = consumption < 0.0 ? zero : Double.valueOf(consumption);
            bill.statusCode = cmd.status;
            bill.warningLevel = cmd.warningLevel;
            bill.note = cmd.note;
            String customerNote = cmd.customerNote;
            // Customer note, latitude and longitude overwrite the bill only when the command
            // carries a value. The other fields are always overwritten, even with null.
            if (customerNote != null) {
                bill.customerNote = customerNote;
            }
            bill.isSms = cmd.isSms;
            bill.isCoRac = cmd.isCoRac;
            bill.isNhaKhongO = cmd.isNhaKhongO;
            bill.isThayDH = cmd.isThayDH;
            bill.isKLuuM3TT = keepConsumption;
            Double latitude = cmd.latitude;
            if (latitude != null) {
                bill.latitude = latitude;
            }
            Double longitude = cmd.longitude;
            if (longitude != null) {
                bill.longitude = longitude;
            }
            Iterable<String> photos = cmd.photos;
            // Builds one BillIssue per photo path, tagged with the customer, meter and current
            // user. The initial capacity falls back to 10 when the iterable's size is unknown.
            ArrayList<BillIssue> photoIssues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(photos, 10));
            for (String photo : photos) {
                BillIssue issue = new BillIssue();
                issue.photoPath = photo;
                issue.customerCode = bill.customerId;
                issue.meterCode = bill.meterCode;
                issue.userId = userId;
                photoIssues.add(issue);
            }
            // Replaces any existing issue list on the bill with the photo issues alone.
            bill.billIssues = new ArrayList<>(photoIssues);
            bill.staffId = userId;
            bill.recordedAt = savedAt;
            // All three flags are set on every save, whichever pricing branch follows.
            bill.pendingPrint = Boolean.TRUE;
            bill.needUpload = Boolean.TRUE;
            bill.pendingSync = Boolean.TRUE;
            // With consumption kept, consumption is cleared and no tariff is applied. amountDue is
            // the base and totalDue is base plus surcharge, with no adjustment added. For example,
            // base 100,000 and surcharge 10,000 give 110,000.
            if (keepConsumption) {
                bill.consumption = null;
                ((BillCalculator) tariffs.recordSource.getValue()).getClass();
                BillCalculator.resetAmounts(bill);
                Double base = bill.baseAmount;
                bill.amountDue = base != null ? base : zero;
                double baseValue = base != null ? base.doubleValue() : 0.0;
                Double surcharge = bill.surchargeAmount;
                bill.totalDue = baseValue + (surcharge != null ? surcharge.doubleValue() : 0.0);
            } else {
                BillCalculator calculator = (BillCalculator) tariffs.recordSource.getValue();
                // These starting multipliers feed the rate selection below, which may replace them
                // or set them to null before computeBill receives them.
                Double otherRate = 0.95;
                Double halfRate = 0.5;
                Double exemptRate = 0.8;
                ArrayList tariffItems = calculator.surcharges;
                Integer year = bill.year;
                int cycleYear;
                if (year != null) {
                    cycleYear = year;
                } else {
                    cycleYear = 0;
                }
                Integer month = bill.month;
                int cycleMonth = month != null ? month.intValue() : 0;
                // Encodes the cycle as year * 100 + month, so six-digit comparisons order cycles
                // by year, then month. Month 12 of one year is below month 1 of the next. A
                // missing year or month counts as 0.
                int period = cycleYear * 100 + cycleMonth;
                // Số bậc giá đang bật của nhóm giá khách hàng
                int activeCount;
                // Counts entries that are active (null counts as inactive) and whose groupCode
                // equals the bill's tariffGroup. The overflow check fires only if the count wraps
                // past Integer.MAX_VALUE.
                if (tariffItems.isEmpty()) {
                    activeCount = 0;
                } else {
                    int size = tariffItems.size();
                    int index = 0;
                    activeCount = 0;
                    while (index < size) {
                        CustomerInfo item = (CustomerInfo) tariffItems.get(index);
                        index++;
                        Boolean active = item.active;
                        if ((active != null ? active.booleanValue() : false)
                                && Intrinsics.areEqual(item.groupCode, bill.tariffGroup) && ++activeCount < 0) {
                            throw new ArithmeticException("Count overflow has happened.");
                        }
                    }
                }
                // The new pricing needs both a cycle at or after 201904 and at least one active
                // entry for the bill's group.
                boolean newPricing = period >= 201904 && activeCount > 0;
                // A missing month becomes January, so a first-of-month date can still be built.
                Date cycleDate = DateUtils.firstDayOfMonth(cycleYear, cycleMonth == 0 ? 1 : cycleMonth);
                // M3DM caps the HN part of the N split below. DMNK is the per-household allowance
                // for fixed-fee K bills.
                double m3Limit = calculator.getParameter("M3DM");
                double blockRate = calculator.getParameter("DMNK");
                Date effective = DateUtils.parseDate(bill.effectiveDate);
                String effectiveText = bill.effectiveDate;
                // Requires non-empty text that also parses. effective is dereferenced below only
                // when this holds.
                boolean hasEffectiveDate = effectiveText != null && effectiveText.length() != 0 && effective != null;
                Boolean feeExemptFlag = bill.feeExempt;
                boolean feeExempt;
                if (feeExemptFlag != null) {
                    feeExempt = feeExemptFlag;
                } else {
                    feeExempt = false;
                }
                boolean reduced;
                // From 201708 on, reduced comes from the first entry whose groupCode matches,
                // active or not. No match or a null flag gives false; earlier cycles are always
                // false.
                if (period >= 201708) {
                    int size = tariffItems.size();
                    CustomerInfo match = null;
                    for (int index = 0; index < size; index++) {
                        CustomerInfo item = (CustomerInfo) tariffItems.get(index);
                        if (Intrinsics.areEqual(item.groupCode, bill.tariffGroup)) {
                            match = item;
                            break;
                        }
                    }
                    if (match != null && match.reduced != null) {
                        reduced = match.reduced;
                    } else {
                        reduced = false;
                    }
                } else {
                    reduced = false;
                }
                Double volume = bill.consumption;
                String meterCode = bill.meterCode;
                // A missing meter code is passed to the calculator as an empty string.
                if (meterCode == null) {
                    meterCode = "";
                }
                BillCalculator.resetAmounts(bill);
                String tariffType = bill.householdType;
                Boolean exemptFlag = bill.exempt;
                boolean exempt;
                if (exemptFlag != null) {
                    exempt = exemptFlag;
                } else {
                    exempt = false;
                }
                // Hệ số giảm: domesticRate cho phần sinh hoạt, otherRate cho phần còn lại
                Double domesticRate;
                // Both rates stay null for a bill that is not exempt. Exempt percent "20" gives
                // 0.8 for both rates, and "100" gives 0.0 for both. Otherwise the household type
                // decides, and tierFlag is set to 1 whenever a rate is chosen.
                rates: {
                    if (exempt) {
                        String code = bill.exemptPercent;
                        if (code == null) {
                            code = "";
                        }
                        // Only the codes "20" and "100" take this path. Any other code, empty
                        // included, falls through to the household type rules.
                        if (code.length() > 0 && ArraysKt.asList(new String[]{"20", "100"}).contains(code)) {
                            if (code.equals("20")) {
                                domesticRate = exemptRate;
                            } else if (code.equals("100")) {
                                domesticRate = zero;
                                exemptRate = domesticRate;
                            } else {
                                domesticRate = null;
                                exemptRate = null;
                            }
                            if (domesticRate != null || exemptRate != null) {
                                bill.tierFlag = 1;
                            }
                            otherRate = exemptRate;
                        } else {
                            // Type N whose effective date is before the cycle's first day gets 0.5
                            // for both rates.
                            if (Intrinsics.areEqual(tariffType, "N") && hasEffectiveDate) {
                                if (effective.before(cycleDate)) {
                                    bill.tierFlag = 1;
                                    otherRate = halfRate;
                                    domesticRate = otherRate;
                                    break rates;
                                }
                            }
                            // Type D with a discount flag gets 0.5 for both rates.
                            if (Intrinsics.areEqual(tariffType, "D")) {
                                Boolean discount = bill.hasDiscount;
                                if (discount != null ? discount.booleanValue() : false) {
                                    bill.tierFlag = 1;
                                    otherRate = halfRate;
                                    domesticRate = otherRate;
                                    break rates;
                                }
                            }
                            // Types other than D and N get null rates. D without a discount gets
                            // 0.95 for both. N gets 0.95 when its effective date is after the
                            // cycle start or its date text is empty. Any other N case gets null.
                            if (!Intrinsics.areEqual(tariffType, "D")) {
                                if (!Intrinsics.areEqual(tariffType, "N")) {
                                    otherRate = null;
                                    domesticRate = null;
                                } else {
                                    if (hasEffectiveDate) {
                                        if (cycleDate.before(effective)) {
                                            bill.tierFlag = 1;
                                            domesticRate = otherRate;
                                            break rates;
                                        }
                                    }
                                    // Reached for N when the date is equal to the cycle start or
                                    // the text does not parse. Non-empty text then yields null
                                    // rates.
                                    String dateText = bill.effectiveDate;
                                    if (dateText != null && dateText.length() != 0) {
                                        otherRate = null;
                                        domesticRate = null;
                                    } else {
                                        bill.tierFlag = 1;
                                        domesticRate = otherRate;
                                    }
                                }
                            } else {
                                bill.tierFlag = 1;
                                domesticRate = otherRate;
                            }
                        }
                    } else {
                        otherRate = null;
                        domesticRate = null;
                    }
                }
                // Chooses which tariff codes price the bill. Each case applies its results and
                // leaves through break billing.
                billing: {
                    // A type D exempt bill flagged exemptDomestic is priced as a single HD
                    // computation. When a rate applies, a second computation without the rate is
                    // passed to adjustBalance together with the rated one.
                    if (Intrinsics.areEqual(tariffType, "D") && exempt) {
                        Boolean exemptDomestic = bill.exemptDomestic;
                        if (exemptDomestic != null ? exemptDomestic.booleanValue() : false) {
                            ResultHolder hd = calculator.computeBill(cycleDate, volume, "HD", bill.customPrice, domesticRate, meterCode, feeExempt, reduced, newPricing);
                            BillCalculator.applyBilling(bill, hd, ServiceCategory.SH1);
                            BillCalculator.copyTotals(bill, hd);
                            if (domesticRate != null) {
                                BillCalculator.adjustBalance(bill, calculator.computeBill(cycleDate, volume, "HD", bill.customPrice, null, meterCode, feeExempt, reduced, newPricing), hd);
                            }
                            break billing;
                        }
                    }
                    // For type N with an effective date on or after the cycle start, volume is
                    // split at M3DM. With volume 30 and limit 20, HN is priced on 20 and HD on 10.
                    // With volume 15, HN is priced on 15 and HD on 0.
                    if (Intrinsics.areEqual(tariffType, "N") && hasEffectiveDate) {
                        if (!effective.before(cycleDate)) {
                            // Phần trong định mức tính HN, phần vượt tính HD
                            Double total;
                            if ((volume != null ? volume.doubleValue() : 0.0) > m3Limit) {
                                Double limit = m3Limit;
                                total = volume;
                                volume = limit;
                            } else {
                                total = volume;
                            }
                            double rest = (total != null ? total.doubleValue() : 0.0) - (volume != null ? volume.doubleValue() : 0.0);
                            ResultHolder hn = calculator.computeBill(cycleDate, volume, "HN", bill.customPrice, domesticRate, meterCode, feeExempt, reduced, newPricing);
                            BillCalculator.applyBilling(bill, hn, ServiceCategory.SH2);
                            // The HN fee figures go to the secondFee fields, while copyTotals
                            // takes its totals from the HD result only.
                            bill.secondFeeQuantity = hn.feeQuantity;
                            bill.secondFeeUnitPrice = hn.feeUnitPrice;
                            bill.secondFeeNet = hn.feeNet;
                            bill.secondFeeVat = hn.feeVat;
                            ResultHolder hd = calculator.computeBill(cycleDate, rest, "HD", bill.customPrice, otherRate, meterCode, feeExempt, reduced, newPricing);
                            BillCalculator.applyBilling(bill, hd, ServiceCategory.SH1);
                            BillCalculator.copyTotals(bill, hd);
                            // When a rate applied, both parts are priced again without it. Each
                            // part's full-minus-actual water amount is added to carryOver. HN full
                            // 100 actual 95 and HD full 50 actual 47.5, with no prior carry, give
                            // 7.5.
                            if (domesticRate == null && otherRate == null) {
                                break billing;
                            }
                            ResultHolder hnFull = calculator.computeBill(cycleDate, volume, "HN", bill.customPrice, null, meterCode, feeExempt, reduced, newPricing);
                            ResultHolder hdFull = calculator.computeBill(cycleDate, rest, "HD", bill.customPrice, null, meterCode, feeExempt, reduced, newPricing);
                            Double carry = bill.carryOver;
                            double carryValue = carry != null ? carry.doubleValue() : 0.0;
                            Double fullHn = hnFull.waterAmount;
                            double fullHnValue = fullHn != null ? fullHn.doubleValue() : 0.0;
                            Double actualHn = hn.waterAmount;
                            double hnCarry = fullHnValue - (actualHn != null ? actualHn.doubleValue() : 0.0) + carryValue;
                            Double fullHd = hdFull.waterAmount;
                            double fullHdValue = fullHd != null ? fullHd.doubleValue() : 0.0;
                            Double actualHd = hd.waterAmount;
                            bill.carryOver = fullHdValue - (actualHd != null ? actualHd.doubleValue() : 0.0) + hnCarry;
                            break billing;
                        }
                    }
                    // Leaving this block goes to the plain HD computation. That happens for D, for
                    // N with an effective date before the cycle start, and for N with empty date
                    // text. Types other than D, N, Q and K leave billing with no tariff
                    // computation.
                    domestic: {
                        if (!Intrinsics.areEqual(tariffType, "D")) {
                            if (Intrinsics.areEqual(tariffType, "N")) {
                                if (hasEffectiveDate) {
                                    if (!effective.after(cycleDate)) {
                                        break domestic;
                                    }
                                }
                                String dateText = bill.effectiveDate;
                                if (dateText == null || dateText.length() == 0) {
                                    break domestic;
                                }
                            }
                            if (Intrinsics.areEqual(tariffType, "Q")) {
                                // Type Q is priced with code CQ, and reduced is always passed as
                                // false.
                                ResultHolder cq = calculator.computeBill(cycleDate, volume, "CQ", bill.customPrice, domesticRate, meterCode, feeExempt, false, newPricing);
                                BillCalculator.applyBilling(bill, cq, ServiceCategory.CQ);
                                BillCalculator.copyTotals(bill, cq);
                                if (domesticRate != null) {
                                    BillCalculator.adjustBalance(bill, calculator.computeBill(cycleDate, volume, "CQ", bill.customPrice, null, meterCode, feeExempt, false, newPricing), cq);
                                }
                                break billing;
                            }
                            if (Intrinsics.areEqual(tariffType, "K")) {
                                Boolean fixedFee = bill.isFixedFee;
                                // A null fixed-fee flag counts as not fixed, so the whole volume
                                // is priced as KD with otherRate.
                                if (fixedFee != null ? !fixedFee.booleanValue() : true) {
                                    ResultHolder kd = calculator.computeBill(cycleDate, volume, "KD", bill.customPrice, otherRate, meterCode, feeExempt, false, newPricing);
                                    BillCalculator.applyBilling(bill, kd, ServiceCategory.KD);
                                    BillCalculator.copyTotals(bill, kd);
                                    if (otherRate != null) {
                                        BillCalculator.adjustBalance(bill, calculator.computeBill(cycleDate, volume, "KD", bill.customPrice, null, meterCode, feeExempt, false, newPricing), kd);
                                    }
                                } else {
                                    // Phần trong định mức theo số hộ tính HD, phần còn lại tính KD
                                    Integer blocks = bill.householdCount;
                                    double allowance;
                                    // The allowance is household count times DMNK, capped at
                                    // volume. With 3 households and DMNK 4 it is 12. Volume 20
                                    // then splits into HD 12 and KD 8, while volume 9 gives HD 9
                                    // and KD 0.
                                    if ((blocks != null ? blocks.intValue() : 0) > 0) {
                                        Integer blockCount = bill.householdCount;
                                        allowance = (blockCount != null ? blockCount.intValue() : 0) * blockRate;
                                    } else {
                                        allowance = 0.0;
                                    }
                                    if (!((volume != null ? volume.doubleValue() : 0.0) > allowance)) {
                                        if (volume != null) {
                                            allowance = volume;
                                        } else {
                                            allowance = 0.0;
                                        }
                                    }
                                    double rest = (volume != null ? volume.doubleValue() : 0.0) - allowance;
                                    // The HD part is always priced with feeExempt and reduced
                                    // false, unlike the KD part, which takes feeExempt.
                                    ResultHolder hd = calculator.computeBill(cycleDate, allowance, "HD", bill.customPrice, domesticRate, meterCode, false, false, newPricing);
                                    BillCalculator.applyBilling(bill, hd, ServiceCategory.SH1);
                                    BillCalculator.copyTotals(bill, hd);
                                    ResultHolder kd = calculator.computeBill(cycleDate, rest, "KD", bill.customPrice, otherRate, meterCode, feeExempt, false, newPricing);
                                    BillCalculator.applyBilling(bill, kd, ServiceCategory.KD);
                                    // The KD fee figures fill the secondFee fields. The totals
                                    // came from the HD result through copyTotals.
                                    bill.secondFeeQuantity = kd.feeQuantity;
                                    bill.secondFeeUnitPrice = kd.feeUnitPrice;
                                    bill.secondFeeNet = kd.feeNet;
                                    bill.secondFeeVat = kd.feeVat;
                                    // Same carry-over rule as the N split: each part is priced
                                    // again without a rate, and its full-minus-actual water amount
                                    // is added on top of the existing carryOver.
                                    if (domesticRate != null || otherRate != null) {
                                        ResultHolder hdFull = calculator.computeBill(cycleDate, allowance, "HD", bill.customPrice, null, meterCode, false, false, newPricing);
                                        ResultHolder kdFull = calculator.computeBill(cycleDate, rest, "KD", bill.customPrice, null, meterCode, feeExempt, false, newPricing);
                                        Double carry = bill.carryOver;
                                        double carryValue = carry != null ? carry.doubleValue() : 0.0;
                                        Double fullHd = hdFull.waterAmount;
                                        double fullHdValue = fullHd != null ? fullHd.doubleValue() : 0.0;
                                        Double actualHd = hd.waterAmount;
                                        double hdCarry = fullHdValue - (actualHd != null ? actualHd.doubleValue() : 0.0) + carryValue;
                                        Double fullKd = kdFull.waterAmount;
                                        double fullKdValue = fullKd != null ? fullKd.doubleValue() : 0.0;
                                        Double actualKd = kd.waterAmount;
                                        bill.carryOver = fullKdValue - (actualKd != null ? actualKd.doubleValue() : 0.0) + hdCarry;
                                    }
                                }
                            }
                            break billing;
                        }
                    }
                    // The default case prices the full volume as HD, with adjustBalance applied
                    // only when a domestic rate was chosen.
                    ResultHolder hd = calculator.computeBill(cycleDate, volume, "HD", bill.customPrice, domesticRate, meterCode, feeExempt, reduced, newPricing);
                    BillCalculator.applyBilling(bill, hd, ServiceCategory.SH1);
                    BillCalculator.copyTotals(bill, hd);
                    if (domesticRate != null) {
                        BillCalculator.adjustBalance(bill, calculator.computeBill(cycleDate, volume, "HD", bill.customPrice, null, meterCode, feeExempt, reduced, newPricing), hd);
                    }
                }
                // The water charge just computed (the "tiền nước" BillValidator checks) is the one
                // the payment notice and receipt print as TIENNUOC (BillDocument.tienNuoc).
                bill.tienNuoc = bill.totalAmount;
                // waterTotal is energy fee + energy tax + water fee + water tax, rounded, with any
                // null part counted as 0.
                Double energyFee = bill.energyFee;
                double energyFeeValue = energyFee != null ? energyFee.doubleValue() : 0.0;
                Double energyTax = bill.energyTax;
                double energySum = energyFeeValue + (energyTax != null ? energyTax.doubleValue() : 0.0);
                Double waterFee = bill.waterFee;
                double waterSum = energySum + (waterFee != null ? waterFee.doubleValue() : 0.0);
                Double waterTax = bill.waterTax;
                bill.waterTotal = BillCalculator.roundMoney(waterSum + (waterTax != null ? waterTax.doubleValue() : 0.0));
                // garbageTotal is built the same way from the service and environment fees and
                // taxes.
                Double serviceFee = bill.serviceFee;
                double serviceFeeValue = serviceFee != null ? serviceFee.doubleValue() : 0.0;
                Double serviceTax = bill.serviceTax;
                double serviceSum = serviceFeeValue + (serviceTax != null ? serviceTax.doubleValue() : 0.0);
                Double environmentFee = bill.environmentFee;
                double environmentSum = serviceSum + (environmentFee != null ? environmentFee.doubleValue() : 0.0);
                Double environmentTax = bill.environmentTax;
                bill.garbageTotal = BillCalculator.roundMoney(environmentSum + (environmentTax != null ? environmentTax.doubleValue() : 0.0));
                // For fee-exempt bills from 201609 on, the rounded garbage total is subtracted
                // from adjustment and all garbage parts are zeroed. Adjustment 0 and garbage
                // 12,000 become -12,000.
                if (feeExempt && period >= 201609) {
                    Double adjustment = bill.adjustment;
                    double adjustmentValue = adjustment != null ? adjustment.doubleValue() : 0.0;
                    Double roundedTotal = bill.garbageTotal;
                    bill.adjustment = adjustmentValue - (roundedTotal != null ? roundedTotal.doubleValue() : 0.0);
                    bill.garbageTotal = zero;
                    bill.serviceFee = zero;
                    bill.serviceTax = zero;
                    bill.environmentFee = zero;
                    bill.environmentTax = zero;
                }
                // Adjustment is read again after the possible change above. totalDue is adjustment
                // + base + surcharge; amountDue leaves out the surcharge.
                Double adjustment = bill.adjustment;
                double adjustmentValue = adjustment != null ? adjustment.doubleValue() : 0.0;
                Double base = bill.baseAmount;
                double withBase = adjustmentValue + (base != null ? base.doubleValue() : 0.0);
                Double surcharge = bill.surchargeAmount;
                bill.totalDue = withBase + (surcharge != null ? surcharge.doubleValue() : 0.0);
                Double adjustmentAgain = bill.adjustment;
                double adjustmentAgainValue = adjustmentAgain != null ? adjustmentAgain.doubleValue() : 0.0;
                Double baseAgain = bill.baseAmount;
                bill.amountDue = adjustmentAgainValue + (baseAgain != null ? baseAgain.doubleValue() : 0.0);
            }
            // Validation runs after both pricing branches. Its list is returned in the
            // SaveOutcome.
            ArrayList billIssues = BillValidator.validate(bill, tariffs);
            logStep(log, timer, "apply");
            // The steps run in order: save the bill, delete the draft, write the journal. A throw
            // at any step skips the later ones and reaches the caller.
            deps.customerRepo.updateCustomer("ghi", userId, bill);
            logStep(log, timer, "saveEdit");
            OfflineStore draftStore = deps.draftRepo;
            // Deletes every draft row whose idkh equals the saved customer's id.
            draftStore.helper.getWritableDatabase().delete("draft", "idkh=?", new String[]{input.customerId});
            logStep(log, timer, "draft");
            deps.files.appendJournal("ghi", userId, bill);
            logStep(log, timer, "journal");
            // Tự sao lưu sau mỗi 20 lần ghi
            BackupStore backups = deps.files;
            boolean backupDue;
            // The counter changes under the store's lock, so concurrent saves each add exactly
            // one. Counts 1 to 19 do nothing; the 20th resets it to 0 and triggers a backup.
            synchronized (backups.lock) {
                if (++backups.saveCount >= 20) {
                    backups.saveCount = 0;
                    backupDue = true;
                } else {
                    backupDue = false;
                }
            }
            if (backupDue) {
                // A failed automatic backup is caught and the save still completes.
                try {
                    backups.createBackup("tu_dong");
                } catch (Throwable e) {
                    ResultKt.createFailure(e);
                }
            }
            logStep(log, timer, "autoBackup");
            // The callback runs only after the bill, the draft deletion and the journal are all
            // done.
            deps.uiCallback.invoke(input.customerId);
            logStep(log, timer, "onSaved");
            // A failure while writing the timing line is caught, so logging cannot fail the save.
            try {
                Log.i("DowaSave", log.toString());
            } catch (Throwable e) {
                ResultKt.createFailure(e);
            }
            return new SaveOutcome(bill, billIssues);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked generic cast lets any throwable, checked ones included, leave without being
     * declared. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
