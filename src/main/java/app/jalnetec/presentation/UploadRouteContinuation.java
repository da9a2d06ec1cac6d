/*
 * State holder for the suspending uploadRoute call on a DataActivity. Its fields keep the route,
 * text, binding and loading flag across suspension points, and each resumption calls uploadRoute
 * again with this object.
 */
package app.jalnetec.presentation;

import app.dialog.MultiViewBinding;
import app.model.RouteInfo;

import dt.dws.jalnetec.presentation.datamanagement.DataActivity;

public final class UploadRouteContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final DataActivity activity;
    public RouteInfo route;
    public String text;
    public MultiViewBinding state;
    public boolean isLoading;
    public Object result;
    public int resumeState;

    public UploadRouteContinuation(DataActivity dataActivity, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.activity = dataActivity;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit of the state word marks this call as a resumption rather than a new upload.
        this.resumeState |= Integer.MIN_VALUE;

        // A null route is passed with this object; uploadRoute continues from the state saved in
        // these fields.
        return this.activity.uploadRoute(null, this);
    }
}
