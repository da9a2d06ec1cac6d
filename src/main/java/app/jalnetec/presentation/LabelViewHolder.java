/*
 * Holds one route row binding for RouteAdapter, registers a ClickDispatcher of kind 1 with the
 * adapter on the row root, and builds "label: value" text in which only the value is coloured and
 * set in a medium sans-serif face.
 */
package app.jalnetec.presentation;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import androidx.core.content.ContextCompat;

import app.dialog.ClickDispatcher;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import databinding.RouteRowBinding;

import dt.dws.jalnetec.R;

public final class LabelViewHolder extends ViewHolder {

    public final RouteRowBinding binding;

    public LabelViewHolder(RouteAdapter adapter, RouteRowBinding binding) {
        super(binding.root);
        this.binding = binding;

        binding.root.setOnClickListener(new ClickDispatcher(this, 1, adapter));
    }

    public final SpannableStringBuilder formatLabel(String label, String value) {
        SpannableStringBuilder sb = new SpannableStringBuilder(label.concat(": "));
        // start is the length of the label plus ": ", so the spans cover only the value. For
        // example, the label "Code" gives a start of 6.
        int start = sb.length(); sb.append(value);
        int actionColor = ContextCompat.getColor(binding.root.getContext(),
                R.color.action_title_color);
        // Exclusive-exclusive spans do not stretch over text later inserted at either edge.
        sb.setSpan(new ForegroundColorSpan(actionColor), start, sb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new TypefaceSpan("sans-serif-medium"), start, sb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
