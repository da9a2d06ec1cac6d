/*
 * Shows route rows and placeholder entries from a list diffed by a shared item callback, and keeps
 * a listener for route rows. Each entry picks one of two view types. Placeholders get an inflated
 * placeholder page with nothing bound; route rows get a binding built from the children of
 * item_route. Binding fills in the name and note, shows the statistics block only when stats
 * exist, and sets row height, alignment and icon by whether the route is downloaded and has
 * pending uploads.
 */
package app.jalnetec.presentation

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import databinding.RouteItemBinding
import dt.dws.jalnetec.R

/**
 * Lists routes with their local statistics; placeholder entries get their own view type.
 */
class RouteAdapter(
    val listener: (RouteItem) -> Unit
) : ListAdapter<RouteListItem, RecyclerView.ViewHolder>(EntryDiffCallback.instance as DiffUtil.ItemCallback<RouteListItem>) {

    /**
     * Only PlaceholderItem entries get TYPE_PLACEHOLDER; every other entry gets TYPE_ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position) is PlaceholderItem) TYPE_PLACEHOLDER else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Any other pairing of holder and entry is left unbound, keeping whatever the recycled
        // view last showed.
        if (holder is LabelViewHolder && item is RouteItem) {
            val route = item.route
            val stats = item.stats
            val binding = holder.binding

            val label = route.label()
            binding.routeName.text = label

            val note = route.detail.note
            // A null note clears the text, so a recycled row doesn't keep the previous route's
            // note.
            binding.routeNote.text = note ?: ""

            val hasStats = stats != null
            val loaded = route.downloaded
            // Missing stats count as zero pending and zero abnormal, which also keeps the pending
            // icon off.
            val pending = (stats?.pending) ?: 0
            val abnormal = (stats?.abnormal) ?: 0

            // The repeated null check lets Kotlin smart-cast stats for the lines below.
            if (hasStats && stats != null) {
                binding.statsGrid.visibility = View.VISIBLE
                // Shows completed over total, for example "12/40".
                binding.statLoaded.text = holder.formatLabel("Đã tải", "${stats.completed}/${stats.total}")
                binding.statAbnormal.text = holder.formatLabel("Bất thường", abnormal.toString())
                binding.statPending.text = holder.formatLabel("Cần truyền", pending.toString())
            } else {
                binding.statsGrid.visibility = View.GONE
            }

            // Downloaded rows pin the name and leading image to the top and are taller; other rows
            // centre them vertically at 56 dp.
            val textGravity = if (loaded) Gravity.TOP else Gravity.CENTER_VERTICAL
            // The gravity is changed on the existing layout params of the name and the image.
            val textLp = binding.routeName.layoutParams as LinearLayout.LayoutParams
            textLp.gravity = textGravity
            val leadingLp = binding.routeLeadingImg.layoutParams as LinearLayout.LayoutParams
            leadingLp.gravity = textGravity
            binding.root.context.let { ctx ->
                val heightDp = if (loaded) 88f else 56f
                val density = ctx.resources.displayMetrics.density
                // Adding 0.5 before toInt rounds to the nearest pixel: 88 dp at density 1.33 is
                // 117.04, giving 117, while 56 dp at density 3.5 is exactly 196.
                binding.root.minimumHeight = (heightDp * density + 0.5f).toInt()
            }

            // The pending icon needs both a downloaded route and at least one pending upload;
            // every other row shows the cone.
            binding.routeLeadingImg.setImageResource(
                if (loaded && pending > 0) R.drawable.ic_route_pending else R.drawable.ic_cone
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        if (viewType == TYPE_PLACEHOLDER) {
            val v = inflater.inflate(R.layout.placeholder_page, parent, false)
                ?: throw NullPointerException("rootView")
            // The root of the placeholder layout must be a FrameLayout, or this cast throws.
            return PageViewHolder(v as FrameLayout)
        }
        val v = inflater.inflate(R.layout.item_route, parent, false)
        // Each lookup records its id so a missing child can be reported by name
        var missingId = R.id.route_leading_img
        val routeLeadingImg = ViewBindings.findChildViewById<ImageView>(v, missingId)
        if (routeLeadingImg != null) {
            missingId = R.id.stats_grid
            val statsGrid = ViewBindings.findChildViewById<LinearLayout>(v, missingId)
            if (statsGrid != null) {
                missingId = R.id.route_name
                val routeName = ViewBindings.findChildViewById<TextView>(v, missingId)
                if (routeName != null) {
                    missingId = R.id.stat_loaded
                    val statLoaded = ViewBindings.findChildViewById<TextView>(v, missingId)
                    if (statLoaded != null) {
                        missingId = R.id.stat_abnormal
                        val statAbnormal = ViewBindings.findChildViewById<TextView>(v, missingId)
                        if (statAbnormal != null) {
                            missingId = R.id.stat_pending
                            val statPending = ViewBindings.findChildViewById<TextView>(v, missingId)
                            if (statPending != null) {
                                missingId = R.id.route_note
                                val routeNote = ViewBindings.findChildViewById<TextView>(v, missingId)
                                if (routeNote != null) {
                                    val binding = databinding.RouteRowBinding(
                                        v as LinearLayout, routeLeadingImg, statsGrid, routeName,
                                        statLoaded, statAbnormal, statPending, routeNote
                                    )
                                    // The holder receives the adapter itself, through which it can
                                    // reach the public getItem and the listener.
                                    return LabelViewHolder(this, binding)
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId names the first child not found; for example, a layout lacking only route_note
        // reports that id after all earlier lookups succeed.
        throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(missingId))
    }

    /** The entry at [position]; public so that the row click handler (ClickDispatcher) can read it. */
    public override fun getItem(position: Int): RouteListItem = super.getItem(position)

    companion object {
        // Values returned by getItemViewType and checked in onCreateViewHolder to choose the
        // layout.
        private const val TYPE_ITEM = 0
        private const val TYPE_PLACEHOLDER = 1
    }
}
