package app.customerlist.tasks;

import app.customer.Bill;

/**
 * One callback serves two lists: kind 0 compares ListItem rows, and any other kind casts both
 * arguments to PairItem.
 */
public final class ItemDiffCallback extends i0.c_2 {

   public final int kind;

   public ItemDiffCallback(int i) {
      super();
      this.kind = i;
   }

   @Override
   public final boolean a(Object obj, Object obj2) {
      switch (this.kind) {
         case 0:
            ListItem a = (ListItem) obj;
            ListItem b = (ListItem) obj2;
            if (a instanceof CustomerItem && b instanceof CustomerItem) {
               CustomerItem ca = (CustomerItem) a;
               Bill ba = ca.customer;
               CustomerItem cb = (CustomerItem) b;
               if (ba != cb.customer || ca.detail != cb.detail) {
                  return false;
               }
            } else if (a != b) {
               return false;
            }
            return true;
         default:
            return ((PairItem) obj).key.equals(((PairItem) obj2).key) && Y1.g_2.b(((PairItem) obj).value.id, ((PairItem) obj2).value.id);
      }
   }

   @Override
   public final boolean b(Object obj, Object obj2) {
      switch (this.kind) {
         case 0:
            ListItem a = (ListItem) obj;
            ListItem b = (ListItem) obj2;
            if (a instanceof CustomerItem && b instanceof CustomerItem) {
               Bill ba = ((CustomerItem) a).customer;
               Bill bb = ((CustomerItem) b).customer;
               if (ba != bb) {
                  String uid = ba.uid;
                  if (uid == null || !uid.equals(bb.uid)) {
                     return false;
                  }
               }
            } else if (a != b) {
               return false;
            }
            return true;
         default:
            return Y1.g_2.b(((PairItem) obj).value.name, ((PairItem) obj2).value.name);
      }
   }
}
