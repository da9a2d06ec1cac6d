package app.dialog;

import app.sync.SyncManager;
import app.sync.SyncState;

public final class OfflineSwitchHandler implements j2.b_2 {
   public final SyncManager viewModel;
   public final BaseActivity activity;

   public OfflineSwitchHandler(SyncManager viewModel, BaseActivity activity) {
      this.viewModel = viewModel;
      this.activity = activity;
   }

   @Override
   public final Object a(Object value, Q1.c_2 $continuation) {
      String msg = (String) value;
      if (msg != null) {
         SyncManager manager = this.viewModel;
         manager.errorMessage.d(null);
         j2.e_2 syncState = manager.syncState;
         if (syncState.c() == SyncState.NETWORK_ERROR) {
            syncState.d(SyncState.IDLE);
         }

         Object shown = DialogUtils.showNotice(this.activity, msg, "Đã chuyển sang Offline", $continuation);
         if (shown == P1.a_2.COROUTINE_SUSPENDED) {
            return shown;
         }
      }

      return L1.i.a;
   }
}
