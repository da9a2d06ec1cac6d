/*
 * Downloads receipt print templates. It posts an empty JSON body for the current user, checks the
 * response status, turns the nested Data.data object into a map, and saves that map through the
 * settings store. The number of saved templates is the result. create rebuilds the task with the
 * same services for each invoke.
 */
package app.route.sync;

import app.api.ApiClient;
import app.auth.UserSession;
import app.database.AppDataStore;
import app.receipt.ReceiptBuilder;
import app.route.RouteListHolder;

import java.util.Map;

import org.json.JSONObject;

/** Tải mẫu in hóa đơn về máy. */
public final class TemplateFetchTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    /** Các dịch vụ dùng chung. */
    public final RouteListHolder services;

    public TemplateFetchTask(RouteListHolder services, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.services = services;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((TemplateFetchTask) create(scope, (kotlin.coroutines.Continuation) completion)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object scope, kotlin.coroutines.Continuation completion) {
        return new TemplateFetchTask(services, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume result is rethrown before the request is made.
        kotlin.ResultKt.throwOnFailure(result);
        RouteListHolder services = this.services;
        ReceiptBuilder api = (ReceiptBuilder) services.listLayout;
        String userID = ((UserSession) services.emptyView).requireUserId();
        ApiClient apiClient = (ApiClient) api.holder;

        JSONObject postData = new JSONObject();
        JSONObject resp = apiClient.postForUser("/api/lotrinh/templates", userID, postData);

        ReceiptBuilder.checkResponse(ApiClient.readStatus(resp), "Lấy mẫu in thất bại");

        JSONObject dataObj = resp.optJSONObject("Data");
        // Both a missing Data object and a missing data object inside it reach jsonToMap as null.
        Map mappedTemplates = ReceiptBuilder.jsonToMap(dataObj != null ? dataObj.optJSONObject("data") : null);

        AppDataStore settingsStore = (AppDataStore) services.uploadCounter;
        settingsStore.saveReceiptTemplates(mappedTemplates);

        // The result is the map size; for example, three templates give 3.
        return new Integer(mappedTemplates.size());
    }
}
