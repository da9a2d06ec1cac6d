/*
 * Holds the bill a save produced and the validator's issue list. Equality, hash and text form all
 * use just these two fields.
 */
package app.backup.ui;

import app.customer.Bill;

import java.util.ArrayList;

/**
 * Kết quả lưu: khách hàng đã cập nhật và các lỗi hoá đơn tìm thấy.
 */
public final class SaveOutcome {
    public final Bill bill;
    public final ArrayList billIssues;

    public SaveOutcome(Bill bill, ArrayList billIssues) {
        this.bill = bill;
        this.billIssues = billIssues;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof SaveOutcome)) {
            return false;
        }

        SaveOutcome outcome = (SaveOutcome) other;
        // Compares bill first, so a null bill on this side throws rather than returning false.
        return bill.equals(outcome.bill) && billIssues.equals(outcome.billIssues);
    }

    @Override
    public final int hashCode() {
        // Combines the fields as the issue list's hash plus 31 times the bill's hash.
        return this.billIssues.hashCode() + (this.bill.hashCode() * 0x1F);
    }

    @Override
    public final String toString() {
        return "SaveOutcome(customer=" + this.bill + ", billIssues=" + this.billIssues + ")";
    }
}
