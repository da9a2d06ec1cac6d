package app.customerlist.tasks;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.dialog.ClickDispatcher;
import app.route.RouteStats;

import databinding.RouteRowBinding;

import dt.dws.jalnetec.R;

import kotlin.jvm.functions.Function1;

/**
 * The downloaded routes of SelectRouteActivity (rows of layout item_route). A tap first hands the
 * route code to {@link #onItemPrefetch}, so the route's customers start loading while the next
 * screen opens, then to {@link #onItemClick} (ClickDispatcher kind 7).
 */
public final class RouteSearchAdapter extends ListAdapter<RouteListEntry, RouteSearchAdapter.Holder> {

    public static final DiffUtil.ItemCallback<RouteListEntry> DIFF = new DiffUtil.ItemCallback<RouteListEntry>() {
        @Override
        public boolean areItemsTheSame(@NonNull RouteListEntry oldItem, @NonNull RouteListEntry newItem) {
            return oldItem.id.equals(newItem.id);
        }

        @Override
        public boolean areContentsTheSame(@NonNull RouteListEntry oldItem, @NonNull RouteListEntry newItem) {
            return oldItem.equals(newItem);
        }
    };

    /** Opens the tapped route; receives its code. */
    public final Function1 onItemClick;
    /** Starts loading the tapped route's customers; receives its code. */
    public final Function1 onItemPrefetch;

    public RouteSearchAdapter(Function1 onItemClick, Function1 onItemPrefetch) {
        super(DIFF);
        this.onItemClick = onItemClick;
        this.onItemPrefetch = onItemPrefetch;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_route, parent, false);
        // id follows the view being looked up, so the exception below names the first one missing.
        int id = R.id.route_leading_img;
        ImageView leadingImg = (ImageView) ViewBindings.findChildViewById(view, id);
        if (leadingImg != null) {
            id = R.id.stats_grid;
            LinearLayout statsGrid = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (statsGrid != null) {
                id = R.id.route_name;
                TextView name = (TextView) ViewBindings.findChildViewById(view, id);
                if (name != null) {
                    id = R.id.stat_loaded;
                    TextView loaded = (TextView) ViewBindings.findChildViewById(view, id);
                    if (loaded != null) {
                        id = R.id.stat_abnormal;
                        TextView abnormal = (TextView) ViewBindings.findChildViewById(view, id);
                        if (abnormal != null) {
                            id = R.id.stat_pending;
                            TextView pending = (TextView) ViewBindings.findChildViewById(view, id);
                            if (pending != null) {
                                id = R.id.route_note;
                                TextView note = (TextView) ViewBindings.findChildViewById(view, id);
                                if (note != null) {
                                    return new Holder(new RouteRowBinding((LinearLayout) view, leadingImg, statsGrid,
                                            name, loaded, abnormal, pending, note));
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RouteListEntry item = getItem(position);
        RouteRowBinding b = holder.binding;
        RouteStats stats = item.stats;
        b.routeName.setText(item.route.label());
        String note = item.route.detail.note;
        b.routeNote.setText(note != null ? note : "");
        b.statsGrid.setVisibility(View.VISIBLE);
        b.statLoaded.setText(label(b, "Đã tải", stats.completed + "/" + stats.total));
        b.statAbnormal.setText(label(b, "Bất thường", String.valueOf(stats.abnormal)));
        b.statPending.setText(label(b, "Cần truyền", String.valueOf(stats.pending)));
        b.routeLeadingImg.setImageResource(stats.pending > 0 ? R.drawable.ic_route_pending : R.drawable.ic_cone);
        ClickDispatcher open = new ClickDispatcher(this, 7, item);
        b.root.setOnClickListener(view -> {
            onItemPrefetch.invoke(item.id);
            open.onClick(view);
        });
    }

    /** "label: value" with the value in the action colour. */
    private static SpannableStringBuilder label(RouteRowBinding b, String label, String value) {
        SpannableStringBuilder sb = new SpannableStringBuilder(label + ": ");
        int start = sb.length();
        sb.append(value);
        sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(b.root.getContext(), R.color.action_title_color)),
                start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final RouteRowBinding binding;

        public Holder(RouteRowBinding binding) {
            super(binding.root);
            this.binding = binding;
        }
    }
}
