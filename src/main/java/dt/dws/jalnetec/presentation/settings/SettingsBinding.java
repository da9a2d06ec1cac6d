/*
 * Collects the Settings screen's views into one holder of final fields, filled once by the
 * constructor and never changed afterwards, so readers can keep the references. The three info
 * rows are MultiViewBinding handles, each action row is a ViewSettingRowBinding, and the
 * online-mode row has its own binding type. The constructor stores each argument exactly as given,
 * with no checks.
 */
package dt.dws.jalnetec.presentation.settings;

import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.MultiViewBinding;
import app.settings.ViewSettingRowBinding;

import binding.OnlineModeRowBinding;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Views of SettingsActivity's layout (activity_settings): the user block (name, address and the
 * three info rows bound with MultiViewBinding.bindThreeViews), the setting rows, the online-mode
 * switch row and the toolbar.
 */
public final class SettingsBinding {
    public final LinearLayout root;
    /**
     * These three rows share one type, so their position in the constructor call decides which
     * field gets which row; a swap would still compile but fill the wrong row.
     */
    public final MultiViewBinding employeeIdRow;
    public final MultiViewBinding workplaceRow;
    public final MultiViewBinding phoneRow;
    public final ViewSettingRowBinding passwordRow;
    public final ViewSettingRowBinding phoneChangeRow;
    public final ViewSettingRowBinding fontRow;
    public final ViewSettingRowBinding printerRow;
    public final OnlineModeRowBinding switchRow;
    public final ViewSettingRowBinding sampleRow;
    public final ViewSettingRowBinding uploadRow;
    public final ViewSettingRowBinding backupRow;
    public final ViewSettingRowBinding restoreRow;
    public final MaterialToolbar toolbar;
    public final TextView nameView;
    public final TextView addressView;

    /**
     * Eight ViewSettingRowBinding parameters of the same type sit among the others, and their
     * order here is the only thing tying each one to its field, so every caller must match it
     * exactly.
     */
    public SettingsBinding(LinearLayout root, MultiViewBinding employeeIdRow, MultiViewBinding workplaceRow,
            MultiViewBinding phoneRow, ViewSettingRowBinding passwordRow, ViewSettingRowBinding phoneChangeRow,
            ViewSettingRowBinding fontRow, ViewSettingRowBinding printerRow, OnlineModeRowBinding switchRow,
            ViewSettingRowBinding sampleRow, ViewSettingRowBinding uploadRow, ViewSettingRowBinding backupRow,
            ViewSettingRowBinding restoreRow, MaterialToolbar toolbar, TextView nameView, TextView addressView) {
        this.root = root;
        this.employeeIdRow = employeeIdRow;
        this.workplaceRow = workplaceRow;
        this.phoneRow = phoneRow;
        this.passwordRow = passwordRow;
        this.phoneChangeRow = phoneChangeRow;
        this.fontRow = fontRow;
        this.printerRow = printerRow;
        this.switchRow = switchRow;
        this.sampleRow = sampleRow;
        this.uploadRow = uploadRow;
        this.backupRow = backupRow;
        this.restoreRow = restoreRow;
        this.toolbar = toolbar;
        this.nameView = nameView;
        this.addressView = addressView;
    }
}
