/*
 * Builds the app's modal dialogs from one inflated base layout, which holds an optional icon bar,
 * a title, a scrollable message, a custom content view and up to two buttons. Every dialog here is
 * built by the private buildDialog, which reports through onDismiss whether the confirm button
 * closed it. The suspend variants wrap that in showDialogAndAwait, which suspends the caller until
 * dismissal and resumes with that flag. The list, progress and content helpers show their dialog
 * and return at once. Most entry points first check isContextAlive, so nothing is shown for a
 * finishing or destroyed activity.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.core.widget.doAfterTextChanged
import app.meterreading.ReadingIssueCatalog
import dt.dws.jalnetec.R
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

object DialogUtils {

    /** False when the context is an Activity that is finishing or already destroyed. */
    fun isContextAlive(context: Context): Boolean {
        // Only an Activity can be reported dead; any other Context, such as an application
        // context, counts as alive.
        if (context is Activity) {
            if (context.isFinishing || context.isDestroyed) return false
        }
        return true
    }

    /**
     * Each nullable argument hides its part when null: style hides the top bar, message hides the
     * scroll area, and each button text hides its button. When both button texts are null, the
     * whole button row is hidden. onDismiss gets true only when the confirm button caused the
     * dismissal; the cancel button, a back press and an outside tap all give false.
     */
    private fun buildDialog(
        context: Context,
        style: AlertStyle?,
        title: String,
        message: String?,
        confirmText: String?,
        cancelText: String?,
        confirmStyle: ButtonStyle = ButtonStyle.NORMAL,
        cancelable: Boolean = true,
        content: View? = null,
        onConfirm: () -> Unit = {},
        onDismiss: (Boolean) -> Unit = {},
    ): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null)
        val dialog = Dialog(context).apply {
            setContentView(view)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(cancelable)
            window?.apply {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // The width is the screen width less 48dp of margin, capped at 420dp. On a 1080px
                // screen at density 3 this gives min(1080 - 144, 1260) = 936px.
                val screenWidth = context.resources.displayMetrics.widthPixels - dp(context, 48)
                setLayout(minOf(screenWidth, dp(context, 420)), ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

        val topBar = view.findViewById<View>(R.id.alert_top_bar)
        if (style == null) {
            topBar.visibility = View.GONE
        } else {
            val color = ContextCompat.getColor(context, style.colorRes)
            view.findViewById<ImageView>(R.id.alert_icon).apply {
                setImageResource(style.iconRes)
                setColorFilter(color)
            }
            // mutate keeps the tint from reaching other views that share the same background
            // drawable.
            view.findViewById<View>(R.id.alert_accent).background.mutate().setTint(color)
        }

        view.findViewById<TextView>(R.id.alert_title).text = title
        val tvMessage = view.findViewById<TextView>(R.id.alert_message)
        val messageScroll = view.findViewById<NestedScrollView>(R.id.alert_message_scroll)
        // An empty string hides the message area just as null does.
        if (message.isNullOrEmpty()) {
            messageScroll.visibility = View.GONE
        } else {
            tvMessage.text = message
            // A 2400px tall screen gives a 1320px cap, so a longer message scrolls inside the
            // area. If the area has no child, it collapses to height 0.
            val maxH = (context.resources.displayMetrics.heightPixels * 0.55).toInt()
            // Caps the message area at the computed maximum height once it has been measured
            messageScroll.post {
                val kids = messageScroll.getChildAt(0)
                val h = if (kids != null) minOf(kids.measuredHeight, maxH) else 0
                messageScroll.layoutParams.height = h
                messageScroll.requestLayout()
            }
        }

        if (content != null) {
            view.findViewById<ViewGroup>(R.id.alert_custom_content).apply {
                visibility = View.VISIBLE
                addView(content)
            }
        }

        // Both button listeners write this flag and the dismiss listener reads it, so it stays
        // false unless confirm was pressed.
        var confirmed = false
        val btnConfirm = view.findViewById<TextView>(R.id.alert_btn_confirm)
        val btnCancel = view.findViewById<TextView>(R.id.alert_btn_cancel)

        if (confirmText == null && cancelText == null) {
            view.findViewById<View>(R.id.alert_buttons).visibility = View.GONE
        }

        if (confirmText != null) {
            btnConfirm.text = confirmText
            if (confirmStyle == ButtonStyle.DANGER) {
                btnConfirm.setBackgroundResource(R.drawable.bg_button_danger)
                btnConfirm.setTextColor(ContextCompat.getColor(context, R.color.dialog_text_primary))
            }
            // The flag is set before dismiss, so the dismiss listener reports true.
            btnConfirm.setOnClickListener { confirmed = true; onConfirm(); dialog.dismiss() }
        } else {
            btnConfirm.visibility = View.GONE
        }

        if (cancelText != null) {
            btnCancel.text = cancelText
            // The flag is reset explicitly, so a cancel press always reports false.
            btnCancel.setOnClickListener { confirmed = false; dialog.dismiss() }
            // When cancel is the only button, its end margin is dropped. The cast expects the
            // button's parent to be a LinearLayout and throws otherwise.
            if (confirmText == null) {
                (btnCancel.layoutParams as LinearLayout.LayoutParams).marginEnd = 0
            }
        } else {
            btnCancel.visibility = View.GONE
        }

        dialog.setOnDismissListener { onDismiss(confirmed) }
        return dialog
    }

    /**
     * Resumes true only when the confirm button closes the dialog. destructive switches both the
     * icon style to WARNING and the confirm button to the DANGER background.
     */
    suspend fun showConfirm(
        ctx: Context,
        title: String,
        message: String,
        confirmText: String,
        destructive: Boolean = false,
    ): Boolean = showDialogAndAwait(
        ctx,
        style = if (destructive) AlertStyle.WARNING else AlertStyle.QUESTION,
        title = title,
        message = message,
        confirmText = confirmText,
        cancelText = "Hủy",
        confirmStyle = if (destructive) ButtonStyle.DANGER else ButtonStyle.NORMAL,
    )

    /** A null [title] shows the default title "Lỗi". */
    suspend fun showError(ctx: Context, message: String, title: String? = "Lỗi") {
        // The answer is ignored; the call only suspends until the user closes the dialog.
        showDialogAndAwait(ctx, AlertStyle.ERROR, title ?: "Lỗi", message, "Đóng", null, ButtonStyle.NORMAL)
    }

    @JvmStatic
    fun showErrorMessage(ctx: Context, message: String) {
        if (!isContextAlive(ctx)) return
        buildDialog(ctx, AlertStyle.ERROR, "Lỗi", message, "Đóng", null).show()
    }

    suspend fun showResultDialog(ctx: Context, msg: String, type: String) {
        // Only an exact match gives the success style, and any other type gets WARNING. type is
        // also shown as the title.
        val style = when (type) {
            "Thành công" -> AlertStyle.SUCCESS
            else -> AlertStyle.WARNING
        }
        showDialogAndAwait(ctx, style, type, msg, "Đã hiểu", null)
    }

    /**
     * Lists each reason from ReadingIssueCatalog as a numbered row. Tapping a row closes the
     * dialog and passes the row's label, not its key, to onSelect. Closing with the button does
     * not call onSelect.
     */
    fun showNoteList(ctx: Context, onSelect: (String?) -> Unit) {
        if (!isContextAlive(ctx)) return
        val list = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        // This is assigned only after show, and the row listeners read it when tapped, which can
        // only happen once the dialog is on screen.
        var shownDialog: Dialog? = null

        ReadingIssueCatalog.reasons.forEachIndexed { index, (key, label) ->
            if (index > 0) {
                val divider = View(ctx).apply {
                    setBackgroundColor(ContextCompat.getColor(ctx, R.color.input_border))
                }
                list.addView(divider, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))
            }

            list.addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = dp(ctx, 56)
                setPadding(dp(ctx, 4), dp(ctx, 10), dp(ctx, 4), dp(ctx, 10))
                setBackgroundResource(android.R.drawable.list_selector_background)
                addView(TextView(ctx).apply {
                    text = "$key."
                    textSize = 17f
                    setTextColor(ContextCompat.getColor(ctx, R.color.dialog_text_secondary))
                }, LinearLayout.LayoutParams(dp(ctx, 40), ViewGroup.LayoutParams.WRAP_CONTENT))
                addView(TextView(ctx).apply {
                    text = label
                    textSize = 19f
                    setTextColor(ContextCompat.getColor(ctx, R.color.dialog_text_primary))
                }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
                setOnClickListener {
                    shownDialog?.dismiss()
                    onSelect(label)
                }
            })
        }

        // The height is fixed at 60% of the screen height whatever the row count, so a long list
        // scrolls inside it.
        val scroll = NestedScrollView(ctx, null).apply { addView(list) }
        scroll.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            (ctx.resources.displayMetrics.heightPixels * 0.6).toInt(),
        )

        // With no style, no message and no confirm text, only the title, the list and the close
        // button appear.
        val dlg = buildDialog(ctx, null, "Chọn ghi chú", null, null, "Đóng", content = scroll)
        dlg.show()
        shownDialog = dlg
    }

    /**
     * After closing the dialog, onSelect gets the tapped row's position in items. The close button
     * calls nothing.
     */
    fun showChoiceList(
        ctx: Context,
        title: String,
        items: ArrayList<String>,
        iconRes: Int?,
        onSelect: (Int) -> Unit,
    ) {
        if (!isContextAlive(ctx)) return
        val list = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        var shownDialog: Dialog? = null
        items.forEachIndexed { index, item ->
            list.addView(LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                minimumHeight = dp(ctx, 56)
                setBackgroundResource(R.drawable.bg_choice_row)
                setPadding(dp(ctx, 14), 0, dp(ctx, 14), 0)
                // With a null iconRes, each row shows text only. Otherwise every row gets the same
                // 18dp icon, tinted with the primary text color and placed 12dp before the text.
                if (iconRes != null) {
                    addView(ImageView(ctx).apply {
                        setImageResource(iconRes)
                        setColorFilter(ContextCompat.getColor(ctx, R.color.dialog_text_primary))
                    }, LinearLayout.LayoutParams(dp(ctx, 18), dp(ctx, 18)).apply {
                        marginEnd = dp(ctx, 12)
                    })
                }
                addView(TextView(ctx).apply {
                    text = item
                    textSize = 19f
                    setTextColor(ContextCompat.getColor(ctx, R.color.dialog_text_primary))
                })
                setOnClickListener {
                    shownDialog?.dismiss()
                    onSelect(index)
                }
            }, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                // The first row gets 14dp above it and every later row gets 8dp.
                topMargin = if (index == 0) dp(ctx, 14) else dp(ctx, 8)
            })
        }
        val dlg = buildDialog(ctx, null, title, null, null, "Đóng", content = list)
        dlg.show()
        shownDialog = dlg
    }

    /**
     * Both button texts are null and cancelable is false, so there are no buttons, and back
     * presses and outside taps cannot close the dialog. It stays until the dialog held in the
     * returned binding is dismissed.
     */
    fun showProgressDialog(
        ctx: Context,
        title: String,
        subtitle: String?,
        initialText: String,
    ): MultiViewBinding {
        val progressView = LayoutInflater.from(ctx).inflate(R.layout.dialog_progress, null)
        val bar = progressView.findViewById<ProgressBar>(R.id.dialog_progress_bar)
        val text = progressView.findViewById<TextView>(R.id.dialog_progress_text).apply {
            text = initialText
        }
        val dlg = buildDialog(
            ctx, null, title, subtitle, null, null, cancelable = false, content = progressView
        )
        // The dialog is built even for a dead context but is shown only when the context is alive;
        // the binding is returned either way.
        if (isContextAlive(ctx)) dlg.show()
        return MultiViewBinding(dlg, bar, text, initialText)
    }

    /**
     * Suspends until the dialog is dismissed and resumes with the confirm flag from buildDialog. A
     * dead context resumes false at once without building anything.
     */
    private suspend fun showDialogAndAwait(
        ctx: Context,
        style: AlertStyle?,
        title: String,
        message: String,
        confirmText: String,
        cancelText: String?,
        confirmStyle: ButtonStyle = ButtonStyle.NORMAL,
    ): Boolean = suspendCancellableCoroutine { cont ->
        if (!isContextAlive(ctx)) { cont.resume(false); return@suspendCancellableCoroutine }
        val dialog = buildDialog(
            ctx, style, title, message,
            confirmText, cancelText, confirmStyle,
            cancelable = true,
            onDismiss = { cont.resume(it) },
        )
        dialog.show()
        // Cancelling the waiting coroutine dismisses the dialog, so the dialog does not stay on
        // screen after its caller is gone.
        cont.invokeOnCancellation { dialog.dismiss() }
    }

    /**
     * The reading check's question and warning dialogs (MultiTypeHolder): [positiveText] confirms,
     * [negativeText] (when given) cancels. Resumes true only on confirm, and false at once when the
     * activity is finishing.
     */
    suspend fun showDialogAndAwait(
        activity: Activity,
        dialogType: AlertStyle,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String?,
    ): Boolean = showDialogAndAwait(activity, dialogType, title, message, positiveText, negativeText, ButtonStyle.NORMAL)

    /**
     * A dialog around [inputContainer] (the CSM re-entry of the reading check), built but not
     * shown. The confirm button runs [validator] and closes the dialog only when it answers true,
     * after calling [positiveCallback] with true; every other close calls it with false. With
     * [isPositiveEnabled] false the confirm button stays disabled until an input field directly
     * inside [inputContainer] holds text.
     */
    fun buildDialog(
        activity: Activity,
        dialogType: AlertStyle?,
        title: String,
        message: String?,
        positiveText: String,
        negativeText: String?,
        isPositiveEnabled: Boolean,
        inputContainer: View,
        validator: () -> Any?,
        positiveCallback: (Boolean) -> Any?,
    ): Dialog {
        // Only a validated confirm sets this, so the dismiss listener reports false for every
        // other way the dialog closes.
        var accepted = false
        val dialog = buildDialog(
            activity, dialogType, title, message, positiveText, negativeText,
            content = inputContainer,
            onDismiss = { if (!accepted) positiveCallback(false) },
        )
        // The private buildDialog has already called setContentView with the base layout, so this
        // lookup finds the confirm button it wired.
        val confirm = checkNotNull(dialog.findViewById<TextView>(R.id.alert_btn_confirm))
        // Replaces the plain confirm action: an invalid entry keeps the dialog open.
        confirm.setOnClickListener {
            // Only a literal true passes. false, null or any other value leaves the dialog open
            // and calls nothing.
            if (validator() == true) {
                accepted = true
                positiveCallback(true)
                dialog.dismiss()
            }
        }
        if (!isPositiveEnabled) {
            // Only EditText views that are direct children count. Nested fields, or a container
            // that is not a ViewGroup, give an empty list, which keeps confirm disabled for good.
            val fields = (inputContainer as? ViewGroup)?.let { group ->
                (0 until group.childCount).map { group.getChildAt(it) }.filterIsInstance<EditText>()
            }.orEmpty()
            // Enables confirm at full alpha when at least one field holds text; otherwise it
            // disables confirm and shows it at half alpha.
            fun refresh() {
                val filled = fields.any { !it.text.isNullOrEmpty() }
                confirm.isEnabled = filled
                confirm.alpha = if (filled) 1f else 0.5f
            }
            // Runs once now so the start state matches any text already present, then again after
            // each edit to any field.
            refresh()
            fields.forEach { field -> field.doAfterTextChanged { refresh() } }
        }
        return dialog
    }

    /** Shows [content] under [title] with a close button, without waiting. */
    fun showContentDialog(ctx: Context, title: String, content: View) {
        if (!isContextAlive(ctx)) return
        buildDialog(ctx, null, title, null, null, "Đóng", content = content).show()
    }

    /**
     * Rounds to the nearest pixel. For example, 48dp at density 2.75 is 132 + 0.5, which gives
     * 132, and 1dp at density 1.5 is 2.0, which gives 2.
     */
    private fun dp(context: Context, value: Int): Int =
        (value * context.resources.displayMetrics.density + 0.5f).toInt()
}
