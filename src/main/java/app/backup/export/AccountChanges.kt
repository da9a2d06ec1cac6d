package app.backup.export

import app.api.ApiClient
import app.auth.UserSession
import app.dialog.MultiViewBinding
import app.receipt.ReceiptBuilder
import org.json.JSONObject

/**
 * Changes the signed-in user's password (settings, "Đổi mật khẩu").
 *
 * [coordinator] is the container's MultiViewBinding kind 10 (primary: the ReceiptBuilder holding
 * the ApiClient, secondary: the UserSession). Sends `POST /api/account/v3/changepassword` in the
 * JSON envelope with Data `{"data":{"MANV","PASSWORD_SV"}}` (the keys of the login) and throws
 * ApiException with the server's text when the answer is not OK. Blocks; call it off the main
 * thread. The caller then ends the session, so the stored user is left as it is.
 */
fun changePassword(coordinator: MultiViewBinding, newPassword: String) {
    val manv = (coordinator.secondary as UserSession).requireUserId()
    val data = JSONObject().put("MANV", manv).put("PASSWORD_SV", newPassword)
    postAccountChange(coordinator, "/api/account/v3/changepassword", manv, data, "Đổi mật khẩu thất bại")
}

/**
 * Changes the signed-in user's phone number (settings, "Đổi số điện thoại"): `POST
 * /api/account/v3/changephone` with Data `{"data":{"MANV","SDT"}}`. On success the stored user
 * (kv currentUser) gets the new SDT, so the settings screen shows it on return. Blocks; call it
 * off the main thread.
 */
fun changePhone(coordinator: MultiViewBinding, phone: String) {
    val session = coordinator.secondary as UserSession
    val manv = session.requireUserId()
    val data = JSONObject().put("MANV", manv).put("SDT", phone)
    postAccountChange(coordinator, "/api/account/v3/changephone", manv, data, "Đổi số điện thoại thất bại")
    val user = session.getCurrentUser() ?: return
    user.phone = phone
    session.saveUser(user)
}

/** Posts [data] as `{"data": data}` for [manv] and applies the response check of the login. */
private fun postAccountChange(coordinator: MultiViewBinding, endpoint: String, manv: String, data: JSONObject, failure: String) {
    val client = (coordinator.primary as ReceiptBuilder).holder as ApiClient
    val response = client.postForUser(endpoint, manv, JSONObject().put("data", data))
    ReceiptBuilder.checkResponse(ApiClient.readStatus(response), failure)
}
