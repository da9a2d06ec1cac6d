/*
 * Records a print event on a customer's bill and saves it. It loads the bill by key, marks it
 * recorded, and by the print type's ordinal raises the count and time of one print kind or the
 * other. For ordinal 1 it also stores the cashier name. The bill is then written to the customer
 * store and appended to the journal under the action "in_bn" or "in_pb", the UI callback gets the
 * customer id, and the updated bill is returned.
 */
package app.backup.ui;

import app.auth.UserSession;

import app.customer.Bill;

import app.database.OfflineStore;

import errors.ApiException;

import app.meterreading.PrintType;

import app.printing.User;

import textutils.DateUtils;

import backup.BackupStore;

public final class RecordVisitCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final BackupScreen repository;
    public final String customerKey;
    public final PrintType kind;

    public RecordVisitCoroutine(BackupScreen repository, String customerKey, PrintType kind, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.repository = repository;
        this.customerKey = customerKey;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) receiver;
        return ((RecordVisitCoroutine) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object receiver, kotlin.coroutines.Continuation completion) {
        return new RecordVisitCoroutine(repository, customerKey, kind, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            kotlin.ResultKt.throwOnFailure(result);
            BackupScreen repository = this.repository;
            UserSession session = repository.session;
            OfflineStore store = repository.customerRepo;
            Bill bill = store.getCustomer(customerKey);
            if (bill == null) {
                // An unknown key stops the run with an ApiException whose message is a not-found
                // text followed by the key, and nothing is written.
                throw new ApiException("Không tìm thấy khách hàng ".concat(customerKey), null, null, null, 14);
            }
            String userId = session.getUserId();
            User user = session.getCurrentUser();
            String userName = user != null ? user.name : null;

            String timestamp = DateUtils.formatNow("dd/MM/yyyy HH:mm");
            PrintType printType = kind;
            // The bill is changed in memory before the ordinal check, so a throw from that check
            // leaves these edits unsaved.
            bill.recorded = Boolean.TRUE;
            int ordinal = printType.ordinal();

            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw new kotlin.NoWhenBranchMatchedException();
                }
                Integer in = bill.inCount;
                // A null count is read as zero, so null becomes 1 and 2 becomes 3.
                bill.inCount = (in != null ? in.intValue() : 0) + 1;
                bill.inTime = timestamp;
                bill.cashierName = userName;
            } else {
                Integer pb = bill.pbCount;
                bill.pbCount = (pb != null ? pb.intValue() : 0) + 1;
                bill.pbTime = timestamp;
            }

            String action = printType == PrintType.BIEN_NHAN ? "in_bn" : "in_pb";
            // The same action string goes to both the store update and the journal entry.
            store.updateCustomer(action, userId, bill);
            repository.files.appendJournal(action, userId, bill);
            String customerId = bill.customerId;
            if (customerId != null) {
                // This runs only after both writes, so the UI is told about a bill that is already
                // saved.
                repository.uiCallback.invoke(customerId);
            }
            return bill;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
