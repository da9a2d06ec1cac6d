/*
 * Takes one downloaded bill per invoke call and decides whether to keep it, working only on the
 * list and set handed in by the caller, which reads them once the download is done. Bills without
 * a customer id are dropped and repeats of an id go to duplicateIds. Each new bill gets its
 * channel, date, totals and state flags rewritten before it is appended to customers. A progress
 * message is posted every 25 kept bills.
 */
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

public final class CustomerCollector implements Function1 {
    public final ArrayList customers;
    public final ItemCallback progress;
    public final HashSet seenIds;
    public final ArrayList duplicateIds;
    /**
     * Date given to bills switched to the "auto" channel; RouteCustomerSync passes the download
     * start time formatted as dd/MM/yyyy HH:mm:ss.
     */
    public final String defaultDate;
    public final RouteListHolder services;

    public CustomerCollector(ArrayList customers, ItemCallback progress, HashSet seenIds, ArrayList duplicateIds, String defaultDate, RouteListHolder services) {
        this.customers = customers;
        this.progress = progress;
        this.seenIds = seenIds;
        this.duplicateIds = duplicateIds;
        this.defaultDate = defaultDate;
        this.services = services;
    }

    @Override
    public final Object invoke(Object arg) {
        Bill bill = (Bill) arg;
        ArrayList customers = this.customers;
        // Checked before the bill is added, so messages fire at sizes 0, 25, 50 and so on,
        // including the first call on an empty list. Dropped or duplicate bills do not grow the
        // list, so the same count can be reported more than once.
        if (customers.size() % 25 == 0) {
            this.progress.onProgress(new ProgressMessage(ProgressStage.RECEIVE, HashUtil.concat(customers.size(), "Đang đọc dữ liệu: ", " khách hàng"), null));
        }
        String customerId = bill.customerId;
        if (customerId != null && customerId.length() != 0) {
            // HashSet.add returns false for an id already present, so the first bill with an id is
            // kept and each later one with that id only lands in duplicateIds.
            if (!this.seenIds.add(customerId)) {
                // Already collected once: report it as a duplicate
                this.duplicateIds.add(customerId);
                return Unit.INSTANCE;
            }
        } else {
            // A null or empty customer id drops the bill without recording it anywhere.
            return Unit.INSTANCE;
        }
        Boolean enteredFlag = bill.customerEntered;
        // Missing boolean flags count as false and a missing alert count as 0, so a null never
        // blocks the checks below.
        boolean customerEntered = enteredFlag != null ? enteredFlag.booleanValue() : false;
        Boolean paid = bill.isPaid;
        boolean isPaid = paid != null ? paid.booleanValue() : false;
        Integer alertCount = bill.entryAlertCount;
        int alertCountValue = alertCount != null ? alertCount.intValue() : 0;
        String channel = bill.channel;
        // An unpaid reading entered by the customer, with status "GDH_BT" and no entry alert, gets
        // channel "app" when entrySource is 2. Otherwise it gets "zalo".
        if (customerEntered && Intrinsics.areEqual(bill.statusCode, "GDH_BT") && alertCountValue <= 0 && !isPaid) {
            Integer entrySource = bill.entrySource;
            if (entrySource == null || entrySource.intValue() != 2) {
                channel = "zalo";
            } else {
                channel = "app";
            }
        }
        String receivedDate = bill.date;
        String newChannel = channel;
        boolean select = false;
        // Reads the bill's incoming channel, which is only overwritten further down. A
        // customer-entered bill arriving with an empty channel copies its amount and period into
        // oldAmount and oldPeriod.
        if (customerEntered && Intrinsics.areEqual(bill.channel, "")) {
            bill.oldAmount = bill.amount;
            bill.oldPeriod = bill.period;
        }
        Boolean autoPay = bill.autoPayEnabled;
        boolean autoPayEnabled = autoPay != null ? autoPay.booleanValue() : false;
        String newDate = receivedDate;
        if (autoPayEnabled) {
            Boolean autoPayConfirmed = bill.autoPayConfirmed;
            // Enabled auto-pay with a null or false confirmation overrides any channel chosen
            // above with "auto", replaces the date with defaultDate and selects the bill.
            if (autoPayConfirmed != null ? !autoPayConfirmed.booleanValue() : true) {
                newChannel = "auto";
                newDate = this.defaultDate;
                select = true;
            }
        }
        // Selection flag derived from the payment state and the original and resulting channel
        if (customerEntered && !isPaid && alertCountValue == 0 && Intrinsics.areEqual(bill.channel, "")) {
            select = true;
        }
        // Tests the resulting channel. A paid customer-entered bill left with an empty channel is
        // never selected, whatever the earlier checks set.
        if (customerEntered && isPaid && Intrinsics.areEqual(newChannel, "")) {
            select = false;
        }
        bill.channel = newChannel;
        bill.date = newDate;
        double surchargeValue = 0.0d;
        // Any missing part counts as 0. For example, fee 100.0, debt 20.0 and surcharge 5.0 give
        // totalAmount 120.0 and totalDue 125.0.
        double totalAmount = (bill.fee != null ? bill.fee.doubleValue() : 0.0d) + (bill.debt != null ? bill.debt.doubleValue() : 0.0d);
        bill.totalAmount = totalAmount;
        Double surcharge = bill.surcharge;
        if (surcharge != null) {
            surchargeValue = surcharge.doubleValue();
        }
        bill.totalDue = totalAmount + surchargeValue;
        bill.remaining = bill.balance;
        bill.locked = Boolean.FALSE;
        bill.printed = Boolean.FALSE;
        bill.selected = select;
        bill.exported = Boolean.FALSE;
        String date = bill.date;
        // Throws NullPointerException when services is null; the result is unused.
        this.services.getClass();
        // A non-empty date that DateUtils can parse is rewritten as yyyy/MM/dd HH:mm:ss. One it
        // cannot parse is kept as received, and a null or empty date becomes an empty string.
        if (date != null && date.length() != 0) {
            Date parsed = DateUtils.parseDate(date);
            if (parsed != null) {
                date = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(parsed);
                Intrinsics.checkNotNullExpressionValue(date, "format(...)");
            }
        } else {
            date = "";
        }
        bill.date = date;
        customers.add(bill);
        return Unit.INSTANCE;
    }
}
