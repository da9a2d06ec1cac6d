package app.customerlist.tasks;

import dt.dws.jalnetec.presentation.reading.CustomerListActivity;

import app.coroutine.SuspendCall;

import kotlin.coroutines.Continuation;

/**
 * Coroutine body that runs {@code runSearchDebounce} (SearchDebounce.kt) for one search text;
 * CustomerListCallback kind 0 launches it on every change of the search box.
 */
public final class SearchDebounce extends SuspendCall {
    public final String searchText;
    public final CustomerListActivity activity;

    public SearchDebounce(String searchText, CustomerListActivity activity, Continuation completion) {
        super(completion);
        this.searchText = searchText;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new SearchDebounce(searchText, activity, completion);
    }

    @Override
    protected final Object call(Continuation continuation) {
        return SearchDebounceKt.runSearchDebounce(activity, searchText, continuation);
    }
}
