package app.customerlist.tasks;

import android.content.Intent;

import androidx.lifecycle.LifecycleOwnerKt;

import app.dialog.BaseActivity;
import app.dialog.DialogUtils;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;
import dt.dws.jalnetec.presentation.reading.SelectRouteActivity;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

/**
 * SelectRouteActivity's callbacks: kind 0 opens the customer list of the tapped route, kind 1
 * starts loading that route's customers (RouteCache), kind 2 takes the search text, and any other
 * kind shows a failed route page load.
 */
public final class RouteCallback implements Function1 {
    public final SelectRouteActivity activity;
    public final int kind;

    public RouteCallback(SelectRouteActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object arg) {
        SelectRouteActivity a = activity;
        switch (kind) {
            case 0: {
                // The list screen reads the route code from the "routeId" extra.
                a.startActivity(new Intent(a, CustomerListActivity.class).putExtra("routeId", (String) arg));
                break;
            }
            case 1: {
                RouteCache.INSTANCE.prefetch(a.getContainer().customerRepository, (String) arg);
                break;
            }
            case 2: {
                String text = (String) arg;
                // Unchanged text does not restart the search.
                if (text.equals(a.searchQuery)) {
                    break;
                }
                a.searchQuery = text;
                // Each change cancels the pending reload, so only the latest text reloads the list.
                Job pending = a.searchJob;
                if (pending != null) {
                    pending.cancel(null);
                }
                a.searchJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(a), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT,
                        (Function2) (scope, completion) -> HideLoadingTaskKt.hideLoadingTask(a, (Continuation) completion));
                break;
            }
            default: {
                DialogUtils.INSTANCE.showErrorMessage(a, BaseActivity.errorMessage((Throwable) arg));
                break;
            }
        }
        return Unit.INSTANCE;
    }
}
