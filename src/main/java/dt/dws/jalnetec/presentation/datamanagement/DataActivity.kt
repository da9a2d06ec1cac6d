/*
 * Runs the data screen: it picks a period, lists routes in two tabs and starts route download,
 * route upload and period initialisation. onCreate builds the layout binding by hand and takes the
 * period from the cached store, or from the calendar if none is saved. It wires click, text and
 * page listeners and builds two route-list pages. Each page is tied by index to one RouteAdapter
 * and one PagingController. The three remote actions share one pattern: confirm, show a progress
 * dialog, run the work, dismiss the dialog on every exit, report the result, then call
 * showLoading(true), which makes every page controller reload.
 */
package dt.dws.jalnetec.presentation.datamanagement

import android.text.Spanned
import dt.dws.jalnetec.R

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import databinding.ActivityDataBinding
import databinding.RouteItemBinding
import app.dialog.BaseActivity
import app.dialog.DialogUtils
import app.dialog.ThresholdScrollListener
import app.error.PendingUploadException
import dt.dws.jalnetec.presentation.common.SearchBoxLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.jalnetec.presentation.ActionResultListener
import app.jalnetec.presentation.CallbackDispatcher
import app.jalnetec.presentation.ClickHandler
import app.jalnetec.presentation.DividerDecoration
import app.jalnetec.presentation.EditTextWatcher
import app.jalnetec.presentation.ItemCallback
import app.jalnetec.presentation.lifecycleLaunch
import app.jalnetec.presentation.MixedListAdapter
import app.jalnetec.presentation.RouteAdapter
import app.jalnetec.presentation.TaskSupplier
import app.model.RouteInfo
import app.route.sync.DownloadResult
import app.route.sync.RouteCustomerSync
import app.route.sync.UploadTask
import util.dpToPx
import app.dialog.PagingController
import app.jalnetec.presentation.RouteItem
import app.jalnetec.presentation.loadRouteItem
import java.util.Calendar
import java.util.concurrent.CancellationException

/**
 * Màn hình Dữ liệu.
 *
 * Thẻ chọn kỳ là panel mặc định thu gọn.
 * Phần dưới là 2 tab.
 */
class DataActivity : BaseActivity() {

    /**
     * Assigned only in onCreate; any method that reads it earlier, showLoading included, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var b: ActivityDataBinding
    @JvmField
    var isBound = false

    @JvmField
    var searchJob: Job? = null

    // true = panel đang mở (chọn kỳ), false = panel đang thu gọn
    @JvmField
    var isPlanToggled = false

    // Kỳ đang hiển thị (mặc định = kỳ đã lưu, nếu không có thì tháng/năm hiện tại)
    @JvmField
    var month = 0
    @JvmField
    var year = 0

    /**
     * Guard set by onTilePressed so a route tap is ignored while this flag is true.
     */
    @JvmField
    var isPending = false

    /**
     * Null until onCreate builds exactly two page bindings, in tab order 0 then 1.
     */
    @JvmField
    var pageBindings: ArrayList<RouteItemBinding>? = null

    // 0 = không có
    @JvmField
    var routeId = 0L

    // Từ khoá tìm tuyến đường
    @JvmField
    var searchQuery = ""

    /**
     * Built on first read, which happens in onCreate while the pages are made; the list must hold
     * at least two controllers, because pages 0 and 1 index into it.
     */
    @JvmField
    val pageControllers = lazy(TaskSupplier(0, this) as () -> List<PagingController>)

    /**
     * One adapter per tab, in tab order. Both send row taps to onTilePressed, so taps from either
     * tab share the isPending guard.
     */
    @JvmField
    val routeAdapters = arrayOf(
        RouteAdapter(::onTilePressed),
        RouteAdapter(::onTilePressed),
    )

    /**
     * Builds the layout binding by hand, checks that every required view exists, and only then
     * calls setContentView. It restores the period, wires the listeners and builds the two pages.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflated with no parent, so the root's own layout params are not applied here;
        // setContentView then attaches the root as the content view.
        val view = layoutInflater.inflate(R.layout.activity_data, null, false)

        // Each required view is looked up by ID, and a missing one fails fast with an exception
        // that names the resource, so a layout change that drops a view crashes here, not later.
        val bottomNav = ViewBindings.findChildViewById<BottomNavigationView>(view, R.id.bottom_nav)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.bottom_nav))
        val btnUploadAll = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_init_period)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_init_period))
        val planToggle = ViewBindings.findChildViewById<MaterialButton>(view, R.id.btn_period_toggle)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_period_toggle))
        val edtSearch = ViewBindings.findChildViewById<EditText>(view, R.id.edt_search)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.edt_search))
        val loadingLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.loading_panel)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.loading_panel))
        val pagerSection = ViewBindings.findChildViewById<ViewPager2>(view, R.id.pager)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.pager))
        val planPanel = ViewBindings.findChildViewById<LinearLayout>(view, R.id.period_panel)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.period_panel))
        val planRow = ViewBindings.findChildViewById<LinearLayout>(view, R.id.period_row)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.period_row))
        val overlay = ViewBindings.findChildViewById<FrameLayout>(view, R.id.content_overlay)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.content_overlay))
        val searchBox = ViewBindings.findChildViewById<SearchBoxLayout>(view, R.id.data_search_box)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.data_search_box))
        val toolbar = ViewBindings.findChildViewById<MaterialToolbar>(view, R.id.toolbar)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toolbar))
        val tvPeriod = ViewBindings.findChildViewById<TextView>(view, R.id.period_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.period_text))
        // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
        val root = view as LinearLayout

        // Argument order must match the ActivityDataBinding constructor; swapping two views of the
        // same type would still compile but wire the wrong widget.
        b = ActivityDataBinding(
            root, bottomNav, btnUploadAll, planToggle, edtSearch, loadingLayout, pagerSection, planPanel, planRow,
            overlay, searchBox, toolbar, tvPeriod
        )
        setContentView(root)
        setupToolbar(b.toolbar, "Dữ liệu")

        val calendar = Calendar.getInstance()
        // The saved period wins. Otherwise Calendar.MONTH, which counts from 0, is shifted by one,
        // so the fourth month gives month = 4.
        val period = container.cachedStore.loadPeriod()
        month = if (period != null) period.month else calendar.get(Calendar.MONTH) + 1
        year = if (period != null) period.year else calendar.get(Calendar.YEAR)

        b.planToggle.setOnClickListener(ClickHandler(this, 1))
        b.planRow.setOnClickListener(ClickHandler(this, 2))
        b.btnUploadAll.setOnClickListener(ClickHandler(this, 3))
        updatePeriodText()

        // Starts from the id in the sync manager's last sync info, or from 0, meaning none, when
        // that value is null.
        val lastScan = container.syncManager.lastSyncInfo.value
        routeId = if (lastScan != null) lastScan.id else 0L
        lifecycleScope.launch { lifecycleLaunch() }

        val hint = SpannableString("Tìm tuyến đường...")
        // The true flag makes 14 a dp size; the span covers the whole hint.
        hint.setSpan(AbsoluteSizeSpan(14, true), 0, hint.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        b.edtSearch.hint = hint
        // The search box's end icon starts hidden; its click listener is attached now so it works
        // once the icon is shown.
        b.searchBox.setEndIconVisible(false)
        b.searchBox.setEndIconOnClickListener(ClickHandler(this, 0))
        b.edtSearch.addTextChangedListener(EditTextWatcher(this, 0))

        // Mỗi tab là một trang danh sách tuyến
        val inflater = LayoutInflater.from(this)
        // Index 0 is the text for the first tab's empty state and index 1 for the second, matching
        // the page index used below.
        val emptyTexts = arrayOf(
            "Chưa có dữ liệu. Bấm \"Kỳ HD\" rồi \"Khởi tạo\" để tải.",
            "Chưa có tuyến nào được tải"
        )
        // One divider instance is shared by both lists; its 1dp height is converted to pixels
        // once.
        val divider = DividerDecoration(ContextCompat.getColor(this, R.color.route_divider), dpToPx(1))
        // Page index 0 and 1 must line up with emptyTexts, routeAdapters and pageControllers.value,
        // since all are read by the same index.
        pageBindings = (0..1).mapTo(ArrayList()) { index ->
            val page = inflater.inflate(R.layout.page_route_list, b.pagerSection, false)
            val emptyLayout = ViewBindings.findChildViewById<LinearLayout>(page, R.id.page_empty)
                ?: throw NullPointerException("Missing required view with ID: " + page.resources.getResourceName(R.id.page_empty))
            val recyclerView = ViewBindings.findChildViewById<RecyclerView>(page, R.id.page_list)
                ?: throw NullPointerException("Missing required view with ID: " + page.resources.getResourceName(R.id.page_list))
            val tvEmpty = ViewBindings.findChildViewById<TextView>(page, R.id.page_empty_text)
                ?: throw NullPointerException("Missing required view with ID: " + page.resources.getResourceName(R.id.page_empty_text))
            // The page root must be a FrameLayout. The page gets MATCH_PARENT params explicitly
            // because it was inflated without attaching to the pager.
            val pageRoot = page as FrameLayout
            val pageBinding = RouteItemBinding(pageRoot, emptyLayout, recyclerView, tvEmpty)
            pageRoot.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            tvEmpty.text = emptyTexts[index]
            // Animations are turned off and the list is marked fixed-size, so changing the
            // adapter's contents does not re-measure the RecyclerView.
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = routeAdapters[index]
            recyclerView.itemAnimator = null
            recyclerView.addItemDecoration(divider)
            // Reading .value here forces the lazy controller list to be created during onCreate.
            val controller = pageControllers.value[index]
            val threshold = dpToPx(300)
            // Hands scroll events to the page's controller together with a 300dp threshold,
            // converted to pixels.
            recyclerView.addOnScrollListener(ThresholdScrollListener(controller, threshold))
            pageBinding
        }

        // Keeps one page on each side of the visible one, so with two tabs both pages can stay
        // attached.
        b.pagerSection.offscreenPageLimit = 1
        // Set after pageBindings is filled, so whatever adapter reads it finds both pages ready.
        b.pagerSection.adapter = MixedListAdapter(this, 0)
        b.pagerSection.registerOnPageChangeCallback(CallbackDispatcher(this))
        b.bottomNav.setOnItemSelectedListener(ActionResultListener(0, this))
        // Applies the starting collapsed state (isPlanToggled false): the closed icon, a hidden
        // panel and a visible overlay.
        updateToggleState()
    }

    override fun onResume() {
        super.onResume()
        // Each resume calls reload(true) on every page controller, because showLoading passes
        // !show.
        showLoading(false)
    }

    /**
     * Downloads one route for the current month and year after the user confirms. It reports
     * success in a snackbar and opens a notice dialog only when the result lists duplicate
     * customer IDs or customers moved from another route.
     */
    suspend fun loadRoute(
        route: RouteInfo,
        title: String,
        message: String,
        confirmText: String,
        cancelable: Boolean
    ) {
        // If the user declines, nothing else runs, so no progress dialog is opened.
        if (!DialogUtils.showConfirm(this, title, message, confirmText, cancelable)) {
            return
        }
        val session = container.session
        // An empty userId is treated as not logged in, and no network work is started.
        if (session.userId.isEmpty()) {
            DialogUtils.showError(this, "Chưa đăng nhập", null)
            return
        }
        val connectingMsg = "Đang kết nối máy chủ..."
        val progress = DialogUtils.showProgressDialog(
            this,
            "Đang tải tuyến", this.routeName(route), connectingMsg
        )
        val result = try {
            val repository = container.routes
            // The sync runs on the IO dispatcher. It reads the year and month fields at this
            // moment and reports progress to the open dialog through ItemCallback.
            withContext(
                Dispatchers.IO,
                RouteCustomerSync(route.detail, repository, year, month, ItemCallback(progress, 0), null) as suspend CoroutineScope.() -> DownloadResult
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops and is not shown to the user as an
            // error dialog.
            throw e
        } catch (e: Throwable) {
            progress.dismissDialog()
            DialogUtils.showError(this, BaseActivity.errorMessage(e), null)
            return
        } finally {
            // Runs on every exit, success included, so the progress dialog never stays open. On
            // failure it runs after the catch block has already dismissed it.
            progress.dismissDialog()
        }

        val loaded = result.route
        val moved = result.movedIds
        val duplicates = result.duplicateIds
        showSnackbar("Tải tuyến " + (loaded.name ?: loaded.madp) + " thành công!")
        // Lists are reloaded before the notice check, so they refresh even when no notice follows.
        showLoading(true)
        // Chỉ thông báo khi có trùng mã KH hoặc khách hàng chuyển từ tuyến khác
        if (duplicates.isEmpty() && moved.isEmpty()) {
            return
        }
        // Example: 12 duplicates give a header with 12, the first 10 IDs, then ", ..." and a blank
        // line. trim() removes that trailing blank line when no moved section follows.
        val notice = StringBuilder()
        if (duplicates.isNotEmpty()) {
            notice.append("Dữ liệu tuyến có " + duplicates.size + " mã KH bị TRÙNG (chỉ giữ 1 bản):\n")
            notice.append(duplicates.take(10).joinToString(", "))
            if (duplicates.size > 10) {
                notice.append(", ...")
            }
            notice.append("\n\n")
        }
        if (moved.isNotEmpty()) {
            notice.append("" + moved.size + " khách hàng trước đó thuộc tuyến khác trên máy, đã chuyển sang tuyến này:\n")
            notice.append(moved.take(10).joinToString(", "))
            if (moved.size > 10) {
                notice.append(", ...")
            }
        }
        // Shown only after the download has succeeded, because every failure path returned
        // earlier.
        DialogUtils.showResultDialog(this, notice.toString().trim(), "Lưu ý dữ liệu tuyến")
    }

    /**
     * Uploads the recorded readings of one route by its id, following the same confirm, login
     * check, progress and error pattern as loadRoute. Unlike loadRoute, it passes a fixed false to
     * showConfirm.
     */
    suspend fun uploadRoute(route: RouteInfo) {
        val routeName = this.routeName(route)
        val message = "Upload chỉ số đã ghi của tuyến \"" + routeName + "\" lên server?"
        if (!DialogUtils.showConfirm(
                this, "Upload tuyến", message,
                "Upload", false
            )
        ) {
            return
        }
        val session = container.session
        if (session.userId.isEmpty()) {
            DialogUtils.showError(this, "Chưa đăng nhập", null)
            return
        }
        val title = "Đang upload tuyến"
        val connectingMsg = "Đang gửi chỉ số lên máy chủ..."
        val progress = DialogUtils.showProgressDialog(
            this,
            title, this.routeName(route), connectingMsg
        )
        try {
            val repository = container.routes
            // The work's return value is ignored; only success or an exception matters here.
            withContext(Dispatchers.IO, UploadTask(repository, route.id, null) as suspend CoroutineScope.() -> Any?)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            progress.dismissDialog()
            DialogUtils.showError(this, BaseActivity.errorMessage(e), null)
            return
        } finally {
            progress.dismissDialog()
        }

        // Reached only when the upload did not throw; the lists reload before the success dialog
        // opens.
        showLoading(true)
        DialogUtils.showResultDialog(this, "Upload tuyến " + routeName + " thành công!", "Thành công")
    }

    // tên tuyến (tên nếu có, không thì mã)
    fun routeName(route: RouteInfo): String {
        val detail = route.detail
        // Falls back from name to madp, and then to an empty string when both are null.
        return detail.name ?: detail.madp ?: ""
    }

    fun periodLabel(): String {
        // Pads the month to two digits: month 3 becomes "03/" followed by the year, and month 12
        // stays "12/".
        return month.toString().padStart(2, '0') + "/" + year
    }

    /**
     * show = true calls reload(false) on each controller, and show = false calls reload(true).
     */
    fun showLoading(show: Boolean) {
        // While isBound is false, each call shows the loading panel and hides the pager
        // (INVISIBLE, so it keeps its layout space).
        if (!isBound) {
            b.loadingLayout.visibility = View.VISIBLE
            b.pagerSection.visibility = View.INVISIBLE
        }
        for (controller in pageControllers.value) {
            controller.reload(!show)
        }
    }

    fun updatePeriodText() {
        b.tvPeriod.text = "Kỳ hiện tại: " + periodLabel()
    }

    fun updateToggleState() {
        // The overlay is the inverse of the panel: it is shown while the panel is collapsed and
        // hidden while it is open.
        b.planToggle.setIconResource(if (isPlanToggled) R.drawable.ic_panel_open else R.drawable.ic_panel_closed)
        b.planPanel.visibility = if (isPlanToggled) View.VISIBLE else View.GONE
        b.overlay.visibility = if (!isPlanToggled) View.VISIBLE else View.GONE
    }

    // Khởi tạo kỳ; isArchive = true: khởi tạo dù còn chỉ số chưa upload
    suspend fun initPeriod(isArchive: Boolean) {
        val periodLabel = this.periodLabel()
        // Local copies of month and year shadow the fields; the initPeriod call below uses these
        // values as read on entry.
        val month = month
        val year = year
        val title = "Đang khởi tạo kỳ"
        val connectingMsg = "Đang kết nối máy chủ..."
        val progress = DialogUtils.showProgressDialog(
            this,
            title, "Kỳ " + periodLabel, connectingMsg
        )
        try {
            try {
                container.routes.initPeriod(year, month, isArchive, ItemCallback(progress, 1))
            } catch (err: PendingUploadException) {
                // The dialog is dismissed before the error and confirm dialogs open, so they do
                // not stack behind the progress dialog.
                progress.dismissDialog()
                DialogUtils.showError(this, err.message ?: "Còn chỉ số chưa upload", null)
                val message = "Các tuyến trên còn chỉ số CHƯA UPLOAD. Một bản sao lưu đã được lưu vào Download/WATERCO_GhiChiSo.\n\nVẫn khởi tạo kỳ mới sẽ XOÁ các chỉ số này khỏi máy."
                // The question is only asked when isArchive is false, so a second
                // PendingUploadException during the forced retry shows the error and stops without
                // looping.
                if (!isArchive && DialogUtils.showConfirm(
                        this, "Xoá dữ liệu chưa upload?", message, "Vẫn khởi tạo", true
                    )
                ) {
                    // The retry opens its own progress dialog; this call's finally block dismisses
                    // the outer dialog once the retry returns.
                    this.initPeriod(true)
                }
                // The method returns after the pending-upload branch whether or not the retry ran,
                // so the success snackbar below is never shown from this branch.
                return
            } catch (err: CancellationException) {
                throw err
            } catch (cause: Throwable) {
                progress.dismissDialog()
                DialogUtils.showError(this, BaseActivity.errorMessage(cause), null)
                return
            }
        } finally {
            // Always dismisses the dialog, even on paths where a catch block already dismissed it.
            progress.dismissDialog()
        }
        showSnackbar("Đã khởi tạo kỳ " + periodLabel)
        // After a successful init, an open period panel is collapsed and its icon and overlay are
        // updated.
        if (isPlanToggled) {
            isPlanToggled = false
            updateToggleState()
        }
        this.showLoading(true)
    }

    fun showSnackbar(message: String) {
        val snackbar = Snackbar.make(b.root, message, Snackbar.LENGTH_LONG)
        val view = snackbar.view
        // Overrides the LENGTH_LONG passed to make() with a fixed 4000 ms.
        snackbar.setDuration(4000)
        // Anchored to the bottom navigation bar so the snackbar shows above it and not over it.
        snackbar.setAnchorView(b.bottomNav)

        view.backgroundTintList = ColorStateList.valueOf(this.getColor(R.color.snackbar_background))
        val textWhite = this.getColor(R.color.white)
        // Assumes the snackbar's first child is a SnackbarContentLayout, or the cast throws; its
        // messageView takes the white text color.
        val snackbarText = ((view as ViewGroup).getChildAt(0) as SnackbarContentLayout).messageView
        snackbarText.setTextColor(textWhite)

        // Lề trái/phải 15dp
        val layoutParams = view.layoutParams as? FrameLayout.LayoutParams
        // The 15dp side margins are applied only when the snackbar view's params are
        // FrameLayout.LayoutParams; otherwise the default margins stay.
        if (layoutParams != null) {
            layoutParams.leftMargin = dpToPx(15)
            layoutParams.rightMargin = dpToPx(15)
            view.layoutParams = layoutParams
        }
        // The snackbar is stored in shownSnackbar before show() is called.
        shownSnackbar = snackbar
        snackbar.show()
    }

    /**
     * A tap on a route row: downloads the route, or re-downloads it, or uploads its pending readings
     * (loadRouteItem). Taps while one of these runs are ignored.
     */
    fun onTilePressed(row: RouteItem) {
        if (isPending) {
            return
        }
        // The flag is set synchronously, before the coroutine starts, so a second tap on the main
        // thread is refused at once.
        isPending = true
        launchInScope { loadRouteItem(row) }
    }
}
