/*
 * Fills a RecyclerView list with CustomerTag rows, each inflated from item_customer_row.
 * onCreateViewHolder looks up the row's child views and wraps them in an ApiClient binding inside
 * a FilterRowHolder. onBindViewHolder then reads one item and writes its title, optional subtitle,
 * count and a leading icon or text badge into those views. The row whose code equals selectedKey
 * gets a bold title and a visible check image, and counts supplies the number shown for each code.
 * Each row's click goes to a ClickDispatcher built from this adapter, the code 6 and the item.
 */
package app.customerlist.tasks;

import android.view.Gravity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.UiCallback;
import app.auth.ApiClient;
import app.util.UiUtils;
import app.customer.CustomerTag;
import app.dialog.ClickDispatcher;
import androidx.viewbinding.ViewBindings;
import androidx.recyclerview.widget.RecyclerView.Adapter;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import dt.dws.jalnetec.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;
import java.util.List;

/**
 * All four inputs are final references fixed at construction, and the list and map are read at
 * bind time, so their contents at that moment are what the rows show.
 */
public final class FilterListAdapter extends Adapter {
    /**
     * Each element is cast to CustomerTag when bound, so any other element type fails with
     * ClassCastException.
     */
    public final List items;
    /**
     * May be null: the comparison is key.equals(selectedKey), so a null or unmatched key leaves
     * every row unselected.
     */
    public final String selectedKey;
    /**
     * Maps an item code to the number shown on its row. It is read with get and is not
     * null-checked anywhere here, so it must be non-null before rows bind.
     */
    public final HashMap counts;
    public final UiCallback listener;

    public FilterListAdapter(List items, String selectedKey, HashMap counts, UiCallback listener) {
        // Only items is checked; selectedKey, counts and listener are stored as given.
        Intrinsics.checkNotNullParameter(items, "items");
        this.items = items;
        this.selectedKey = selectedKey;
        this.counts = counts;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        // One row per list element, so an empty list shows no rows.
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, int position) {
        // Holders come only from onCreateViewHolder, so this cast holds.
        FilterRowHolder vh = (FilterRowHolder) holder;
        CustomerTag item = (CustomerTag) this.items.get(position);
        ApiClient binding = vh.binding;
        // code is used with equals and type in a string switch, so both must be non-null. iconName
        // must also be non-null for the icon and img branches, and suffixText for the txt branch,
        // or the bind throws.
        String key = item.code;
        String title = item.title;
        String subtitle = item.subtitle;
        boolean isSelected = key.equals(this.selectedKey);
        android.widget.LinearLayout rowLayout = (android.widget.LinearLayout) binding.source;
        TextView subtitleView = (TextView) binding.netUtils;
        TextView titleView = (TextView) binding.backupStore;
        // A new dispatcher is set on every bind, so a recycled row never keeps the previous item's
        // click target.
        rowLayout.setOnClickListener(new ClickDispatcher(this, 6, item));
        android.widget.FrameLayout iconContainer = (android.widget.FrameLayout) binding.iconIds;
        // Rows are recycled, so the previous item's badge is removed first; without this, views
        // would pile up in the container.
        iconContainer.removeAllViews();
        Context context = ((android.widget.LinearLayout) binding.source).getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        String suffixText = item.suffixText;
        int textColor = item.color;
        String text = item.text;
        View iconView = null;
        // Types other than icon, img and txt add nothing and leave the slot empty.
        switch (item.type) {
            case "icon":
            case "img":
                String mapIconName = item.iconName;
                int resId = 0;
                // An iconName with no case here leaves resId at 0, and then no image is added.
                switch (mapIconName) {
                    case "circle":
                        resId = R.drawable.ic_circle;
                        break;
                    case "circle_o":
                        resId = R.drawable.ic_circle_o;
                        break;
                    case "checkbox":
                        resId = R.drawable.ic_checkbox;
                        break;
                    case "calculator":
                        resId = R.drawable.ic_calculator;
                        break;
                    case "dollar":
                        resId = R.drawable.ic_dollar;
                        break;
                    case "dowasen":
                        resId = R.drawable.dowasen;
                        break;
                    case "dowasen_alert":
                        resId = R.drawable.dowasen_alert;
                        break;
                    case "zalo":
                        resId = R.drawable.zalo;
                        break;
                    case "zalo_alert":
                        resId = R.drawable.zalo_alert;
                        break;
                    case "warning":
                        resId = R.drawable.ic_warning;
                        break;
                    case "speedometer":
                        resId = R.drawable.ic_speedometer;
                        break;
                    case "images":
                        resId = R.drawable.ic_images;
                        break;
                    case "file_text":
                        resId = R.drawable.ic_file_text;
                        break;
                }
                if (resId != 0) {
                    ImageView iv = new ImageView(context);
                    iv.setImageResource(resId);
                    // Only the icon type is tinted with the item color; img keeps the drawable's
                    // own colours.
                    if ("icon".equals(item.type)) {
                        iv.setColorFilter(textColor);
                    }
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    int px = UiUtils.dpToPx(context, item.iconSize);
                    // A square of iconSize dp, centred.
                    android.widget.FrameLayout.LayoutParams iparams = new android.widget.FrameLayout.LayoutParams(px, px, Gravity.CENTER);
                    iv.setLayoutParams(iparams);
                    iconView = iv;
                }
                break;

            case "txt":
                TextView tv = new TextView(context);
                tv.setTextSize(14.0f);
                tv.setGravity(Gravity.CENTER);
                // Worked example: text "12" and suffixText "/30" give "12/30" with prefixLen 2.
                // Range [0,2) takes color, range [2,5) takes suffixColor, and the whole badge is
                // bold.
                if (suffixText.length() > 0) {
                    SpannableStringBuilder ssb = new SpannableStringBuilder(text.concat(suffixText));
                    int prefixLen = text.length();
                    // Neither span grows over text inserted at its edges.
                    ssb.setSpan(new ForegroundColorSpan(textColor), 0, prefixLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(new ForegroundColorSpan(item.suffixColor), prefixLen, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.setText(ssb);
                    tv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                } else {
                    // Without a suffix, the badge is one colour and keeps the new TextView's
                    // normal weight.
                    tv.setText(text);
                    tv.setTextColor(textColor);
                }
                android.widget.FrameLayout.LayoutParams tparams = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                tv.setLayoutParams(tparams);
                iconView = tv;
                break;

        }

        // iconView stays null for unmatched types and unknown icon names.
        if (iconView != null) {
            iconContainer.addView(iconView);
        }

        titleView.setText(title);
        // Both branches set a typeface because a recycled title view keeps whatever the last bind
        // gave it; the same reasoning applies to the visibility calls below.
        if (isSelected) {
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            titleView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
        // The subtitle is hidden when it is empty or only repeats the title.
        if (subtitle.length() <= 0 || subtitle.equals(title)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
        TextView countView = (TextView) binding.sessionSource;
        Integer countValue = (Integer) this.counts.get(item.code);
        // A code with no entry in counts shows "0". The check image is then shown only on the
        // selected row.
        countView.setText(String.valueOf(countValue != null ? countValue.intValue() : 0));
        ((ImageView) binding.offlineStore).setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    @Override
    public final ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_row, parent, false);
        // id always holds the ID of the view being looked up, so when a lookup returns null the
        // exception names exactly that view. For example, a layout with no title view throws
        // naming R.id.title.
        int id = R.id.icon_container;
        android.widget.FrameLayout iconContainer = (android.widget.FrameLayout) ViewBindings.findChildViewById(view, R.id.icon_container);
        if (iconContainer != null) {
            id = R.id.ic_image;
            ImageView checkIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.ic_image);
            if (checkIcon != null) {
                id = R.id.subtitle;
                TextView subtitle = (TextView) ViewBindings.findChildViewById(view, R.id.subtitle);
                if (subtitle != null) {
                    id = R.id.title;
                    TextView title = (TextView) ViewBindings.findChildViewById(view, R.id.title);
                    if (title != null) {
                        id = R.id.count;
                        TextView count = (TextView) ViewBindings.findChildViewById(view, R.id.count);
                        if (count != null) {
                            // The root must be a LinearLayout, matching the cast of binding.source
                            // in onBindViewHolder.
                            ApiClient binding = new ApiClient((android.widget.LinearLayout) view, iconContainer, checkIcon, subtitle, title, count, 4);
                            return new FilterRowHolder(binding);
                        }
                    }
                }
            }
        }
        String missing = "Missing required view with ID: ".concat(view.getResources().getResourceName(id));
        throw new NullPointerException(missing);
    }
}
