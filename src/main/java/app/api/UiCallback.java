/*
 * Packs several small callbacks into one Function1. kind picks the branch in invoke, and target is
 * cast to the type that branch needs, so the two must be set together. The branches build
 * key/value pairs from a JSON object, store or convert a JSONObject, show an error dialog, append
 * a note line, set padding, return a picked filter id, format a collection element, or queue an id
 * for sync. Branch 0 returns a Pair or null, branch 7 returns a String, and every other branch
 * returns Unit.
 */
package app.api;

import app.dialog.BaseActivity;
import app.dialog.DialogUtils;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.route.RouteListHolder;
import app.route.sync.CustomerCollector;
import app.sync.SyncManager;
import app.customerlist.tasks.LabelColumn;
import app.meterreading.MeterChecker;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;
import dt.dws.jalnetec.presentation.detail.NoteActivity;
import dt.dws.jalnetec.presentation.reading.FilterReadingActivity;

import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Unit;

import kotlin.collections.AbstractCollection;

import app.net.util.RecordJson;

import kotlin.text.StringsKt;

/**
 * A single Function1 whose behaviour is selected by [kind].
 */
public final class UiCallback implements Function1 {
    /**
     * Any value outside 0 to 7, negative ones included, selects the sync branch under default.
     */
    public final int kind;
    public final Object target;

    public UiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            /* cặp (khóa, giá trị) nếu giá trị không rỗng và khác "null" */
            case 0:{
                JSONObject data = (JSONObject)target;
                String key = (String) arg;

                // optString gives "" for a missing key, so missing keys are dropped too. Example:
                // key a in {"a":" "} gives null, and in {"a":"x"} gives Pair(a, x).
                String value = data.optString(key);
                Intrinsics.checkNotNull(value);

                // The key is left out when the value is the text "null" or is blank.
                String nonBlank = !StringsKt.isBlank(value) && !value.equals("null") ? value : null;
                if (nonBlank != null) return new Pair(key, nonBlank);
                else return null;
            }
            case 1:{
                Ref.ObjectRef ref = (Ref.ObjectRef)target;
                JSONObject data = (JSONObject) arg;

                Intrinsics.checkNotNullParameter(data, "it");
                // Keeps only the last JSONObject received, since each call overwrites the one
                // before.
                ref.element = data;
                break;
            }
            case 2:{
                CustomerCollector owner = (CustomerCollector)target;
                JSONObject it = (JSONObject) arg;

                Intrinsics.checkNotNullParameter(it, "it");
                // Each JSONObject is converted by RecordJson.parseCustomer and handed to the
                // collector.
                owner.invoke(RecordJson.parseCustomer(it));
                break;
            }
            case 3:{
                DataActivity activity = (DataActivity)target;
                Throwable err = (Throwable) arg;

                Intrinsics.checkNotNullParameter(err, "it");
                // BaseActivity.errorMessage turns the throwable into display text, which is shown
                // on the activity.
                DialogUtils.showErrorMessage(activity,BaseActivity.errorMessage(err));
                break;
            }
            /* nối dòng vào nội dung ghi chú */
            case 4:{
                NoteActivity owner = (NoteActivity) target;
                String line = (String) arg;

                Intrinsics.checkNotNullParameter(line, "line");

                // The text returned by appendUniqueLine replaces the whole note field, and the
                // caret is then moved to its end.
                String next = MeterChecker.appendUniqueLine(owner.getNoteText(), line);

                // A null binding throws the uninitialized-property exception naming b instead of a
                // NullPointerException.
                if (owner.binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                owner.binding.noteInput.setText(next);

                if (owner.binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("b");
                    throw null;
                }
                owner.binding.noteInput.setSelection(next.length());
                break;
            }
            case 5:{
                LabelColumn adapter = (LabelColumn) target;
                TextView textView = adapter.textView;
                int left = ((Integer) arg).intValue();

                Context context = adapter.ctx;

                Intrinsics.checkNotNullExpressionValue(context, "ctx");
                // setPadding takes left, top, right, bottom, so arg becomes the left padding. Top
                // and bottom are inset plus dpToPx(context, 5), right is inset plus
                // dpToPx(context, 10).
                int top = app.util.UiUtils.dpToPx(context, 5) + adapter.inset;

                // Example: with inset 4 and dpToPx(context, 5) = 10, top and bottom are 14, and
                // right is dpToPx(context, 10) + 4.
                int right = app.util.UiUtils.dpToPx(context, 10) + adapter.inset;
                int bottom = app.util.UiUtils.dpToPx(context, 5) + adapter.inset;

                textView.setPadding(left, top, right, bottom);
                break;
            }
            case 6:{
                FilterReadingActivity activity = (FilterReadingActivity) target;
                String id = (String) arg;

                Intrinsics.checkNotNullParameter(id, "id");
                // The picked id is returned under "filterId" and the screen closes.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("filterId", id));
                activity.finish();
                break;
            }
            case 7:{
                AbstractCollection collection = (AbstractCollection) target;

                // Formats one element for a collection's text form. The collection itself prints
                // as "(this Collection)", so a collection that contains itself does not recurse.
                return arg == collection ? "(this Collection)" : String.valueOf(arg);

            }
            /* đưa id xuống cuối danh sách chờ rồi đồng bộ */
            default:{
                String id = (String) arg;

                Intrinsics.checkNotNullParameter(id, "it");
                SyncManager syncManager = (SyncManager) target;

                // Nothing happens for an empty id or while online mode is off.
                if (id.length() != 0 && ((Boolean) syncManager.getOnlineMode().getValue()).booleanValue()) {
                    synchronized (syncManager.pendingIds) {
                        // If the id is the one now being sent, sendAgain is set. Removing and then
                        // adding moves an id that is already queued to the end, so it is never
                        // listed twice.
                        if (id.equals(syncManager.sendingId)) syncManager.sendAgain = true;
                        syncManager.pendingIds.remove(id);
                        syncManager.pendingIds.add(id);
                        // The count is published inside the lock, so it matches the list at the
                        // moment of the change.
                        syncManager.pendingCountFlow.setValue(syncManager.pendingIds.size());
                    }
                    // launchSync is called after the lock is released.
                    syncManager.launchSync();
                }
                return Unit.INSTANCE;
            }
        }

        return Unit.INSTANCE;
    }
}
