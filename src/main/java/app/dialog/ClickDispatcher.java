/*
 * Routes clicks from several list rows, dialogs and screens through one listener class. The int
 * kind picks one of nine actions, and target and extra carry the two objects that action needs,
 * cast to the expected types on every click. Kinds 0 to 7 each have their own case, and any other
 * value falls to the printer-permission action. A wrong pairing of kind and objects therefore only
 * fails with a ClassCastException when the view is clicked.
 */
package app.dialog;

import dt.dws.jalnetec.R;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.customer.Bill;
import app.customer.CustomerTag;
import app.customerlist.tasks.CustomerListAdapter;
import app.customerlist.tasks.CustomerRowHolder;
import app.customerlist.tasks.FilterListAdapter;
import app.customerlist.tasks.RouteSearchAdapter;
import app.customerlist.tasks.RouteListEntry;
import dt.dws.jalnetec.presentation.detail.ReadingDetailActivity;
import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity;
import app.printer.BluetoothDeviceInfo;
import app.jalnetec.presentation.LabelViewHolder;
import app.jalnetec.presentation.RouteAdapter;
import app.jalnetec.presentation.RouteItem;
import app.jalnetec.presentation.RouteListItem;
import app.billing.tasks.PhotoDeleter;
import app.billing.tasks.DeferredListAction;
import app.billing.tasks.ValueConsumer;

import java.util.ArrayList;

// kind selects which click action runs on target and extra.
public final class ClickDispatcher implements View.OnClickListener {
   public final int kind;
   public final Object target;
   public final Object extra;

   public ClickDispatcher(Object target, int kind, Object extra) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0: {
            kotlin.jvm.internal.Ref.BooleanRef result = (kotlin.jvm.internal.Ref.BooleanRef) this.target;
            Dialog dialog = (Dialog) this.extra;
            // The flag is cleared before dismiss, so any dismiss listener that reads this same
            // BooleanRef sees false.
            result.element = false;
            dialog.dismiss();
            return;
         }
         case 1: {
            RecyclerView.ViewHolder holder = (LabelViewHolder) this.target;
            RouteAdapter adapter = (RouteAdapter) this.extra;
            int position;
            // -1 unless the holder is bound to the adapter currently set on its RecyclerView
            position = holder.getBindingAdapterPosition();

            // A click that arrives while the row is unbound or being removed is dropped, rather
            // than indexing the adapter with -1.
            if (position != RecyclerView.NO_POSITION) {
               RouteListItem listItem = adapter.getItem(position);
               RouteItem item = null;
               // Only RouteItem entries notify the listener; other RouteListItem kinds at that
               // position ignore the click.
               if (listItem instanceof RouteItem) {
                  item = (RouteItem) listItem;
               }

               if (item != null) {
                  ((kotlin.jvm.functions.Function1) adapter.getListener()).invoke(item);
               }
            }

            return;
         }
         case 2: {
            View panel = (LinearLayout) this.target;
            ImageView arrow = (ImageView) this.extra;
            // Any state other than VISIBLE, including INVISIBLE, counts as collapsed and expands.
            boolean expand = panel.getVisibility() != View.VISIBLE;
            panel.setVisibility(expand ? View.VISIBLE : View.GONE);
            arrow.setImageResource(expand ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
            return;
         }
         case 3: {
            ReadingDetailActivity detail = (ReadingDetailActivity) this.target;
            String key = (String) this.extra;
            // The photo leaves the in-memory collection first, so the refresh below already omits
            // it. The PhotoDeleter work runs later in a coroutine on the activity's lifecycle
            // scope, which is cancelled if the activity is destroyed.
            detail.photos.remove(key);
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(detail), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (s, c) -> new PhotoDeleter(detail, key).invoke((kotlin.coroutines.Continuation) c));
            // Views refresh without waiting for the launched deletion to finish.
            detail.refreshViews();
            detail.updateSummary();
            return;
         }
         case 4: {
            ReadingDetailActivity detail = (ReadingDetailActivity) this.target;
            Bill bill = (Bill) this.extra;
            String phone = bill.phone;
            // numbers may be separated by '-', ',' or ';'
            Iterable parts = kotlin.text.StringsKt.split(kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(phone == null ? "" : phone, '-', ';', false), ',', ';', false),
                  new char[]{';'}, false, 0);
            // The list is presized to the part count, falling back to 10 when the Iterable has no
            // known size.
            ArrayList<String> trimmed = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(parts, 10));
            for (String part : (Iterable<String>) parts) {
               trimmed.add(kotlin.text.StringsKt.trim(part).toString());
            }

            ArrayList<String> numbers = new ArrayList<>();
            int size = trimmed.size();
            for (int i = 0; i < size; i++) {
               String number = trimmed.get(i);
               if (number.length() > 0) {
                  numbers.add(number);
               }
            }

            // Example: "0901 111 222, 0912 333 444" becomes "0901 111 222; 0912 333 444", which
            // splits and trims to two numbers, so the choice list opens. A null or blank phone
            // leaves the list empty, and the click does nothing.
            if (!numbers.isEmpty()) {
               // One number dials straight away; two or more open a list whose selection is
               // handled by a ValueConsumer holding the same numbers list.
               if (numbers.size() == 1) {
                  ReadingDetailActivity.dialPhone(detail, kotlin.collections.CollectionsKt.first(numbers));
               } else {
                  DialogUtils.INSTANCE.showChoiceList(detail, "Chọn số điện thoại để gọi", numbers,
                        R.drawable.ic_phone, new ValueConsumer(numbers, detail, 0));
               }
            }

            return;
         }
         case 5: {
            CustomerRowHolder holder = (CustomerRowHolder) this.target;
            CustomerListAdapter adapter = (CustomerListAdapter) this.extra;
            Bill bill = holder.item;
            // item is null while the holder is unbound, and then nothing is reported.
            if (bill != null) {
               adapter.listener.invoke(bill);
            }

            return;
         }
         case 6: {
            FilterListAdapter adapter = (FilterListAdapter) this.target;
            CustomerTag item = (CustomerTag) this.extra;
            // The listener receives only the tag's code, not the whole CustomerTag.
            adapter.listener.invoke(item.code);
            return;
         }
         case 7: {
            RouteSearchAdapter adapter = (RouteSearchAdapter) this.target;
            RouteListEntry item = (RouteListEntry) this.extra;
            // The callback gets only the entry's id.
            adapter.onItemClick.invoke(item.id);
            return;
         }
         default: {
            PrinterSettingActivity settings = (PrinterSettingActivity) this.target;
            BluetoothDeviceInfo device = (BluetoothDeviceInfo) this.extra;
            // A DeferredListAction of kind 2 carries the settings screen and the tapped device
            // into requestPermissions.
            settings.requestPermissions(new DeferredListAction(settings, device, 2));
         }
      }
   }
}
