package databinding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import dt.dws.jalnetec.R;

/**
 * Views of the reading screen (layout activity_reading_detail), looked up once by
 * ReadingDetailActivity.onCreate.
 */
public final class ReadingDetailBinding {
    public final LinearLayout root;
    public final MaterialToolbar toolbar;
    public final ScrollView scroll;
    public final TextView customerName;
    /** Shows and hides {@link #customerDetails}. */
    public final TextView detailsToggle;
    /** IDKH, route and position. */
    public final TextView customerInfo;
    public final TextView customerAddress;
    /** The phone numbers; a tap calls one of them. */
    public final TextView customerPhone;
    public final TextView customerDetails;
    /** The self-reading (Zalo / app) and automatic-reading sections. */
    public final LinearLayout sections;
    /** The reading note ("GHI CHÚ:"). */
    public final LinearLayout noteSection;
    /** "Ghi chú tháng trước": notes of earlier periods. */
    public final TextView historyButton;
    /** "Liên kết Zalo / App": the customer's linked accounts. */
    public final TextView contactsButton;
    /** The customer note; a tap opens the note screen. */
    public final TextView customerNoteText;
    /** The new index (CSM). */
    public final EditText readingEdit;
    /** The consumption (M³TT); filled from the new index unless the reader changes it. */
    public final EditText consumptionEdit;
    public final TextView summaryText;
    public final Chip coRacChip;
    public final Chip nhaKhongOChip;
    public final Chip smsChip;
    public final Chip thayDongHoChip;
    public final Chip keepM3ttChip;
    /** The standard reading-note reasons. */
    public final MaterialButton noteListButton;
    /** The note screen for the reading note. */
    public final MaterialButton noteEditButton;
    public final LinearLayout photoList;
    public final ImageButton cameraButton;
    public final TextView locationText;
    public final MaterialButton prevButton;
    public final MaterialButton saveButton;
    public final MaterialButton nextButton;

    private ReadingDetailBinding(LinearLayout root) {
        this.root = root;
        this.toolbar = root.findViewById(R.id.toolbar);
        this.scroll = root.findViewById(R.id.reading_scroll);
        this.customerName = root.findViewById(R.id.reading_customer_name);
        this.detailsToggle = root.findViewById(R.id.reading_details_toggle);
        this.customerInfo = root.findViewById(R.id.reading_customer_info);
        this.customerAddress = root.findViewById(R.id.reading_customer_address);
        this.customerPhone = root.findViewById(R.id.reading_customer_phone);
        this.customerDetails = root.findViewById(R.id.reading_customer_details);
        this.sections = root.findViewById(R.id.reading_sections);
        this.noteSection = root.findViewById(R.id.reading_note_section);
        this.historyButton = root.findViewById(R.id.reading_history_button);
        this.contactsButton = root.findViewById(R.id.reading_contacts_button);
        this.customerNoteText = root.findViewById(R.id.reading_customer_note);
        this.readingEdit = root.findViewById(R.id.reading_csm_input);
        this.consumptionEdit = root.findViewById(R.id.reading_m3tt_input);
        this.summaryText = root.findViewById(R.id.reading_summary);
        this.coRacChip = root.findViewById(R.id.reading_flag_corac);
        this.nhaKhongOChip = root.findViewById(R.id.reading_flag_nhakhongo);
        this.smsChip = root.findViewById(R.id.reading_flag_sms);
        this.thayDongHoChip = root.findViewById(R.id.reading_flag_thaydh);
        this.keepM3ttChip = root.findViewById(R.id.reading_flag_keepm3tt);
        this.noteListButton = root.findViewById(R.id.reading_note_list_button);
        this.noteEditButton = root.findViewById(R.id.reading_note_edit_button);
        this.photoList = root.findViewById(R.id.reading_photo_list);
        this.cameraButton = root.findViewById(R.id.reading_camera_button);
        this.locationText = root.findViewById(R.id.reading_location);
        this.prevButton = root.findViewById(R.id.reading_prev_button);
        this.saveButton = root.findViewById(R.id.reading_save_button);
        this.nextButton = root.findViewById(R.id.reading_next_button);
    }

    public static ReadingDetailBinding inflate(LayoutInflater inflater) {
        return new ReadingDetailBinding((LinearLayout) inflater.inflate(R.layout.activity_reading_detail, null, false));
    }
}
