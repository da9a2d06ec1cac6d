package dt.dws.jalnetec.presentation.detail

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.util.Linkify
import android.util.TypedValue
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import app.billing.tasks.ActivityCallback
import app.billing.tasks.AmountTextWatcher
import app.billing.tasks.BackgroundTask
import app.billing.tasks.BitmapImageLoader
import app.billing.tasks.CheckChangeListener
import app.billing.tasks.CustomerCache
import app.billing.tasks.DeferredListAction
import app.billing.tasks.ReadingDetailClickListener
import app.billing.tasks.ReadingDetailResultHandler
import app.billing.tasks.ReportSectionRenderer
import app.billing.tasks.StartedNoteFlowLauncher
import app.billing.tasks.delayedDraftUpload
import app.billing.tasks.loadCustomerCoroutine
import app.billing.tasks.openCameraCoroutine
import app.billing.tasks.refreshMenuCoroutine
import app.billing.tasks.submitReadingCoroutine
import app.customer.Bill
import app.dialog.BaseActivity
import app.dialog.ClickDispatcher
import app.dialog.DialogUtils
import app.meterreading.MeterChecker
import app.meterreading.Neighbors
import app.meterreading.ReadingCheckInput
import app.meterreading.ReadingCheckResult
import app.meterreading.SaveReadingCommand
import app.support.MultiTypeHolder
import databinding.ReadingDetailBinding
import dt.dws.jalnetec.R
import java.io.File
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import org.json.JSONArray
import org.json.JSONObject
import textutils.DateUtils
import util.dpToPx
import water.billing.Issue

/**
 * One customer of a route: the customer card, the new index (CSM) and consumption (M³TT), the
 * field flags, the reading and customer notes, photos and position; the reading is checked
 * ([MeterChecker]), billed and saved, and the bill can be printed. Unsaved input is kept as a
 * draft of the customer. Previous / next walk the list the screen was opened with.
 *
 * Extras: `customerId` (String, required) and `orderedIds` (ArrayList<String>, the customer list
 * in its shown order). The result carries `changedIds` (ArrayList<String>), the customers saved or
 * printed here.
 *
 * The work is done by the helpers in app.billing.tasks (listeners, result handlers, loaders);
 * this class holds the state they share and draws it.
 */
class ReadingDetailActivity : BaseActivity() {

    /** The views of activity_reading_detail. */
    lateinit var binding: ReadingDetailBinding

    /** The customer shown (or being loaded). */
    @JvmField
    var customerId: String = ""

    /** The customer list the screen was opened with, in its order; previous / next follow it. */
    @JvmField
    var orderedIds: ArrayList<String> = ArrayList()

    /** The loaded customer record, null until it is loaded. */
    @JvmField
    var reading: Bill? = null

    /** The customers before and after this one. */
    @JvmField
    var neighbors: Neighbors = Neighbors(null, null)

    /** The reading note (saved with the reading). */
    @JvmField
    var note: String = ""

    /** The customer note (kept on the customer). */
    @JvmField
    var customerNote: String = ""

    /** The new index (CSM) as typed, with thousands separators. */
    @JvmField
    var currentIndex: String = ""

    /** The consumption (M³TT) as typed; filled from the new index unless the reader changes it. */
    @JvmField
    var customerInput: String = ""

    /** "Có ở, có rác". */
    @JvmField
    var coRac = false

    /** "Nhà không ở". */
    @JvmField
    var nhaKhongO = false

    /** The customer gets an SMS. */
    @JvmField
    var smsFlag = false

    /** "Thay đồng hồ": the meter was replaced. */
    @JvmField
    var thayDongHo = false

    /** "Không lưu M3TT": the consumption is not kept. */
    @JvmField
    var keepM3tt = false

    /** The reading can no longer be changed (the record says so). */
    @JvmField
    var locked = false

    /** The customer card shows the full record (its details button). */
    @JvmField
    var editing = false

    /** A save is running; the save button does nothing meanwhile. */
    @JvmField
    var saving = false

    /** Input changed since the draft was last written. */
    @JvmField
    var dirty = false

    /** Set while the code itself writes the fields, so their listeners ignore the change. */
    @JvmField
    var suppressListener = false

    /** Paths of the reading's photos. */
    @JvmField
    val photos: ArrayList<String> = ArrayList()

    /** The file the camera is writing, until its result arrives. */
    @JvmField
    var capturePath: String? = null

    /** The device position, saved with the reading. */
    @JvmField
    var latitude: Double? = null

    @JvmField
    var longitude: Double? = null

    /** The pending draft write (400 ms after the last change). */
    @JvmField
    var saveJob: Job? = null

    /** Takes a photo into the Uri given (ReadingDetailResultHandler kind 0). */
    @JvmField
    val cameraCaptureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { ReadingDetailResultHandler(this, 0).onActivityResult(it) }

    /** The note screen for the customer note (ReadingDetailResultHandler kind 3). */
    @JvmField
    val pickDocumentLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ReadingDetailResultHandler(this, 3).onActivityResult(it) }

    /** The note screen for the reading note (ReadingDetailResultHandler kind 4). */
    @JvmField
    val pickPhotoLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ReadingDetailResultHandler(this, 4).onActivityResult(it) }

    private val cameraPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { ReadingDetailResultHandler(this, 1).onActivityResult(it) }

    private val locationPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { ReadingDetailResultHandler(this, 2).onActivityResult(it) }

    /** The bill print screen; any result reloads the customer (ReadingDetailResultHandler default kind). */
    private val printLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { ReadingDetailResultHandler(this, 5).onActivityResult(it) }

    /** The index the reader confirmed by typing it again when it is below the previous one. */
    private var confirmedCsm: Double? = null

    private var loadJob: Job? = null

    private val changedIds = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ReadingDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar, getString(R.string.reading_title))
        val id = intent.getStringExtra("customerId")
        if (id.isNullOrEmpty()) {
            finish()
            return
        }
        customerId = id
        orderedIds = intent.getStringArrayListExtra("orderedIds") ?: ArrayList()
        bindListeners()
        updateControls()
        // The menu follows the online mode.
        launchInScope { StartedNoteFlowLauncher(this@ReadingDetailActivity)() }
        startLocation()
        loadCustomer(id, true, CustomerCache.getCustomer(id) == null)
    }

    override fun onPause() {
        super.onPause()
        saveJob?.cancel()
        uploadDraft(manual = false)
    }

    private fun bindListeners() {
        val b = binding
        b.readingEdit.addTextChangedListener(AmountTextWatcher(this, b.readingEdit, ActivityCallback(this, 3)))
        b.consumptionEdit.addTextChangedListener(AmountTextWatcher(this, b.consumptionEdit, ActivityCallback(this, 0)))
        b.coRacChip.setOnCheckedChangeListener(CheckChangeListener(this, 0))
        b.nhaKhongOChip.setOnCheckedChangeListener(CheckChangeListener(this, 1))
        b.smsChip.setOnCheckedChangeListener(CheckChangeListener(this, 2))
        b.thayDongHoChip.setOnCheckedChangeListener(CheckChangeListener(this, 3))
        b.keepM3ttChip.setOnCheckedChangeListener(CheckChangeListener(this, 4))
        b.customerNoteText.setOnClickListener(ReadingDetailClickListener(this, 0))
        b.detailsToggle.setOnClickListener(ReadingDetailClickListener(this, 1))
        b.noteEditButton.setOnClickListener(ReadingDetailClickListener(this, 3))
        b.noteListButton.setOnClickListener(ReadingDetailClickListener(this, 4))
        b.cameraButton.setOnClickListener(ReadingDetailClickListener(this, 5))
        b.saveButton.setOnClickListener(ReadingDetailClickListener(this, 6))
        b.prevButton.setOnClickListener(ReadingDetailClickListener(this, 7))
        b.nextButton.setOnClickListener(ReadingDetailClickListener(this, 8))
    }

    /** Takes the position when location is allowed; asks for it once per process otherwise. */
    private fun startLocation() {
        val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        if (permissions.any { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }) {
            ReadingDetailResultHandler(this, 2).onActivityResult(emptyMap<String, Boolean>())
        } else if (!locationPermissionAsked) {
            locationPermissionAsked = true
            locationPermissionLauncher.launch(permissions)
        }
    }

    // ── Loading ──────────────────────────────────────────────────────────────────────────────

    /**
     * Shows customer [id]: the cached record at once when [notCached] is false, otherwise the
     * record, neighbours and draft loaded together. [manual] is true when the reader asked for
     * this customer; a restored draft is then announced.
     */
    fun loadCustomer(id: String, manual: Boolean, notCached: Boolean) {
        val sameCustomer = reading?.customerId == id
        customerId = id
        loadJob?.cancel()
        loadJob = launchInScope {
            try {
                val cached = if (notCached) null else CustomerCache.getCustomer(id)
                if (cached == null) {
                    loadReading(manual)
                } else {
                    bindReading(cached)
                    refreshViews()
                    submitReadingCoroutine(neighbors.takeIf { sameCustomer }, id, manual)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                DialogUtils.showError(this@ReadingDetailActivity, BaseActivity.errorMessage(e))
                return@launchInScope
            }
            reading?.takeIf { it.customerId == id }?.let { refreshMenuCoroutine(it) }
        }
    }

    /**
     * Loads the shown customer ([customerId]) from the store: the record, its neighbours and its
     * draft, then draws them. [manual]: the reader asked for this customer, so a restored draft is
     * announced.
     */
    suspend fun loadReading(manual: Boolean) {
        loadCustomerCoroutine(customerId, manual)
    }

    /** Moves to customer [id] (previous / next), keeping what was typed here as a draft. */
    fun reloadCustomer(id: String) {
        if (saving) return
        saveJob?.cancel()
        uploadDraft(manual = false)
        hideKeyboard()
        binding.scroll.scrollTo(0, 0)
        loadCustomer(id, true, CustomerCache.getCustomer(id) == null)
    }

    /** Takes the values of [bill] into the screen state and the input fields. */
    fun bindReading(bill: Bill) {
        reading = bill
        bill.customerId?.let { customerId = it }
        locked = bill.locked == true
        note = bill.note.orEmpty()
        customerNote = bill.customerNote.orEmpty()
        coRac = bill.isCoRac == true
        nhaKhongO = bill.isNhaKhongO == true
        smsFlag = bill.isSms == true
        thayDongHo = bill.isThayDH == true
        keepM3tt = bill.isKLuuM3TT == true
        // An empty save time means the customer has not been read this period.
        val recorded = !bill.recordedAt.isNullOrEmpty()
        currentIndex = if (recorded) formatIndex(bill.currentReading) else ""
        customerInput = if (recorded && !keepM3tt) formatIndex(bill.consumption) else ""
        photos.clear()
        bill.billIssues?.forEach { issue ->
            val path = issue.photoPath
            if (path != null && path !in photos && File(path).exists()) photos.add(path)
        }
        confirmedCsm = null
        dirty = false
        bindInputs()
    }

    /**
     * Applies the draft of customer [code] (JSON text from the draft table, or null) over the
     * loaded record. The note screen writes `note` and `customerNote` into the same draft.
     */
    fun restoreDraft(code: String, draft: Any?, manual: Boolean) {
        if (code != customerId || locked) return
        val json = (draft as? String)?.let { runCatching { JSONObject(it) }.getOrNull() } ?: return
        if (json.length() == 0) return
        if (json.has(DRAFT_CSM)) currentIndex = json.optString(DRAFT_CSM)
        if (json.has(DRAFT_M3TT)) customerInput = json.optString(DRAFT_M3TT)
        if (json.has(DRAFT_NOTE)) note = json.optString(DRAFT_NOTE)
        if (json.has(DRAFT_CUSTOMER_NOTE)) customerNote = json.optString(DRAFT_CUSTOMER_NOTE)
        if (json.has(DRAFT_CO_RAC)) coRac = json.optBoolean(DRAFT_CO_RAC)
        if (json.has(DRAFT_NHA_KHONG_O)) nhaKhongO = json.optBoolean(DRAFT_NHA_KHONG_O)
        if (json.has(DRAFT_SMS)) smsFlag = json.optBoolean(DRAFT_SMS)
        if (json.has(DRAFT_THAY_DH)) thayDongHo = json.optBoolean(DRAFT_THAY_DH)
        if (json.has(DRAFT_KEEP_M3TT)) keepM3tt = json.optBoolean(DRAFT_KEEP_M3TT)
        json.optJSONArray(DRAFT_PHOTOS)?.let { paths ->
            photos.clear()
            for (i in 0 until paths.length()) {
                // Photos deleted since the draft was written are left out.
                val path = paths.optString(i)
                if (path.isNotEmpty() && path !in photos && File(path).exists()) photos.add(path)
            }
        }
        bindInputs()
        refreshViews()
        if (manual) showSnackbar("Đã khôi phục dữ liệu đang nhập dở", 2000)
    }

    // ── Input ────────────────────────────────────────────────────────────────────────────────

    /** The new index was typed: the consumption follows it unless it is not kept. */
    fun onReadingChanged(text: String) {
        currentIndex = text
        if (!keepM3tt) {
            val csm = parseIndex(text)
            val csc = reading?.previousReading ?: 0.0
            // A lower index leaves the consumption empty; the check then asks about it.
            customerInput = if (csm == null || csm < csc) "" else formatIndex(csm - csc)
            setTextIfChanged(binding.consumptionEdit, customerInput)
        }
        scheduleSave()
    }

    /** Writes [text] into [editText] without waking its listeners, cursor at the end. */
    fun setTextIfChanged(editText: EditText, text: String) {
        if (editText.text.toString() == text) return
        val wasSuppressed = suppressListener
        suppressListener = true
        try {
            editText.setText(text)
            editText.setSelection(text.length)
        } finally {
            suppressListener = wasSuppressed
        }
    }

    /** Something changed: the summary follows, and the draft is written 400 ms after the last change. */
    fun scheduleSave() {
        updateSummary()
        if (reading == null || locked) return
        dirty = true
        saveJob?.cancel()
        saveJob = launchInScope { delayedDraftUpload() }
    }

    /**
     * Writes the draft of the shown customer when something changed since the last write, or
     * always when [manual]. The write runs on the note screen's executor, so drafts written here
     * and there keep their order.
     */
    fun uploadDraft(manual: Boolean) {
        val id = reading?.customerId ?: return
        if (locked || (!dirty && !manual)) return
        dirty = false
        NoteActivity.EXECUTOR.execute(BackgroundTask(this, id, draftJson(), 0))
    }

    private fun draftJson(): JSONObject = JSONObject()
        .put(DRAFT_CSM, currentIndex)
        .put(DRAFT_M3TT, customerInput)
        .put(DRAFT_NOTE, note)
        .put(DRAFT_CUSTOMER_NOTE, customerNote)
        .put(DRAFT_CO_RAC, coRac)
        .put(DRAFT_NHA_KHONG_O, nhaKhongO)
        .put(DRAFT_SMS, smsFlag)
        .put(DRAFT_THAY_DH, thayDongHo)
        .put(DRAFT_KEEP_M3TT, keepM3tt)
        .put(DRAFT_PHOTOS, JSONArray(photos))

    /** The state into the input fields and flags, without waking their listeners. */
    private fun bindInputs() {
        val b = binding
        val wasSuppressed = suppressListener
        suppressListener = true
        try {
            setTextIfChanged(b.readingEdit, currentIndex)
            setTextIfChanged(b.consumptionEdit, customerInput)
            b.coRacChip.isChecked = coRac
            b.nhaKhongOChip.isChecked = nhaKhongO
            b.smsChip.isChecked = smsFlag
            b.thayDongHoChip.isChecked = thayDongHo
            b.keepM3ttChip.isChecked = keepM3tt
        } finally {
            suppressListener = wasSuppressed
        }
    }

    // ── Check and save ───────────────────────────────────────────────────────────────────────

    /**
     * The save button: checks the reading with the reader ([MeterChecker] asks its questions in
     * dialogs), then saves and bills it. Stops when the reader cancels a question.
     */
    suspend fun checkAndSave() {
        val bill = reading ?: return
        if (saving) return
        if (locked) {
            showSnackbar("Chỉ số đã khoá — không ghi lại được", 2000)
            return
        }
        hideKeyboard()
        saving = true
        updateControls()
        try {
            while (true) {
                val csm = parseIndex(currentIndex)
                if (csm == null) {
                    showSnackbar("Chưa nhập chỉ số mới", 2000)
                    return
                }
                val csc = bill.previousReading ?: 0.0
                val m3tt = if (keepM3tt) null else parseIndex(customerInput)
                val input = ReadingCheckInput(
                    csc, csm, if (keepM3tt) 0.0 else m3tt ?: (csm - csc), bill.tienRac ?: 0.0,
                    bill.serviceType, bill.isNew == true, keepM3tt, thayDongHo, nhaKhongO, coRac,
                    bill.m3First, bill.m3Second, bill.m3Third, note, confirmedCsm,
                )
                val result = MeterChecker.evaluateReading(input, MultiTypeHolder(CHECK_DIALOGS, this)) ?: return
                val recheck = result.recheckCsm
                if (recheck != null) {
                    // Another index was typed at the "CSM < CSC" question: it replaces the field
                    // and is checked again, this time as confirmed.
                    confirmedCsm = recheck
                    val text = formatIndex(recheck)
                    setTextIfChanged(binding.readingEdit, text)
                    onReadingChanged(text)
                    continue
                }
                thayDongHo = result.isThayDH
                nhaKhongO = result.isNhaKhongO
                coRac = result.isCoRac
                note = result.note
                bindInputs()
                bindNote()
                saveReading(result, csm)
                return
            }
        } finally {
            saving = false
            updateControls()
        }
    }

    /**
     * Saves the reading checked as [check] with the new index [csm] and what the screen holds (M³TT,
     * notes, flags, position, photos), then shows the saved customer and the calculation issues,
     * if any.
     */
    suspend fun saveReading(check: ReadingCheckResult, csm: Double) {
        val bill = reading ?: return
        val m3tt = if (keepM3tt) null else parseIndex(customerInput)
        val command = SaveReadingCommand(
            bill.customerId ?: customerId, csm, m3tt, check.status, check.warningLevel, note,
            customerNote, smsFlag, coRac, nhaKhongO, thayDongHo, keepM3tt, latitude, longitude,
            ArrayList(photos),
        )
        saveJob?.cancel()
        val outcome = try {
            container.customerRepository.saveCustomer(command)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            DialogUtils.showError(this, BaseActivity.errorMessage(e))
            return
        }
        markChanged(command.customerId)
        CustomerCache.updateCustomer(outcome.bill)
        bindReading(outcome.bill)
        refreshViews()
        val issues = outcome.billIssues.map { (it as? Issue)?.message ?: it.toString() }
        if (issues.isEmpty()) {
            showSnackbar("Đã ghi chỉ số", 2000)
        } else {
            DialogUtils.showError(this, issues.joinToString("\n"), "Kiểm tra tiền nước")
        }
        // Saving can change which receipts may be printed.
        refreshMenuCoroutine(outcome.bill)
    }

    /** Adds [id] to the customers reported back to the list as changed. */
    fun markChanged(id: String) {
        if (id.isEmpty() || id in changedIds) return
        changedIds.add(id)
        setResult(RESULT_OK, Intent().putStringArrayListExtra("changedIds", ArrayList(changedIds)))
    }

    // ── Drawing ──────────────────────────────────────────────────────────────────────────────

    /** Everything that depends on the loaded customer. */
    fun refreshViews() {
        reading?.let { bindHeader(it) }
        bindNeighbors()
        refreshNote()
        bindLocation()
        renderPhotos()
        updateSummary()
        updateControls()
    }

    /** The customer card: identity, details (when [editing]), the sections and the reading note. */
    fun bindHeader(bill: Bill) {
        val b = binding
        b.customerName.text = bill.name.orEmpty()
        b.customerInfo.text = listOfNotNull(
            "IDKH: " + bill.customerId.orEmpty(),
            bill.routeCode?.let { "ĐP $it" },
            bill.sortOrder?.let { "STT $it" },
        ).joinToString("  ·  ")
        b.customerAddress.text = bill.address.orEmpty()
        val phone = bill.phone
        b.customerPhone.visibility = if (phone.isNullOrBlank()) View.GONE else View.VISIBLE
        b.customerPhone.text = phone.orEmpty()
        b.customerPhone.setOnClickListener(ClickDispatcher(this, 4, bill))
        b.detailsToggle.setText(if (editing) R.string.reading_details_less else R.string.reading_details_more)
        b.customerDetails.visibility = if (editing) View.VISIBLE else View.GONE
        b.customerDetails.text = listOfNotNull(
            bill.meterNumber?.let { "Số đồng hồ: $it" },
            bill.bookNumber?.let { "Sổ: $it" },
            "MDSD: ${bill.householdType.orEmpty()}   LK: ${bill.serviceType.orEmpty()}",
            "CSC: ${formatIndex(bill.previousReading)}",
            "KL 3 kỳ: ${formatIndex(bill.m3First)} - ${formatIndex(bill.m3Second)} - ${formatIndex(bill.m3Third)}",
            bill.tienRac?.let { "Tiền rác: ${DateUtils.formatMoney(it)}" },
            bill.recordedAt?.takeIf { it.isNotEmpty() }?.let { "Đã ghi: $it (${bill.statusCode.orEmpty()})" },
        ).joinToString("\n")
        b.sections.removeAllViews()
        if (bill.customerEntered == true) addSection(ReportSectionRenderer(bill, this, 0))
        if (bill.autoReading == true) addSection(ReportSectionRenderer(bill, this, 1))
        val history = bill.noteHistory
        b.historyButton.visibility = if (history.isNullOrEmpty()) View.GONE else View.VISIBLE
        b.historyButton.setOnClickListener { history?.let { DeferredListAction(this, it, 0).invoke() } }
        val contacts = bill.contacts
        b.contactsButton.visibility = if (contacts.isNullOrEmpty()) View.GONE else View.VISIBLE
        b.contactsButton.setOnClickListener { contacts?.let { DeferredListAction(this, it, 1).invoke() } }
        val position = orderedIds.indexOf(bill.customerId)
        b.toolbar.subtitle = if (position >= 0) "${position + 1}/${orderedIds.size}" else bill.routeCode
        bindNote()
    }

    private fun addSection(renderer: ReportSectionRenderer) {
        val section = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, dpToPx(10), 0, 0)
        }
        renderer.invoke(section)
        binding.sections.addView(section)
    }

    /** The reading note section, hidden while the note is empty. */
    fun bindNote() {
        val section = binding.noteSection
        section.removeAllViews()
        if (note.isBlank()) {
            section.visibility = View.GONE
            return
        }
        ActivityCallback(this, 2).invoke(section)
        section.visibility = View.VISIBLE
    }

    /** The customer note line. */
    fun refreshNote() {
        binding.customerNoteText.text =
            "Ghi chú KH: " + customerNote.ifBlank { if (locked) "(không có)" else "(chạm để thêm)" }
    }

    fun bindNeighbors() {
        updateControls()
    }

    fun bindLocation() {
        val lat = latitude
        val lng = longitude
        binding.locationText.text = if (lat != null && lng != null) {
            String.format(Locale.US, "Vị trí: %.6f, %.6f", lat, lng)
        } else {
            "Chưa lấy được vị trí"
        }
    }

    /** The photo thumbnails, each with a delete button while the reading can change. */
    fun renderPhotos() {
        val list = binding.photoList
        list.removeAllViews()
        val size = dpToPx(88)
        for (path in photos) {
            val frame = FrameLayout(this)
            val image = ImageView(this).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(ContextCompat.getColor(this@ReadingDetailActivity, R.color.row_background))
            }
            frame.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (!locked) {
                val delete = ImageButton(this).apply {
                    setImageResource(R.drawable.ic_clear)
                    background = null
                    contentDescription = "Xoá ảnh"
                    setOnClickListener(ClickDispatcher(this@ReadingDetailActivity, 3, path))
                }
                frame.addView(delete, FrameLayout.LayoutParams(dpToPx(32), dpToPx(32), Gravity.TOP or Gravity.END))
            }
            list.addView(frame, LinearLayout.LayoutParams(size, size).apply { marginEnd = dpToPx(8) })
            launchInScope { BitmapImageLoader(image, this@ReadingDetailActivity, path)() }
        }
    }

    /** A photo was added: it goes into the draft and the summary. */
    fun onPhotosChanged() {
        scheduleSave()
    }

    /** CSC, CSM, M³TT and the photo count under the input fields. */
    fun updateSummary() {
        val csc = reading?.previousReading
        val csm = parseIndex(currentIndex)
        val m3tt = if (keepM3tt) "không lưu" else parseIndex(customerInput)?.let { formatIndex(it) } ?: "--"
        binding.summaryText.text = "CSC: ${formatIndex(csc).ifEmpty { "--" }}   CSM: ${csm?.let { formatIndex(it) } ?: "--"}" +
            "   M³TT: $m3tt   Ảnh: ${photos.size}"
    }

    /** Which controls can be used: nothing changes while locked or saving. */
    fun updateControls() {
        val b = binding
        val loaded = reading != null
        val editable = loaded && !locked && !saving
        b.readingEdit.isEnabled = editable
        b.consumptionEdit.isEnabled = editable && !keepM3tt
        b.coRacChip.isEnabled = editable
        b.nhaKhongOChip.isEnabled = editable
        b.smsChip.isEnabled = editable
        b.thayDongHoChip.isEnabled = editable
        b.keepM3ttChip.isEnabled = editable
        b.noteListButton.isEnabled = editable
        // The note screen opens read-only for a locked reading.
        b.noteEditButton.isEnabled = loaded && !saving
        b.customerNoteText.isEnabled = editable
        b.cameraButton.isEnabled = editable
        b.saveButton.isEnabled = editable
        b.saveButton.setText(if (saving) R.string.reading_saving else R.string.reading_save)
        b.prevButton.isEnabled = !saving && neighbors.previous?.customerId != null
        b.nextButton.isEnabled = !saving && neighbors.next?.customerId != null
    }

    /**
     * Notes of earlier periods or linked accounts; with [linkify], phone numbers and mails can be
     * tapped. Each row is a Triple of heading (may be empty), text and details (or null); the Java
     * callers (DeferredListAction) hand the list over untyped.
     */
    fun showListDialog(title: String, rows: List<*>, linkify: Boolean) {
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val primary = ContextCompat.getColor(this, R.color.dialog_text_primary)
        val secondary = ContextCompat.getColor(this, R.color.dialog_text_secondary)
        for (entry in rows) {
            val (heading, text, details) = entry as Triple<*, *, *>
            heading as String
            text as String
            details as String?
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(0, dpToPx(6), 0, dpToPx(6))
            }
            if (heading.isNotEmpty()) {
                row.addView(TextView(this).apply {
                    this.text = heading
                    textSize = 15f
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(secondary)
                })
            }
            row.addView(TextView(this).apply {
                this.text = text
                textSize = 17f
                setTextColor(primary)
            })
            if (details != null) {
                row.addView(TextView(this).apply {
                    if (linkify) autoLinkMask = Linkify.PHONE_NUMBERS or Linkify.EMAIL_ADDRESSES
                    this.text = details
                    textSize = 15f
                    setTextColor(secondary)
                })
            }
            list.addView(row)
        }
        DialogUtils.showContentDialog(this, title, ScrollView(this).apply { addView(list) })
    }

    // ── Camera and printing ──────────────────────────────────────────────────────────────────

    /** The camera writes into the photo folder; the photo is kept when its result arrives. */
    fun openCamera() {
        if (reading == null || locked) return
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        val file = File(container.storage.directory, "cap_" + System.currentTimeMillis() + ".jpg")
        capturePath = file.absolutePath
        val uri = runCatching { FileProvider.getUriForFile(this, FILE_PROVIDER, file) }.getOrNull()
        launchInScope { openCameraCoroutine(uri) }
    }

    private fun openPrint() {
        val id = reading?.customerId ?: return
        saveJob?.cancel()
        uploadDraft(manual = false)
        printLauncher.launch(Intent(this, BillPrintActivity::class.java).putExtra("customerId", id))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val online = container.syncManager.onlineMode.value
        menu.add(Menu.NONE, MENU_ONLINE, 0, if (online) "ONLINE" else "OFFLINE")
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        // The route's print flags are loaded by refreshMenuCoroutine; until then nothing shows.
        val bill = reading
        val permission = bill?.let { runCatching { container.printDispatcher.resolveRoutePrintFlags(it) }.getOrNull() }
        if (permission != null && (permission.phieuBao || permission.bienNhan)) {
            menu.add(Menu.NONE, MENU_PRINT, 1, R.string.reading_print).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        MENU_ONLINE -> {
            ReadingDetailClickListener(this, 2).onClick(binding.toolbar)
            true
        }
        MENU_PRINT -> {
            openPrint()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    companion object {
        /** The location permission is asked at most once per process. */
        @JvmField
        var locationPermissionAsked = false

        /** MultiTypeHolder kind whose target is this screen: the reading check's dialogs. */
        private const val CHECK_DIALOGS = 0

        private const val MENU_ONLINE = 1
        private const val MENU_PRINT = 2

        /** Authority of the FileProvider declared in the manifest. */
        private const val FILE_PROVIDER = "dt.dws.jalnetec.fileprovider"

        // Keys of the draft JSON; `note` and `customerNote` are shared with the note screen.
        private const val DRAFT_CSM = "csm"
        private const val DRAFT_M3TT = "m3tt"
        private const val DRAFT_NOTE = "note"
        private const val DRAFT_CUSTOMER_NOTE = "customerNote"
        private const val DRAFT_CO_RAC = "isCoRac"
        private const val DRAFT_NHA_KHONG_O = "isNhaKhongO"
        private const val DRAFT_SMS = "isSms"
        private const val DRAFT_THAY_DH = "isThayDH"
        private const val DRAFT_KEEP_M3TT = "isKLuuM3TT"
        private const val DRAFT_PHOTOS = "photos"

        /** A title line of a card section, [textSizeSp] large, [topMarginDp] below what precedes it. */
        @JvmStatic
        fun addInfoText(section: LinearLayout, activity: ReadingDetailActivity, text: String, textSizeSp: Float, topMarginDp: Int) {
            val view = TextView(activity).apply {
                this.text = text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(ContextCompat.getColor(activity, R.color.white))
            }
            section.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = activity.dpToPx(topMarginDp)
            })
        }

        /** A value line of a card section ("|---CSM  : 123"), monospaced so the colons line up. */
        @JvmStatic
        fun addHeaderText(section: LinearLayout, activity: ReadingDetailActivity, text: String) {
            section.addView(TextView(activity).apply {
                this.text = text
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                typeface = Typeface.MONOSPACE
                setTextColor(ContextCompat.getColor(activity, R.color.text_on_dark))
            })
        }

        /** [checkAndSave] of [activity], in the static form ReadingDetailContinuation calls. */
        @JvmStatic
        suspend fun checkAndSave(activity: ReadingDetailActivity) = activity.checkAndSave()

        /** Opens the dialer with [number]. */
        @JvmStatic
        fun dialPhone(activity: ReadingDetailActivity, number: String) {
            try {
                activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)))
            } catch (e: ActivityNotFoundException) {
                activity.showSnackbar("Không mở được ứng dụng gọi điện", 2000)
            }
        }

        private fun formatIndex(value: Double?): String = DateUtils.formatGrouped(value)

        private fun parseIndex(text: String): Double? = DateUtils.parseDigitsToLong(text)?.toDouble()
    }
}
