/*
 * Backs three kinds of list with one adapter, choosing behaviour by the kind fixed at construction
 * and casting the source to the matching screen type. Kind 0 serves the two page views held by a
 * DataActivity, using each position as its own view type. Kind 1 builds plain text rows for a
 * WheelPicker and wraps positions over its items. Any other kind inflates device rows for a
 * PrinterSettingActivity and marks the connected printer. A source that doesn't match the kind
 * fails at its first cast.
 */
package app.jalnetec.presentation

import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import app.dialog.ClickDispatcher
import core.DeviceItemBinding
import dt.dws.jalnetec.R
import dt.dws.jalnetec.presentation.datamanagement.DataActivity
import dt.dws.jalnetec.presentation.datamanagement.WheelPicker
import dt.dws.jalnetec.presentation.settings.PrinterSettingActivity
import app.handlers.ClickHandler
import app.printer.BluetoothPrinter
import app.printer.BluetoothDeviceInfo
import settings.DeviceViewHolder

/**
 * Shared adapter: kind 0 shows the pages of a [DataActivity], kind 1 the rows of a
 * [WheelPicker], any other kind the devices of a [PrinterSettingActivity].
 */
class MixedListAdapter(
    private val source: KeyEvent.Callback,
    private val kind: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kind 0 always reports two items, so pageBindings must hold at least two pages. Kind 1 takes
     * its count from WheelPicker.loopCountOf, and positions beyond the item list are wrapped
     * during binding.
     */
    override fun getItemCount(): Int = when (kind) {
        0 -> 2
        1 -> WheelPicker.loopCountOf(source as WheelPicker)
        else -> (source as PrinterSettingActivity).devices.size
    }

    /**
     * For kind 0 the view type is the position (0 or 1), which onCreateViewHolder uses as the page
     * index. Other kinds all share the default view type.
     */
    override fun getItemViewType(position: Int): Int =
        if (kind == 0) position else super.getItemViewType(position)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            // Kind 0 binds nothing; the page view is shown as it is.
            0 -> Unit
            1 -> {
                val tv = holder.itemView as TextView
                val picker = source as WheelPicker
                val items = picker.items as List<CharSequence>
                // Positions wrap around the item list: with 5 items, position 12 shows items[2].
                tv.text = items[position % items.size]
                // A new ClickHandler holding the picker is attached on every bind, replacing the
                // listener a recycled row had before.
                tv.setOnClickListener(ClickHandler(3, picker))
            }
            else -> {
                val binding = (holder as DeviceViewHolder).binding
                val activity = source as PrinterSettingActivity
                val device = activity.devices[position] as BluetoothDeviceInfo
                // This is recomputed for each bound row. The saved printer's address is used only
                // while the manager reports a connection; otherwise the value is null.
                val connectedAddress = (activity.getPrinterManager() as BluetoothPrinter).run { if (isConnected()) loadSavedPrinter()?.address else null }
                val connected = device.address == connectedAddress
                val divider = binding.divider
                val actionButton = binding.actionButton
                // The first row hides its divider, so no line appears above the top entry.
                divider.visibility = if (position == 0) View.GONE else View.VISIBLE
                binding.nameText.text = device.name
                binding.addressText.text = device.address
                binding.connectedLabel.visibility = if (connected) View.VISIBLE else View.GONE
                // The connected row shows its label in place of the action button; every other row
                // shows the button.
                actionButton.visibility = if (connected) View.GONE else View.VISIBLE
                // The dispatcher holds the device bound at this position, so a click acts on that
                // device.
                actionButton.setOnClickListener(ClickDispatcher(activity, 8, device))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (kind) {
            0 -> {
                // The view type is the page index; the page view is detached from any previous parent
                val pages = (source as DataActivity).pageBindings!!
                val view = pages[viewType].root
                (view.parent as? ViewGroup)?.removeView(view)
                return PageViewHolder(view)
            }
            1 -> {
                val picker = source as WheelPicker
                val tv = TextView(parent.context)
                // The row height equals picker.itemHeight in pixels.
                tv.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picker.itemHeight)
                tv.gravity = Gravity.CENTER
                // Text size is in scaled pixels, so it follows the user's font scale.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                tv.setTextColor(ContextCompat.getColor(parent.context, R.color.color_on_card))
                // One line keeps the text within the fixed row height.
                tv.maxLines = 1
                // PageViewHolder serves here as a plain holder for the TextView.
                return PageViewHolder(tv)
            }
            else -> {
                // attachToRoot is false because RecyclerView adds the row itself.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.device_item, parent, false)
                // Each lookup records its id so a missing child can be reported by name
                var missingId = R.id.action_button
                val actionButton = ViewBindings.findChildViewById<MaterialButton>(view, missingId)
                if (actionButton != null) {
                    missingId = R.id.connected_label
                    val connectedLabel = ViewBindings.findChildViewById<TextView>(view, missingId)
                    if (connectedLabel != null) {
                        missingId = R.id.divider
                        val divider = ViewBindings.findChildViewById<View>(view, missingId)
                        if (divider != null) {
                            missingId = R.id.address_text
                            val addressText = ViewBindings.findChildViewById<TextView>(view, missingId)
                            if (addressText != null) {
                                missingId = R.id.name_text
                                val nameText = ViewBindings.findChildViewById<TextView>(view, missingId)
                                if (nameText != null) {
                                    // The root is cast to LinearLayout, so a device_item layout
                                    // with another root type throws here.
                                    val binding = DeviceItemBinding(
                                        view as LinearLayout, actionButton, connectedLabel, divider,
                                        addressText, nameText
                                    )
                                    return DeviceViewHolder(binding)
                                }
                            }
                        }
                    }
                }
                // Reached as soon as any lookup returns null. missingId then names that first
                // missing child; for example, a layout lacking the divider reports the resource
                // name of R.id.divider.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
            }
        }
    }
}
