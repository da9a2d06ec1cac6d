package app.dialog;

import android.view.View;

import g2.g0_2;
import g2.l0;
import app.sync.LatestRouteState;
import app.sync.SyncManager;
import app.sync.SyncState;
import util.HashUtil;

// Shows the sending progress and result in the activity's bottom bar.
public final class SendStatusHandler implements j2.b_2 {
   public final BaseActivity activity;
   public final SyncManager viewModel;
   public final g2.t_2 scope;

   public SendStatusHandler(BaseActivity activity, SyncManager viewModel, g2.t_2 scope) {
      this.activity = activity;
      this.viewModel = viewModel;
      this.scope = scope;
   }

   @Override
   public final Object a(Object value, Q1.c_2 $completion) {
      L1.c_2 pair = (L1.c_2) value;
      SyncState state = (SyncState) pair.f;
      int pending = ((Number) pair.g).intValue();
      BaseActivity activity = this.activity;
      if (state == SyncState.SENDING) {
         l0 job = activity.startBusyJob;
         if (job != null) {
            g2.w_2.b(job);
         }

         // This flag marks that the next IDLE ends a send. Without it, an IDLE reached another way
         // would show a result.
         activity.sending = true;
         String countText;
         // A zero or negative count shows no count text.
         if (pending > 0) {
            countText = HashUtil.concatInt(pending, " ", " mục");
         } else {
            countText = "";
         }

         activity.showBottomBar(HashUtil.concat3("Trực tuyến • đang gửi", countText, "…"), true, false);
      } else if (state == SyncState.IDLE && activity.sending) {
         activity.sending = false;
         LatestRouteState routeState = (LatestRouteState) viewModel.latestRouteState.c();
         int failed;
         // A missing route state counts as zero failures, so the bar reports success.
         if (routeState != null) {
            failed = routeState.failedItems.size();
         } else {
            failed = 0;
         }

         if (failed == 0) {
            activity.showBottomBar("Đã gửi xong", false, false);
         } else {
            activity.showBottomBar(HashUtil.concatInt(failed, "Gửi lỗi ", " mục — chưa lên máy chủ"), false, true);
         }

         // startBusyJob is overwritten just below, so the old one is handed to g2.w_2.b first.
         l0 job = activity.startBusyJob;
         if (job != null) {
            g2.w_2.b(job);
         }

         HideViewDelayContinuation hideDelay = new HideViewDelayContinuation(failed, activity, null);
         activity.startBusyJob = g2.w_2.j(scope, null, hideDelay, 3);
      } else {
         activity.sending = false;
         g0_2 job = activity.startBusyJob;
         if (job == null || !job.a()) {
            View bottomBar = activity.bottomBar;
            if (bottomBar != null) {
               bottomBar.setVisibility(8);
            }
         }
      }

      return L1.i.a;
   }
}
