/*
 * Collects pairs of sync state and pending item count and drives the activity's bottom bar and its
 * sending flag. SENDING cancels any running startBusyJob and shows the progress text. The first
 * IDLE after sending reads the last sync report, shows success or a failure count, and launches a
 * HideViewDelayContinuation job into startBusyJob. Any other state clears the flag and hides the
 * bar only when no such job is active. The sending field tells the IDLE that ends a send apart
 * from an idle state seen without one.
 */
package app.dialog;

import android.view.View;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import app.sync.SyncReport;
import app.sync.SyncManager;
import app.sync.SyncState;
import common.HashUtil;

// Shows the sending progress and result in the activity's bottom bar.
public final class SendStatusHandler implements kotlinx.coroutines.flow.FlowCollector {
   public final BaseActivity activity;
   public final SyncManager syncManager;
   public final CoroutineScope scope;

   public SendStatusHandler(BaseActivity activity, SyncManager syncManager, CoroutineScope scope) {
      this.activity = activity;
      this.syncManager = syncManager;
      this.scope = scope;
   }

   @Override
   public final Object emit(Object value, kotlin.coroutines.Continuation $completion) {
      kotlin.Pair pair = (kotlin.Pair) value;
      SyncState state = (SyncState) pair.getFirst();
      int pending = ((Number) pair.getSecond()).intValue();
      BaseActivity activity = this.activity;
      if (state == SyncState.SENDING) {
         Job job = activity.startBusyJob;
         if (job != null) {
            // Cancelling here stops a job left over from an earlier send from running on while
            // this send is in progress.
            job.cancel(null);
         }

         activity.sending = true;
         String countText;
         // A pending count of zero or less adds no count text.
         if (pending > 0) {
            countText = HashUtil.concatInt(pending, " ", " mục");
         } else {
            countText = "";
         }

         activity.showBottomBar(HashUtil.concat3("Trực tuyến • đang gửi", countText, "…"), true, false);
      } else if (state == SyncState.IDLE && activity.sending) {
         activity.sending = false;
         SyncReport report = syncManager.lastSyncInfo.getValue();
         int failed;
         // A missing sync report counts as zero failures, so the bar reports success.
         if (report != null) {
            failed = report.failedItems.size();
         } else {
            failed = 0;
         }

         if (failed == 0) {
            activity.showBottomBar("Đã gửi xong", false, false);
         } else {
            activity.showBottomBar(HashUtil.concatInt(failed, "Gửi lỗi ", " mục — chưa lên máy chủ"), false, true);
         }

         // startBusyJob is overwritten just below, so the old one is cancelled first.
         Job job = activity.startBusyJob;
         if (job != null) {
            job.cancel(null);
         }

         HideViewDelayContinuation hideDelay = new HideViewDelayContinuation(failed, activity, null);
         activity.startBusyJob = kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, hideDelay);
      } else {
         activity.sending = false;
         Job job = activity.startBusyJob;
         // A job that is still active keeps the bar up, so a later state change does not hide the
         // bar that job is handling.
         if (job == null || !job.isActive()) {
            View bottomBar = activity.bottomBar;
            if (bottomBar != null) {
               bottomBar.setVisibility(View.GONE);
            }
         }
      }

      return kotlin.Unit.INSTANCE;
   }
}
