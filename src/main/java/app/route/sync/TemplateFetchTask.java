package app.route.sync;

import api.ApiClient;
import app.auth.UserSession;
import app.database.AppDataStore;
import app.receipt.ReceiptBuilder;
import app.route.RouteListHolder;

import java.util.Map;

import org.json.JSONObject;

/** Tải mẫu in hóa đơn về máy. */
public final class TemplateFetchTask extends Q1.i implements X1.p_2 {

    /** Ngữ cảnh. */
    public final RouteListHolder context;

    public TemplateFetchTask(RouteListHolder context, O1.d completion) {
        super(2, completion);
        this.context = context;
    }

    @Override
    public final Object e(Object p1, Object p2) {
        // Each call runs on a fresh copy, so instances are never shared between runs.
        return ((TemplateFetchTask) k((O1.d) p2, p1)).l(L1.i.a);
    }

    @Override
    public final O1.d k(O1.d completion, Object obj) {
        return new TemplateFetchTask(context, completion);
    }

    @Override
    public final Object l(Object $result) {
        x2.d.s0($result);
        RouteListHolder context = this.context;
        ReceiptBuilder receipt = (ReceiptBuilder) context.listLayout;
        String userID = ((UserSession) context.emptyView).requireUserId();
        ApiClient apiClient = (ApiClient) receipt.holder;

        JSONObject postData = new JSONObject();
        // The body is an empty JSON object; the user id goes as a separate argument.
        JSONObject resp = apiClient.postForUser("/api/lotrinh/templates", userID, postData);

        String errMsg = "Lấy mẫu in thất bại";
        ReceiptBuilder.checkResponse(x2.d.a(resp), errMsg);

        JSONObject dataObj = resp.optJSONObject("Data");
        // Templates are read from Data.data. A missing Data passes null to jsonToMap.
        Map mappedTemplates = ReceiptBuilder.jsonToMap(dataObj != null ? dataObj.optJSONObject("data") : null);

        AppDataStore settingsStore = (AppDataStore) context.uploadCounter;
        settingsStore.saveReceiptTemplates(mappedTemplates);

        // The result is the number of templates handed to the store.
        return new Integer(mappedTemplates.size());
    }
}
