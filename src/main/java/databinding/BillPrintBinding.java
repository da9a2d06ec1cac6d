package databinding;

import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

import dt.dws.jalnetec.R;

/**
 * Views of the bill print screen (layout activity_bill_print), looked up once by
 * BillPrintActivity.onCreate.
 */
public final class BillPrintBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    /** Shown while the customer loads. */
    public final CircularProgressIndicator progress;
    /** Why nothing can be printed (customer not found, no print right). */
    public final TextView message;
    /** The customer card, the printed values and the print history; shown once loaded. */
    public final LinearLayout content;
    public final TextView customerName;
    /** IDKH, customer code, route and position. */
    public final TextView customerInfo;
    public final TextView customerAddress;
    public final TextView period;
    /** Label / value rows of the printed values. */
    public final LinearLayout rows;
    /** How often and when the notice and the receipt were printed. */
    public final TextView printHistory;
    public final ImageView printerIcon;
    public final TextView printerName;
    public final TextView printerStatus;
    public final MaterialButton connectButton;
    /** Opens the printer settings screen. */
    public final MaterialButton settingsButton;
    /** "In phiếu báo" (PHIEU_BAO). */
    public final MaterialButton printNoticeButton;
    /** "In biên nhận" (BIEN_NHAN). */
    public final MaterialButton printReceiptButton;

    private BillPrintBinding(LinearLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.progress = root.findViewById(R.id.bill_progress);
        this.message = root.findViewById(R.id.bill_message);
        this.content = root.findViewById(R.id.bill_content);
        this.customerName = root.findViewById(R.id.bill_customer_name);
        this.customerInfo = root.findViewById(R.id.bill_customer_info);
        this.customerAddress = root.findViewById(R.id.bill_customer_address);
        this.period = root.findViewById(R.id.bill_period);
        this.rows = root.findViewById(R.id.bill_rows);
        this.printHistory = root.findViewById(R.id.bill_print_history);
        this.printerIcon = root.findViewById(R.id.bill_printer_icon);
        this.printerName = root.findViewById(R.id.bill_printer_name);
        this.printerStatus = root.findViewById(R.id.bill_printer_status);
        this.connectButton = root.findViewById(R.id.bill_printer_connect);
        this.settingsButton = root.findViewById(R.id.bill_printer_settings);
        this.printNoticeButton = root.findViewById(R.id.bill_print_notice);
        this.printReceiptButton = root.findViewById(R.id.bill_print_receipt);
    }

    public static BillPrintBinding inflate(LayoutInflater inflater) {
        return new BillPrintBinding((LinearLayout) inflater.inflate(R.layout.activity_bill_print, null, false));
    }
}
