package app.printing

import android.util.Log
import app.auth.UserSession
import app.backup.ui.BackupScreen
import app.customer.Bill
import app.database.AppDataStore
import app.database.OfflineStore
import app.meterreading.PrintPermission
import app.meterreading.PrintType
import errors.ApiException
import app.printer.BluetoothPrinter
import app.receipt.ReceiptBuilder
import app.route.sync.toRouteDetail
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class PrintDispatcher(
    val printer: BluetoothPrinter,
    val receiptBuilder: ReceiptBuilder,
    val session: UserSession,
    val offlineStore: OfflineStore,
    val repository: BackupScreen,
    val dataStore: AppDataStore
) {
    // Route code -> (printing approved for the route, collector code of the route)
    val routeCache = ConcurrentHashMap<String, Pair<Boolean, String>>()

    suspend fun printReceipt(bill: Bill, type: PrintType): Bill {
        // The bill's route is cached first; the flags are read from that cache.
        // Blank route codes are never cached, so those bills always fail here.
        val flags = withContext(Dispatchers.IO) { loadRoute(bill.routeCode ?: ""); resolveRoutePrintFlags(bill)!! }

        val allowed = if (type == PrintType.PHIEU_BAO) flags.phieuBao else flags.bienNhan
        if (!allowed) {
            throw ApiException(
                "Bạn không có quyền in ${if (type == PrintType.PHIEU_BAO) "phiếu báo" else "biên nhận"} cho khách hàng này."
            )
        }

        // Runs before the printer check, so pricing problems show even while disconnected.
        val issues = withContext(Dispatchers.IO) { dataStore.findCalculationErrors(bill) }
        if (issues.isNotEmpty()) {
            throw ApiException(
                "Không in được — tiền nước có thể bị tính sai:\n- ${issues.joinToString("\n- ") { it }}\n\nChỉ số đã được lưu. Vui lòng báo văn phòng kiểm tra."
            )
        }

        if (!printer.isConnected()) throw ApiException("Chưa kết nối máy in.\nBấm \"Kết nối\" hoặc kiểm tra Thiết lập.")

        val user = session.currentUser

        val t0 = System.nanoTime()
        val data = withContext(Dispatchers.Default) {
            receiptBuilder.buildReceipt(type, bill, user)
        }
        val t1 = System.nanoTime()
        val ok = withContext(Dispatchers.IO) { printer.writeToPrinter(data) }
        if (!ok) throw ApiException("In thất bại")
        val t2 = System.nanoTime()

        val id = bill.customerId!!
        // Reached only after a successful write, so failed prints record no visit.
        val updated = withContext(Dispatchers.IO) { repository.recordVisit(id, type) }

        // Logging must not lose the saved bill.
        try {
            // Integer division truncates, e.g. 2,500,000 ns gives 2 ms.
            Log.i("BillPrint", "$type dung_noi_dung=${(t1 - t0) / NS_TO_MS}ms gui_may_in=${(t2 - t1) / NS_TO_MS}ms luu_da_in=${(System.nanoTime() - t2) / NS_TO_MS}ms")
        } catch (_: Throwable) {
        }
        return updated
    }

    /**
     * Loads the bill's route into the cache, then resolves which of the two print buttons the bill
     * gets. A bill whose route is unknown, or has a blank code, gets neither.
     */
    suspend fun loadBillPrint(bill: Bill): PrintPermission = withContext(Dispatchers.IO) {
        loadRoute(bill.routeCode ?: "")
        resolveRoutePrintFlags(bill) ?: PrintPermission.NONE
    }

    // The receipt bytes for one bill: the stored template of its kind (fetched with "Lấy mẫu in"
    // or at period start), the collector's name and phone, today's date and the stored bank
    // account for the VietQR block. Without a stored template the asset or built-in one is used.
    private fun ReceiptBuilder.buildReceipt(type: PrintType, bill: Bill, user: User?): ByteArray =
        buildReceiptBytes(type, bill, user?.name, user?.phone, Date(), dataStore.getReceiptTemplate(templateKey(type, bill)),
            dataStore.loadBankInfo())

    // The sample notice of the printer settings screen. It carries no bank account, so the sample
    // never prints a payable QR code.
    private fun ReceiptBuilder.renderTestPage(bill: Bill, user: User?): ByteArray =
        buildReceiptBytes(PrintType.PHIEU_BAO, bill, user?.name, user?.phone, Date(),
            dataStore.getReceiptTemplate(templateKey(PrintType.PHIEU_BAO, bill)), null)

    fun loadRoute(routeCode: String) {
        val helper = offlineStore.helper

        // First load wins. A cached route is never refreshed, and an empty code is never stored.
        if (routeCode.isEmpty() || routeCache.containsKey(routeCode)) {
            return
        }

        // A missing row counts as not approved. Only the value 1 approves.
        val approved = helper.writableDatabase.rawQuery(SELECT_ROUTE_PRINT_APPROVED, arrayOf(routeCode)).use { cursor ->
            cursor.moveToFirst() && cursor.getInt(0) == 1
        }

        val routeDetail = helper.writableDatabase.rawQuery(SELECT_CACHED_ROUTE, arrayOf(routeCode)).use { cursor ->
            if (cursor.moveToFirst()) JSONObject(cursor.getString(0)).toRouteDetail() else null
        }

        val collectorCode = routeDetail?.collectorCode ?: ""

        routeCache[routeCode] = Pair(approved, collectorCode)
    }

    suspend fun printTestPage(): Boolean {
        val calendar = Calendar.getInstance()
        val bill = Bill()
        bill.serviceType = "B"
        bill.year = calendar.get(Calendar.YEAR)
        // Calendar months start at 0, so add 1 to get 1–12.
        bill.month = calendar.get(Calendar.MONTH) + 1
        bill.name = "Nguyễn Văn In Thử"
        bill.address = "123 Nguyễn Huệ - P.1 - TP Cao Lãnh - Đồng Tháp"
        bill.phone = "0900000000"
        bill.customerCode = "00000099999"
        bill.meterNumber = "09000999"
        bill.period = "1"
        bill.previousReading = 1000.0
        bill.currentReading = 1015.0
        // Matches 1015 − 1000.
        bill.consumption = 15.0
        bill.tienNuoc = 150000.0
        bill.tienRac = 29455.0
        bill.tienKhac = 0.0
        bill.branchPhone = "0200 3 000 001"
        bill.branchPhoneAlt = "0200 3 000 002"
        val user = session.currentUser
        val data = withContext(Dispatchers.Default) {
            receiptBuilder.renderTestPage(bill, user)
        }
        return withContext(Dispatchers.IO) { printer.writeToPrinter(data) }
    }

    // Returns null when the bill's route has not been loaded into the cache yet.
    fun resolveRoutePrintFlags(bill: Bill): PrintPermission? {
        val routeCode = bill.routeCode ?: ""

        val cachedRoute = routeCache[routeCode] ?: return null

        val routeApproved = cachedRoute.first
        val collectorCode = cachedRoute.second
        val user = session.currentUser

        val permissionCode = user?.permissionCode ?: ""
        val staffCode = user?.manv ?: ""

        val hasPermissionCode = permissionCode.length > 0

        val allowManualEntry = bill.allowManualEntry ?: false
        val manualEntry2c = bill.manualEntry2c ?: false
        val overwriteDl = bill.overwriteDl ?: false
        val create = bill.create ?: false
        val togPayDl = bill.togPayDl ?: false
        val needMoneyVi = bill.needMoneyVi ?: false
        val channel = bill.channel ?: ""

        var phieuBao = false

        // Nothing is granted when any manual-entry or overwrite flag is set, or when the route is
        // unapproved and the user has no permission code.
        if (!allowManualEntry && (routeApproved || hasPermissionCode) && !manualEntry2c && !overwriteDl) {
            // Created bills from these sources follow togPayDl. All other bills are allowed unless
            // needMoneyVi is set.
            if (create && (channel == "" || channel == "auto" || channel == "zalo" || channel == "app")) {
                phieuBao = togPayDl
            } else if (!needMoneyVi) {
                phieuBao = true
            }
        }

        var bienNhan = false

        // The second grant needs the employee code to equal the route's collector code, or the
        // permission code to contain "1", or togPayDl to be set.
        if (staffCode == collectorCode || permissionCode.contains("1")) {
            bienNhan = true
        } else if (togPayDl) {
            bienNhan = true
        }

        // The second value is ANDed with the first, so it is never granted without the first.
        return PrintPermission(
            phieuBao,
            phieuBao && bienNhan
        )
    }

    companion object {
        // Stored templates are keyed like the asset files (inferred): phieuBao_ or bienNhan_, then
        // "nuocrac" for service type (LK) B or NC and "nuoc" otherwise.
        private fun templateKey(type: PrintType, bill: Bill): String {
            val code = bill.serviceType?.trim()?.uppercase(Locale.ROOT) ?: ""
            val variant = if (code == "B" || code == "NC") "nuocrac" else "nuoc"
            return (if (type == PrintType.PHIEU_BAO) "phieuBao_" else "bienNhan_") + variant
        }

        private const val NS_TO_MS = 1_000_000L
        private const val SELECT_ROUTE_PRINT_APPROVED =
            "SELECT is_in FROM route_print WHERE madp=?"
        private const val SELECT_CACHED_ROUTE =
            "SELECT json FROM route WHERE madp=?"
    }
}
