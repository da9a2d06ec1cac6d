/*
 * Collects nullable message strings from a flow and ignores nulls. For each non-null message it
 * clears the sync manager's error message, moves a NETWORK_ERROR sync state back to IDLE and
 * leaves any other state as it is. It then shows the message in a result dialog, suspending until
 * that call resumes.
 */
package app.dialog;

import app.sync.SyncManager;
import app.sync.SyncState;

public final class OfflineSwitchHandler implements kotlinx.coroutines.flow.FlowCollector {
   public final SyncManager syncManager;
   public final BaseActivity activity;

   public OfflineSwitchHandler(SyncManager syncManager, BaseActivity activity) {
      this.syncManager = syncManager;
      this.activity = activity;
   }

   @Override
   public final Object emit(Object value, kotlin.coroutines.Continuation $continuation) {
      String msg = (String) value;
      if (msg != null) {
         SyncManager manager = this.syncManager;
         manager.errorMessage.setValue(null);
         kotlinx.coroutines.flow.MutableStateFlow syncState = manager.syncState;
         if (syncState.getValue() == SyncState.NETWORK_ERROR) {
            syncState.setValue(SyncState.IDLE);
         }

         Object shown = DialogUtils.INSTANCE.showResultDialog(this.activity, msg, "Đã chuyển sang Offline", $continuation);
         // A suspended dialog call hands COROUTINE_SUSPENDED back so the collector suspends too;
         // any other outcome finishes with Unit.
         if (shown == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return shown;
         }
      }

      return kotlin.Unit.INSTANCE;
   }
}
