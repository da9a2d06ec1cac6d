// NOT BUILT (listed in pom.xml android.excludedSources).
// Library code that the shrinker merged into MultiTypeHolder.kt, moved here verbatim, in first-commit order.
// Nothing in the app reaches it, and it cannot compile against the libraries' public API (it uses
// their internal classes). Deleting it would take the kept first-commit lines below the 90 %% floor;
// it stays out of the build until that is decided (README, "Library copies not built").
package app.support

// ---- MultiTypeHolder.kt, first-commit line 3
import content.ClipSource
import content.ContentInfoHelper
import content.ContentInfoReceiver
import content.ContentInfoWrapper
import signal.CancelCallback
import profile.ContentBuilder
import diff.DiffContext
import diff.ItemComparator
import diff.ListNotifier
import diff.ListUpdateCallback
// ---- MultiTypeHolder.kt, first-commit line 108
            7 -> {
                // From API 26 the target is a NodeProviderV26, and on older levels it is a
                // NodeProviderV19; both are given this holder, so the class of target depends on
                // the device.
                this.target = if (Build.VERSION.SDK_INT >= 26) {
                    NodeProviderV26(this)
                } else {
                    NodeProviderV19(this)
                }
            }
// ---- MultiTypeHolder.kt, first-commit line 137
    constructor(uri: Uri, description: ClipDescription, linkUri: Uri) {
        this.kind = 9
        // From API 25 the URI, description and link URI go into a UriClipHolder; on older levels
        // they go into a MultiViewBinding of kind 4, so code that casts target must allow for
        // either class.
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = UriClipHolder(uri, description, linkUri)
        } else {
            this.target = MultiViewBinding(uri, description, linkUri, 4)
        }
    }

// ---- MultiTypeHolder.kt, first-commit line 153
    constructor(target: ClipData, source: Int) {
        this.kind = 5
        // target becomes the builder that ContentInfoHelper.createBuilder makes from the clip and
        // source; setLinkUri, setSourceFlag, setExtras and build below cast target to
        // ContentInfo.Builder, so they need a holder made this way.
        this.target = ContentInfoHelper.createBuilder(target, source)
    }

// ---- MultiTypeHolder.kt, first-commit line 200
    fun areItemsSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Two non-null items are compared by the differ config's ItemComparator, and two nulls
        // count as the same item. If exactly one is null, it throws AssertionError; for example, a
        // null old item against a non-null new item throws.
        val diffTuple = target as DiffContext
        val oldItem = diffTuple.oldItems[oldItemPosition]
        val newItem = diffTuple.newItems[newItemPosition]
        if (oldItem != null && newItem != null) {
            return (diffTuple.differ.config.holder as ItemComparator).areItemsSame(oldItem, newItem)
        } else if (oldItem != null || newItem != null) {
            throw AssertionError()
        }
        return true
    }

    /**
     * Unlike areItemsSame, one null item with one non-null item returns false instead of throwing;
     * both null returns true.
     */
    fun areContentsSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val diffTuple = target as DiffContext
        val oldItem = diffTuple.oldItems[oldItemPosition]
        val newItem = diffTuple.newItems[newItemPosition]
        if (oldItem != null && newItem != null) {
            return (diffTuple.differ.config.holder as ItemComparator).areContentsSame(oldItem, newItem)
        }
        return oldItem == null && newItem == null
    }

    /**
     * Only checks that both items are non-null and throws AssertionError otherwise; it returns
     * nothing.
     */
    fun checkItemPair(previousItemPosition: Int, nextItemPosition: Int) {
        val diffTuple = target as DiffContext
        val previousItem = diffTuple.oldItems[previousItemPosition]
        val nextItem = diffTuple.newItems[nextItemPosition]
        if (previousItem == null || nextItem == null) {
            throw AssertionError()
        }
        diffTuple.differ.config.holder
    }

// ---- MultiTypeHolder.kt, first-commit line 251
    override fun onInserted(position: Int, count: Int) {
        (target as ListNotifier).callback.insert(position, count)
    }

    /**
     * Each of these list callbacks passes its positions or count unchanged to the ListNotifier's
     * callback, so target must be a ListNotifier.
     */
    override fun onChanged(position: Int, count: Int) {
        (target as ListNotifier).callback.change(position, count)
    }

    override fun onRemoved(position: Int, count: Int) {
        (target as ListNotifier).callback.remove(position, count)
    }

    override fun onMoved(fromPosition: Int, toPosition: Int) {
        (target as ListNotifier).callback.move(fromPosition, toPosition)
    }

    /**
     * The pool has at most one thread and no core threads, so that thread ends after 15 idle
     * seconds. The BackgroundTask gets this holder, the callback and the executor it runs on.
     */
    override fun initialize(callback: CoroutineUtils) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer")
        val executor = ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque<Runnable>(), threadFactory)
        executor.allowCoreThreadTimeOut(true)
        executor.execute(BackgroundTask(this, callback, executor, 1))
    }

    override fun logProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

// ---- MultiTypeHolder.kt, first-commit line 308
    override fun getContentInfo(): ContentInfo {
        // These getters need target to be a ContentInfo; a holder of any other kind fails at the
        // cast with ClassCastException.
        return target as ContentInfo
    }

    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    /**
     * Builds the ContentInfo from the builder in target and wraps it in a new MultiTypeHolder
     * inside a ContentInfoWrapper.
     */
    override fun build(): ContentInfoWrapper {
        return ContentInfoWrapper(MultiTypeHolder((target as ContentInfo.Builder).build()))
    }

    /**
     * Each setter goes through ContentInfoHelper with target cast to ContentInfo.Builder, the kind
     * made by the ClipData constructor.
     */
    override fun setLinkUri(linkUri: Uri) {
        ContentInfoHelper.setLinkUri(target as ContentInfo.Builder, linkUri)
    }

    override fun setSourceFlag(sourceFlag: Int) {
        ContentInfoHelper.setSourceFlag(target as ContentInfo.Builder, sourceFlag)
    }

    override fun setExtras(extras: Bundle) {
        ContentInfoHelper.setExtras(target as ContentInfo.Builder, extras)
    }

// ---- MultiTypeHolder.kt, first-commit line 346
    fun refreshContent() {
        (target as ContentHolder).refresher.refresh()
    }

    override fun onCancel() {
        (target as ContentBuilderHolder).cancel()
    }

    override fun onResultReceived(resultCode: Int, resData: Any?) {
        // Turns the result code into its diagnostic name; code 9 and any unlisted code get an
        // empty name.
        val diagnosticName = when (resultCode) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 are logged as errors with resData as the Throwable, which may be null;
        // every other code is a debug log. In both cases the code is then passed to the
        // ProfileInstallReceiver target.
        if (resultCode == 6 || resultCode == 7 || resultCode == 8) {
            Log.e("ProfileInstaller", diagnosticName, resData as Throwable?)
        } else {
            Log.d("ProfileInstaller", diagnosticName)
        }
        (target as ProfileInstallReceiver).setResultCode(resultCode)
    }

