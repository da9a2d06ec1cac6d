package app.api;

import app.dialog.BaseActivity;
import app.dialog.DialogUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import app.route.RouteListHolder;
import app.route.sync.CustomerCollector;
import app.sync.SyncManager;
import app.customerlist.tasks.LabelColumn;
import app.meterreading.MeterChecker;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.detail.NoteActivity;
import dt.dws.jalnetec.presentation.reading.FilterReadingActivity;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.AbstractCollection;

import app.net.util.ViewFinder;

import kotlin.text.StringsKt;

/**
 * A single Function1 whose behaviour is selected by [kind].
 */
public final class UiCallback implements Function1 {
    /**
     * The type of target depends on kind. A kind that does not match the class of target fails
     * with ClassCastException.
     */
    public final int kind;
    public final Object target;

    public UiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            /* cặp (khóa, giá trị) nếu giá trị không rỗng và khác "null" */
            case 0:{
                JSONObject data = (JSONObject)target;
                String k = (String) obj;

                String value = data.optString(k);
                Intrinsics.checkNotNull(value);

                // The key is left out when the value is the text "null" or fails the e_2.k0 test.
                String v = !StringsKt.isBlank(value) && !value.equals("null") ? value : null;
                if (v != null) return new Pair(k, v);
                else return null;
            }
            case 1:{
                Ref.ObjectRef layout = (Ref.ObjectRef)target;
                JSONObject listData = (JSONObject) obj;

                Intrinsics.checkNotNullParameter(listData, "it");
                layout.element = listData;
                break;
            }
            case 2:{
                CustomerCollector owner = (CustomerCollector)target;
                JSONObject it = (JSONObject) obj;

                Intrinsics.checkNotNullParameter(it, "it");
                owner.invoke(ViewFinder.parseCustomer(it));
                break;
            }
            case 3:{
                DataActivity this_ = (DataActivity)target;
                Throwable err = (Throwable) obj;
                int stateIdle = DataActivity.STATE_IDLE;

                Intrinsics.checkNotNullParameter(err, "it");
                DialogUtils.showErrorMessage(this_,BaseActivity.errorMessage(err));
                break;
            }
            /* nối dòng vào nội dung ghi chú */
            case 4:{
                NoteActivity owner = (NoteActivity) target;
                String line = (String) obj;

                ExecutorService executorService =  NoteActivity.EXECUTOR;
                Intrinsics.checkNotNullParameter(line, "line");

                String next = MeterChecker.appendUniqueLine(owner.getNoteText(), line);

                // A null binding throws at either check, so the line is never dropped silently.
                if (owner.binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                ((EditText) owner.binding.noteInput).setText(next);

                if (owner.binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                ((EditText) owner.binding.noteInput).setSelection(next.length());
                break;
            }
            case 5:{
                LabelColumn innerTextView = (LabelColumn) target;
                TextView textView = (TextView) innerTextView.textView;
                int height40 = ((Integer) obj).intValue();

                Context context = (Context) innerTextView.ctx;

                Intrinsics.checkNotNullExpressionValue(context, "ctx");
                // setPadding takes left, top, right, bottom, so obj becomes the left padding. Top
                // and bottom are inset plus x2.d.z(context, 5), right is inset plus
                // x2.d.z(context, 10); the variable names do not follow that order.
                int start = app.util.UiUtils.dpToPx(context, 5) + innerTextView.inset;

                int bottom = innerTextView.inset;
                int end = app.util.UiUtils.dpToPx(context, 10) + bottom;

                int bottom1 = innerTextView.inset;
                int bottom2 = app.util.UiUtils.dpToPx(context, 5) + bottom1;

                textView.setPadding(height40, start, end, bottom2);
                break;
            }
            case 6:{
                FilterReadingActivity activity = (FilterReadingActivity) target;
                String id = (String) obj;
                int noSelection = FilterReadingActivity.DEFAULT_FILTER;

                Intrinsics.checkNotNullParameter(id, "id");
                // -1 is Activity.RESULT_OK; the picked id is returned under "filterId" and the
                // screen closes.
                activity.setResult(-1, new Intent().putExtra("filterId", id));
                activity.finish();
                break;
            }
            case 7:{
                AbstractCollection arg = (AbstractCollection) target;
                Object it = obj;

                // A collection that contains itself prints as "(this Collection)" instead of
                // recursing into its own toString.
                return it == arg ? "(this Collection)" : String.valueOf(it);

            }
            /* đưa id xuống cuối danh sách chờ rồi đồng bộ */
            default:{
                String id = (String) obj;

                Intrinsics.checkNotNullParameter(id, "it");
                SyncManager com = (SyncManager) target;

                // Empty ids and offline mode do nothing. Removing before adding keeps a single
                // copy of id per call. The count is published inside the lock so it matches
                // pendingIds, and flush runs after the lock is released.
                if (id.length() != 0 && ((Boolean) com.getOnlineMode().getValue()).booleanValue()) {
                    synchronized (com.pendingIds) {
                        if (id.equals(com.sendingId)) com.sendAgain = true;
                        com.pendingIds.remove(id);
                        com.pendingIds.add(id);
                        com.pendingCountFlow.setValue(com.pendingIds.size());
                    }
                    com.launchSync();
                }
                return Unit.INSTANCE;
            }
        }

        return Unit.INSTANCE;
    }
}
