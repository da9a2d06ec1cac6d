/*
 * Collects either sync reports or session-expired flags for a BaseActivity, depending on kind. For
 * a report with failed customers, it builds one message listing up to ten of them and shows it in
 * an error dialog, suspending while that call suspends. For a true flag, it restarts the app at
 * LoginActivity.
 */
package app.dialog;

import android.content.Intent;

import dt.dws.jalnetec.presentation.auth.LoginActivity;
import app.sync.SyncReport;
import app.database.ValueMapper;
import common.HashUtil;

// kind 0 reports customers rejected by the server, any other kind handles an expired session.
public final class ServerRejectHandler implements kotlinx.coroutines.flow.FlowCollector {
   public final int kind;
   public final BaseActivity activity;

   public ServerRejectHandler(BaseActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object emit(Object value, kotlin.coroutines.Continuation $continuation) {
      switch (this.kind) {
         case 0: {
            SyncReport report = (SyncReport) value;
            Object result = kotlin.Unit.INSTANCE;
            // lastRejectStamp is static, so a report id is shown at most once across all
            // BaseActivity instances. A report with no failures, or with an id no greater than the
            // last one shown, is skipped.
            if (report != null && !report.failedItems.isEmpty() && report.id > BaseActivity.lastRejectStamp) {
               BaseActivity.lastRejectStamp = report.id;
               // Example: 13 failed customers give ten names on separate lines, each mapped by
               // ValueMapper(2), then one extra line carrying the remaining count 3.
               String names = HashUtil.concat2(kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.take(report.failedItems, 10), "\n", "", "", -1, "...", new ValueMapper(2)),
                     report.failedItems.size() > 10
                     ? HashUtil.concatInt(report.failedItems.size() - 10, "\n… và ", " khách khác") : "");
               String message = "Máy chủ KHÔNG nhận " + report.failedItems.size()
                     + " khách hàng:\n\n" + names
                     + "\n\nĐã TỰ CHUYỂN sang chế độ Offline. Dữ liệu vẫn lưu trên máy (cờ cần truyền) — upload lại bằng nút Upload tuyến.";
               Object shown = DialogUtils.INSTANCE.showError(this.activity, message, "Gửi trực tuyến bị lỗi", $continuation);
               if (shown == kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                  result = shown;
               }
            }

            return result;
         }
         default:
            if ((Boolean) value) {
               BaseActivity activity = this.activity;
               if (!activity.isFinishing()) {
                  // NEW_TASK with CLEAR_TASK empties the back stack behind the login screen. The
                  // isFinishing check keeps an activity that is already closing from launching a
                  // second login.
                  activity.startActivity(
                     new Intent(activity, LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        .putExtra("sessionExpired", true)
                  );
                  activity.finish();
               }
            }

            return kotlin.Unit.INSTANCE;
      }
   }
}
