package app.sync

import app.auth.UserSession
import app.receipt.ReceiptBuilder
import app.customer.Bill
import app.customer.CustomerRevisionRef
import app.database.AppDataStore
import app.database.OfflineStore
import app.api.PhotoUploadBody
import app.api.ApiClient
import app.cache.PhotoRow
import app.route.sync.IdMarkTask
import errors.ApiException
import app.photo.PhotoFile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Tom tat 1 dot gui: so thu tu dot, so KH thanh cong, danh sach KH loi. */
data class SyncReport(
    @JvmField val id: Long,
    val ok: Int,
    @JvmField val failedItems: List<LabelItem>
)

class SyncManager(
    private val api: ReceiptBuilder,
    private val session: UserSession,
    @JvmField val customerStore: OfflineStore,
    @JvmField val photoDb: OfflineStore,
    private val transactionStore: OfflineStore,
    private val prefs: AppDataStore
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val syncMutex = Mutex()   // dam bao chi 1 worker xu ly hang doi tai mot thoi diem

    /**
     * Only "1" starts online; a missing or other value starts offline.
     */
    private val _onlineMode = MutableStateFlow(prefs.readKeyValue("online_mode") == "1")
    val onlineMode: StateFlow<Boolean> = _onlineMode
    fun setOnlineMode(value: Boolean) {
        // Persisted before the flow updates, so a restart sees the same mode.
        prefs.writeKeyValue("online_mode", if (value) "1" else "0")
        _onlineMode.value = value
        if (value) {
            // Bat lai: van giu hang doi cu
            _syncState.value = SyncState.IDLE
        } else {
            // Tat thu cong -> xoa hang doi, khong dung toi failures
            synchronized(pendingIds) { pendingIds.clear(); _pendingCountFlow.value = 0 }
            _syncState.value = SyncState.IDLE
        }
    }

    /** Tu dong chuyen ve offline khi gui that bai do mang (da thu lai ma van loi). */
    private fun switchToOffline() {
        // failedIds is left untouched here; the caller clears it.
        synchronized(pendingIds) { pendingIds.clear(); _pendingCountFlow.value = 0 }
        prefs.writeKeyValue("online_mode", "0")
        _onlineMode.value = false
        _syncState.value = SyncState.NETWORK_ERROR
        _errorMessage.value =
            "Không gửi được dữ liệu lên máy chủ (mạng yếu hoặc rớt mạng).\n\n" +
            "Đã TỰ CHUYỂN sang chế độ Offline. Các mục chưa gửi được giữ lại " +
            "(cờ cần truyền) và sẽ truyền sau qua nút Upload tuyến."
    }
    private val _syncState = MutableStateFlow(SyncState.IDLE)
    @JvmField
    val syncState: MutableStateFlow<SyncState> = _syncState
    private val _pendingCountFlow = MutableStateFlow(0)
    @JvmField
    val pendingCountFlow: MutableStateFlow<Int> = _pendingCountFlow
    private val _errorMessage = MutableStateFlow<String?>(null)
    @JvmField
    val errorMessage: MutableStateFlow<String?> = _errorMessage
    private val _lastSyncInfo = MutableStateFlow<SyncReport?>(null)
    @JvmField
    val lastSyncInfo: StateFlow<SyncReport?> = _lastSyncInfo

    // Queue nội bộ
    private val failedIds  = ArrayList<LabelItem>()
    @JvmField val pendingIds = LinkedHashSet<String>()
    // The id being sent, and whether it was queued again meanwhile (a newer revision to send).
    @JvmField var sendingId: String? = null
    @JvmField var sendAgain = false

    @Volatile
    private var syncing = false
    private var syncSeq = 0L      // so thu tu dot gui, tang moi lan bao ket qua
    private var changeCount = 0   // so khach da gui thanh cong trong dot hien tai -> thong bao tren nam xanh

    /** Them 1 idkh moi cap nhap vao hang doi va bat dau sync (neu chua chay). */
    // Xếp vào hàng đợi
    fun enqueueSync(idkh: String) {
        // A duplicate idkh is not queued twice; the one being sent is sent again after it.
        synchronized(pendingIds) { if (idkh == sendingId) sendAgain = true; pendingIds.add(idkh); _pendingCountFlow.value = pendingIds.size }
        launchSync()
    }

    /** Khoi dong coroutine sync neu chua co. */
    fun launchSync() {
        // NETWORK_ERROR blocks new workers until setOnlineMode resets the state. A launch passing
        // this check while another worker runs waits on syncMutex, then drains what remains.
        if (syncing || _syncState.value == SyncState.NETWORK_ERROR) return
        scope.launch {
            // Chi 1 worker xu ly tai mot thoi diem -> tranh 2 worker cung gui trung
            syncMutex.withLock {
                syncing = true
                try {
                    while (true) {
                        // Take next pending id
                        val idkh = synchronized(pendingIds) { pendingIds.firstOrNull() }
                        if (idkh != null) {
                            _syncState.value = SyncState.SENDING

                            if (_onlineMode.value) {
                                synchronized(pendingIds) { sendingId = idkh; sendAgain = false }
                                when (connectWithRetry(idkh)) {
                                    // Da gui thanh cong -> bo khoi pending, gui KH tiep theo
                                    ConnectResult.SUCCESS -> {
                                        changeCount++                                              // gop vao dot dang chay -> nam xanh cong don
                                        synchronized(pendingIds) {
                                            if (!sendAgain) pendingIds.remove(idkh)
                                            _pendingCountFlow.value = pendingIds.size
                                        }
                                        continue
                                    }
                                    // Ket noi chet sau khi thu lai -> RESET + chuyen offline
                                    ConnectResult.NETWORK -> {
                                        switchToOffline()
                                        // A network failure drops this batch's counts and failures
                                        // without publishing lastSyncInfo.
                                        changeCount = 0; failedIds.clear()
                                        break
                                    }
                                    // Loi nghiep vu -> xoa hang doi, tat online, bao ket qua dot
                                    ConnectResult.BUSINESS -> {
                                        synchronized(pendingIds) {
                                            pendingIds.clear()
                                            _pendingCountFlow.value = 0
                                        }
                                        prefs.writeKeyValue("online_mode", "0")
                                        _onlineMode.value = false
                                        // Incrementing syncSeq makes each report distinct, so
                                        // StateFlow emits even when ok and failures equal the
                                        // previous report.
                                        _lastSyncInfo.value = SyncReport(++syncSeq, changeCount, failedIds.toList())
                                        changeCount = 0; failedIds.clear()
                                        _syncState.value = SyncState.IDLE
                                        break
                                    }
                                }
                            }
                            // Offline -> giu o pending, ket thuc dot
                        }
                        // Reached when the queue is empty or mode is offline; a report is
                        // published only if something succeeded or failed.
                        if (changeCount > 0 || failedIds.isNotEmpty()) {
                            _lastSyncInfo.value = SyncReport(++syncSeq, changeCount, failedIds.toList())  // nam xanh "gui xong"
                            changeCount = 0; failedIds.clear()
                        }
                        _syncState.value = SyncState.IDLE
                        break
                    }
                } finally {
                    syncing = false
                }
            }
            // Neu sau khi xong van online va con hang doi (KH cap nhap them trong luc sync) -> chay tiep
            if (_onlineMode.value && synchronized(pendingIds) { pendingIds.isNotEmpty() }) launchSync()
        }
    }

    /**
     * Gui 1 khach tai /online, thu toi da 3 lan khi loi khong co ma/thong bao tu may chu.
     *  - Thanh cong -> SUCCESS.
     *  - May chu bao loi -> ghi nhan vao failures -> BUSINESS.
     *  - Het 3 lan van loi mang -> NETWORK.
     */
    private suspend fun connectWithRetry(idkh: String): ConnectResult {
        for (attempt in 1..3) {
            val err = try {
                uploadCustomerData(idkh); null
            } catch (e: ApiException) { e } catch (e: Exception) { ApiException(message = "Không thể kết nối máy chủ", cause = e) }
            if (err == null) return ConnectResult.SUCCESS
            // Only errors with neither httpStatus nor code are retried; any status or code, even
            // NO_LOGIN, becomes BUSINESS at once.
            if (err.httpStatus == null && err.code.isNullOrEmpty()) {
                // Khong co ma loi (mang/may chu im) -> doi 1s, 2s roi thu lai
                if (attempt < 3) delay(1000L shl (attempt - 1))
                continue
            }
            // Co ma loi/thong bao tu may chu -> gom loi vao nam xanh, KTV tu xem/sua khach roi cap nhap lai.
            val customerName = runCatching { customerStore.getCustomer(idkh)?.name }.getOrNull().orEmpty()
            // A blank server message falls back to a generic text.
            failedIds.add(LabelItem().apply { name = idkh; label = customerName; value = err.message.ifBlank { "Máy chủ báo lỗi" } })
            return ConnectResult.BUSINESS
        }
        return ConnectResult.NETWORK
    }

    private enum class ConnectResult {
        SUCCESS,   // da gui
        NETWORK,   // mat ket noi + da thu 3 lan
        BUSINESS   // may chu bao loi -> gom loi cuoi dot, theo doi o nam xanh
    }

    /**
     * Upload 1 khach hang: gui du lieu khach + cac anh con ton tai tren may.
     * @throws ApiException khi chua dang nhap.
     * @throws Exception khi gui that bai.
     */
    fun uploadCustomerData(idkh: String) {
        val user = session.userId.ifEmpty {
            throw ApiException(message = "Chưa đăng nhập", code = "NO_LOGIN")
        }

        // 1. Build CustomerJson
        var data: Bill? = null
        var rev: CustomerRevisionRef? = null
        customerStore.helper.writableDatabase.rawQuery(
            "SELECT data, local_rev FROM customer WHERE idkh=?", arrayOf(idkh)
        ).use { cursor ->
            if (cursor.moveToFirst()) {
                data = OfflineStore.parseCustomer(cursor.getString(0))
                // local_rev is captured before the upload, so the later delete refers to the
                // revision actually sent.
                rev = CustomerRevisionRef(idkh, cursor.getLong(1))
            }
        }
        // A missing customer row returns normally, so connectWithRetry reports SUCCESS and the id
        // leaves the queue.
        if (data == null || rev == null) return
        val customer = data!!
        val revRef = rev!!

        // 2. Lay danh sach anh cua khach
        val photos = photoDb.queryRows(
            "SELECT id, idkh, path, uploaded FROM photo WHERE idkh=? ORDER BY id", arrayOf(idkh)
        ).filterIsInstance<PhotoRow>().filter { File(it.path).exists() }  // loai bo duong dan da xoa

        // idx counts only photos whose file still exists, so names run from 0 without gaps; e.g.
        // major 12, minor 5, idkh A1, first photo gives "12_5_A1_0_x".
        val photoFiles = photos.mapIndexed { idx, photo ->
            PhotoFile(
                file = File(photo.path),
                name = "${customer.year ?: 0}_${customer.month ?: 0}_${photo.idkh}_${idx}_x"
            )
        }

        // 3. Gui len server
        val customerId = customer.customerId ?: ""
        val routeCode = customer.routeCode ?: ""

        ApiClient.ensureSuccess((api.holder as ApiClient).postMultipart(
            "/api/tieuthu/v2/online",
            mapOf("X-Idkh" to customerId),
            PhotoUploadBody(user, routeCode, customer, api, ArrayList(photoFiles))
        ))
        // 4. Thanh cong -> danh dau khach (theo revision da gui) va anh da gui la da upload
        transactionStore.runInTransaction {
            IdMarkTask(this, revRef, ArrayList(photos), 1).invoke()
        }
    }
}
