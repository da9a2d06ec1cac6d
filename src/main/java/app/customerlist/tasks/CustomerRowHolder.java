/*
 * Holds one customer row: its view binding, the label and badge columns built inside the binding's
 * two frames, and the Bill last bound to it. The holder and the adapter go to a ClickDispatcher on
 * the row root. formatValue renders a nullable reading, with null shown the same as 0.0.
 */
package app.customerlist.tasks;


import app.backup.ui.BackupScreen;
import app.customer.Bill;
import textutils.DateUtils;
import app.dialog.ClickDispatcher;

public final class CustomerRowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

   public final CustomerRowBinding binding;
   public Bill item;
   public final BadgeColumn badgeColumn;
   public final LabelColumn labelColumn;

   public CustomerRowHolder(CustomerListAdapter adapter, CustomerRowBinding viewBinding) {
      super(viewBinding.root);
      this.binding = viewBinding;
      this.labelColumn = new LabelColumn(viewBinding.labelFrame);
      this.badgeColumn = new BadgeColumn(viewBinding.badgeFrame);
      viewBinding.root.setOnClickListener(new ClickDispatcher(this, 5, adapter));
   }

   public static final String formatValue(Double reading) {
      Double value = reading != null ? reading : Double.valueOf(0.0d);
      return DateUtils.formatReading(value);
   }
}
