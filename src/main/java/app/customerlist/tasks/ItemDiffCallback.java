/*
 * Tells RecyclerView list diffing whether two entries are the same item and whether their contents
 * changed, in a mode chosen by kind. Kind 0 compares ListItems. Two customer entries are the same
 * item when they hold the same Bill or Bills with equal non-null customerIds, and their contents
 * match only for the same Bill instance and detail flag. Any other entries match only by
 * reference. Any other kind compares PairItems, by value name for identity and by key plus value
 * id for contents.
 */
package app.customerlist.tasks;

import app.customer.Bill;

public final class ItemDiffCallback extends androidx.recyclerview.widget.DiffUtil.ItemCallback {

   public final int kind;

   public ItemDiffCallback(int kind) {
      super();
      this.kind = kind;
   }

   @Override
   public final boolean areContentsTheSame(Object oldItem, Object newItem) {
      switch (this.kind) {
         case 0:
            ListItem a = (ListItem) oldItem;
            ListItem b = (ListItem) newItem;
            if (a instanceof CustomerItem && b instanceof CustomerItem) {
               CustomerItem ca = (CustomerItem) a;
               Bill ba = ca.customer;
               CustomerItem cb = (CustomerItem) b;
               // Bills are compared by reference, so a new Bill object with identical fields still
               // counts as changed and the row is rebound.
               if (ba != cb.customer || ca.detail != cb.detail) {
                  return false;
               }
            } else if (a != b) {
               return false;
            }
            return true;
         default:
            // Contents match only when both the key and the value's id are equal; the id
            // comparison treats two nulls as equal.
            return ((PairItem) oldItem).key.equals(((PairItem) newItem).key) && kotlin.jvm.internal.Intrinsics.areEqual(((PairItem) oldItem).value.id, ((PairItem) newItem).value.id);
      }
   }

   @Override
   public final boolean areItemsTheSame(Object oldItem, Object newItem) {
      switch (this.kind) {
         case 0:
            ListItem a = (ListItem) oldItem;
            ListItem b = (ListItem) newItem;
            if (a instanceof CustomerItem && b instanceof CustomerItem) {
               Bill ba = ((CustomerItem) a).customer;
               Bill bb = ((CustomerItem) b).customer;
               if (ba != bb) {
                  String uid = ba.customerId;
                  // A null customerId never matches, so two distinct Bill objects without ids are
                  // treated as different items.
                  if (uid == null || !uid.equals(bb.customerId)) {
                     return false;
                  }
               }
            } else if (a != b) {
               return false;
            }
            return true;
         default:
            return kotlin.jvm.internal.Intrinsics.areEqual(((PairItem) oldItem).value.name, ((PairItem) newItem).value.name);
      }
   }
}
