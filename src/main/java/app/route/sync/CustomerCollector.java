package app.route.sync;

import kotlin.jvm.functions.Function1;

import app.customer.Bill;
import app.jalnetec.presentation.ItemCallback;
import app.route.RouteListHolder;

import common.HashUtil;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import progress.ProgressMessage;
import progress.ProgressStage;

import textutils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Called once for each received Bill. It normalises the bill and appends it to customers, or skips
 * it.
 */
public final class CustomerCollector implements Function1 {
    public final ArrayList customers;
    public final ItemCallback progress;
    public final HashSet seenIds;
    public final ArrayList skipped;
    public final String defaultDate;
    public final RouteListHolder dateHelper;

    public CustomerCollector(ArrayList arrayList, ItemCallback itemCallback, HashSet hashSet, ArrayList arrayList2, String str, RouteListHolder routeListHolder) {
        this.customers = arrayList;
        this.progress = itemCallback;
        this.seenIds = hashSet;
        this.skipped = arrayList2;
        this.defaultDate = str;
        this.dateHelper = routeListHolder;
    }

    @Override
    public final Object invoke(Object obj) {
        Bill bill = (Bill) obj;
        ArrayList arrayList = this.customers;
        // Progress is sent when the list size is a multiple of 25, counted before this bill is
        // added. Skipped bills do not grow the list, so the same count can be reported more than
        // once.
        if (arrayList.size() % 25 == 0) {
            this.progress.onProgress(new ProgressMessage(ProgressStage.RECEIVE, HashUtil.concat(arrayList.size(), "Đang đọc dữ liệu: ", " khách hàng"), null));
        }
        String str = bill.customerId;
        // Bills with a null or empty customerId are dropped and not reported.
        if (str != null && str.length() != 0) {
            if (!this.seenIds.add(str)) {
                // Already collected once: report it as a duplicate
                this.skipped.add(str);
                return Unit.INSTANCE;
            }
        } else {
            return Unit.INSTANCE;
        }
        Boolean bool = bill.customerEntered;
        boolean bankTransfer = bool != null ? bool.booleanValue() : false;
        Boolean bool2 = bill.isPaid;
        boolean isPaid = bool2 != null ? bool2.booleanValue() : false;
        Integer num = bill.entryAlertCount;
        int intValue = num != null ? num.intValue() : 0;
        String str2 = bill.channel;
        // An unpaid bank-transfer bill with method "GDH_BT" and no positive payment status gets
        // channel "app" when channelType is 2. Otherwise it gets "zalo".
        if (bankTransfer && Intrinsics.areEqual(bill.statusCode, "GDH_BT") && intValue <= 0 && !isPaid) {
            Integer num2 = bill.entrySource;
            if (num2 == null || num2.intValue() != 2) {
                str2 = "zalo";
            } else {
                str2 = "app";
            }
        }
        String str3 = bill.date;
        String str4 = str2;
        boolean bankTransfer2 = false;
        // Tests the channel as received, not the rewritten one, and copies amount and period into
        // the old fields.
        if (bankTransfer && Intrinsics.areEqual(bill.channel, "")) {
            bill.oldAmount = bill.amount;
            bill.oldPeriod = bill.period;
        }
        Boolean bool3 = bill.autoPayEnabled;
        boolean booleanValue = bool3 != null ? bool3.booleanValue() : false;
        String str5 = str3;
        // Auto-pay that is enabled but not confirmed, with null counting as unconfirmed, sets
        // channel "auto", uses the sync timestamp as date, and selects the bill.
        if (booleanValue) {
            Boolean bool4 = bill.autoPayConfirmed;
            if (bool4 != null ? !bool4.booleanValue() : true) {
                str4 = "auto";
                str5 = this.defaultDate;
                bankTransfer2 = true;
            }
        }
        // Selection flag derived from the payment state and the original and resulting channel
        if (bankTransfer && !isPaid && intValue == 0 && Intrinsics.areEqual(bill.channel, "")) {
            bankTransfer2 = true;
        }
        // Tests the resulting channel. A paid bank-transfer bill left with an empty channel is
        // never selected, whatever the earlier checks set.
        if (bankTransfer && isPaid && Intrinsics.areEqual(str4, "")) {
            bankTransfer2 = false;
        }
        bill.channel = str4;
        bill.date = str5;
        double d = 0.0d;
        // A null fee, debt or surcharge counts as 0. For example, fee 100 and debt 20 give
        // totalAmount 120, and a surcharge of 5 gives totalDue 125.
        double doubleValue = (bill.fee != null ? bill.fee.doubleValue() : 0.0d) + (bill.debt != null ? bill.debt.doubleValue() : 0.0d);
        bill.totalAmount = doubleValue;
        Double d2 = bill.surcharge;
        if (d2 != null) {
            d = d2.doubleValue();
        }
        bill.totalDue = doubleValue + d;
        bill.remaining = bill.balance;
        Boolean bool5 = Boolean.FALSE;
        // These flags are reset to false for every collected bill; selected takes the computed
        // flag.
        bill.locked = bool5;
        bill.printed = bool5;
        bill.selected = bankTransfer2;
        bill.exported = bool5;
        String str6 = bill.date;
        // Throws NullPointerException when dateHelper is null; the result is unused.
        this.dateHelper.getClass();
        // A parseable date is rewritten as "yyyy/MM/dd HH:mm:ss" with Locale.US. An unparseable
        // one is kept as received, and a null or empty one becomes "".
        if (str6 != null && str6.length() != 0) {
            Date e = DateUtils.parseDate(str6);
            if (e != null) {
                str6 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(e);
                Intrinsics.checkNotNullExpressionValue(str6, "format(...)");
            }
        } else {
            str6 = "";
        }
        bill.date = str6;
        arrayList.add(bill);
        return Unit.INSTANCE;
    }
}
