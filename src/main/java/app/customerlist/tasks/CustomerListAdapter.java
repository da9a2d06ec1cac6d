/*
 * Drives a RecyclerView list of customer rows plus a placeholder row. onCreateViewHolder inflates
 * one of two layouts and, for customer rows, looks up each required child into a
 * CustomerRowBinding wrapped by a CustomerRowHolder. onBindViewHolder takes the Bill from a
 * CustomerItem and fills, in order, the left label column, the right badge column, the name line,
 * the info line and the address. It also shows or hides the detail panel according to the item's
 * detail flag. Because holders are recycled, most branches set a view's visibility, tint or size
 * both ways instead of only switching it on.
 */
package app.customerlist.tasks;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dt.dws.jalnetec.R;
import app.backup.ui.BackupScreen;
import app.api.UiCallback;
import app.customer.Bill;
import app.jalnetec.presentation.PageViewHolder;
import app.util.UiUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class CustomerListAdapter extends androidx.recyclerview.widget.ListAdapter {
   /**
    * Kind-0 callback, so entries are compared as ListItems: customer items by Bill instance or
    * customerId, anything else by reference.
    */
   public static final ItemDiffCallback DIFF_CALLBACK = new ItemDiffCallback(0);
   /**
    * Function handed in at construction and kept unchanged; each row's ClickDispatcher receives
    * this adapter.
    */
   public final kotlin.jvm.functions.Function1 listener;

   public CustomerListAdapter(kotlin.jvm.functions.Function1 resultBlock) {
      super(DIFF_CALLBACK);
      this.listener = resultBlock;
   }

   // View type 1 is the placeholder row, 0 a customer row
   @Override
   public final int getItemViewType(int position) {
      // Anything that is not an EmptyItem, null included, gets type 0 and so is inflated as a
      // customer row.
      return getItem(position) instanceof EmptyItem ? 1 : 0;
   }

   @Override
   public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
      ListItem item = (ListItem) getItem(position);
      // A placeholder holder or a non-customer item is left as is; only a CustomerRowHolder paired
      // with a CustomerItem is bound.
      if ((holder instanceof CustomerRowHolder) && (item instanceof CustomerItem)) {
         CustomerRowHolder rowHolder = (CustomerRowHolder) holder;
         CustomerItem customerItem = (CustomerItem) item;
         Bill customer = customerItem.customer;
         boolean showDetail = customerItem.detail;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(customer, "c");
         // Records the bound customer on the holder, replacing the one left over when the holder
         // is recycled.
         rowHolder.item = customer;
         CustomerRowBinding binding = rowHolder.binding;
         View rowView = binding.root;
         View detailPanel = binding.detailPanel;
         Context context = rowView.getContext();
         LabelColumn labelColumn = rowHolder.labelColumn;
         int chipInset = labelColumn.inset;
         ImageView flagView = labelColumn.flagView;
         TextView label = labelColumn.textView;
         Context ctx = labelColumn.ctx;
         String code = customer.statusCode;
         // A null statusCode is read as empty, so it matches neither GDH_KH nor GDH_BT below.
         if (code == null) {
            code = "";
         }
         Boolean marked = customer.marked;
         Boolean yes = Boolean.TRUE;
         boolean isFav = kotlin.jvm.internal.Intrinsics.areEqual(marked, yes);
         // The left column shows exactly one thing: the marked icon, else a reading-entry icon
         // when customerEnteredReading is true, else a service-type chip or nothing. Null flags
         // count as false.
         if (isFav) {
            label.setVisibility(View.GONE);
            flagView.setVisibility(View.VISIBLE);
            flagView.setImageResource(R.drawable.ic_marked);
            flagView.setColorFilter(-49023);
         } else if (kotlin.jvm.internal.Intrinsics.areEqual(customer.customerEnteredReading, yes)) {
            boolean inGroup;
            // GDH_KH always counts as grouped; GDH_BT only with a positive entryWarningCount, a
            // null count being read as 0.
            if (code.equals("GDH_KH")) {
               inGroup = true;
            } else if (code.equals("GDH_BT")) {
               Integer groupCount = customer.entryWarningCount;
               inGroup = (groupCount != null ? groupCount.intValue() : 0) > 0;
            } else {
               inGroup = false;
            }
            Integer level = customer.entryChannel;
            // entryChannel 2 picks one pair of drawables; any other level, null included, picks the
            // other pair. inGroup chooses within the pair.
            int iconRes = (level != null ? level.intValue() : 0) == 2 ? (inGroup ? R.drawable.ic_pro_level2_group : R.drawable.ic_pro_level2) : (inGroup ? R.drawable.ic_pro_group : R.drawable.ic_pro);
            label.setVisibility(View.GONE);
            flagView.setVisibility(View.VISIBLE);
            flagView.setImageResource(iconRes);
            // Clears any tint a previous marked bind left on this recycled view, since these
            // drawables are shown untinted.
            flagView.clearColorFilter();
         } else {
            flagView.setVisibility(View.GONE);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ctx, "ctx");
            // Single-letter chips get 10dp of padding plus the column inset; the NC case below
            // uses 5dp instead of 10dp.
            int extraPadding = UiUtils.dpToPx(ctx, 10) + chipInset;
            String colorCode = customer.serviceType;
            // Upper-casing with Locale.ROOT lets "b" and "B" reach the same case on any device
            // locale; a null serviceType becomes empty and falls to default, hiding the label.
            String type = (colorCode == null ? "" : colorCode).toUpperCase(Locale.ROOT);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(type, "toUpperCase(...)");
            // Each case value is the String hashCode of the literal tested inside it, for example
            // "B" gives 66. The equals check turns away other strings with the same hash, which
            // hide the label.
            switch (type.hashCode()) {
               case 66:
                  if (type.equals("B")) {
                     labelColumn.setLabel(-1, -16777216, "B");
                     labelColumn.handle(extraPadding);
                  } else {
                     label.setVisibility(View.GONE);
                  }
                  break;
               case 82:
                  if (type.equals("R")) {
                     labelColumn.setLabel(-16711853, -16777216, "R");
                     labelColumn.handle(extraPadding);
                  } else {
                     label.setVisibility(View.GONE);
                  }
                  break;
               case 87:
                  if (type.equals("W")) {
                     labelColumn.setLabel(-14575885, -1, "W");
                     labelColumn.handle(extraPadding);
                  } else {
                     label.setVisibility(View.GONE);
                  }
                  break;
               case 2485:
                  if (type.equals("NC")) {
                     // Two colour spans cover characters 0 to 1 and 1 to 2, so each letter of the
                     // two-character label gets its own colour.
                     SpannableStringBuilder builder = new SpannableStringBuilder("NR");
                     builder.setSpan(new ForegroundColorSpan(-769226), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     builder.setSpan(new ForegroundColorSpan(-16777216), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                     labelColumn.setLabel(-1, -16777216, builder);
                     labelColumn.handle(UiUtils.dpToPx(ctx, 5) + chipInset);
                  } else {
                     label.setVisibility(View.GONE);
                  }
                  break;
               default:
                  label.setVisibility(View.GONE);
            }
         }
         BadgeColumn badges = rowHolder.badgeColumn;
         View ratingIcon = badges.ratingIcon;
         Context badgeContext = badges.context;
         View mediaView = badges.mediaView;
         View badgeFlagView = badges.flagView;
         TextView countView = badges.countView;
         TextView statusView = badges.statusView;
         ImageView iconView = badges.iconView;
         // A null channel or statusCode is read as empty; an empty channel hides the five
         // channel-dependent badges below in one step.
         String channel = customer.channel;
         if (channel == null) {
            channel = "";
         }
         String group = customer.statusCode;
         if (group == null) {
            group = "";
         }
         // A null confirmed counts as unconfirmed, so the unconfirmed GDH_BT and GDH_KH dots can
         // still appear.
         Boolean rawConfirmed = customer.confirmed;
         boolean confirmed;
         if (rawConfirmed != null) {
            confirmed = rawConfirmed;
         } else {
            confirmed = false;
         }
         ArrayList extras = customer.debts;
         // Visibility is set on every bind, but the text only when debts is non-empty, so a hidden
         // count may keep stale text.
         BadgeColumn.setVisible(countView, !(extras == null || extras.isEmpty()));
         if (extras != null && !extras.isEmpty()) {
            // The int addition runs before the string concatenation, so two debts display as "3K",
            // not "21K".
            countView.setText(extras.size() + 1 + "K");
         }
         // areEqual against TRUE hides these three badges for both null and false.
         BadgeColumn.setVisible(badges.tagView, kotlin.jvm.internal.Intrinsics.areEqual(customer.showM, yes));
         BadgeColumn.setVisible(badges.trophyIcon, kotlin.jvm.internal.Intrinsics.areEqual(customer.hasTrophy, yes));
         BadgeColumn.setVisible(badges.crownIcon, kotlin.jvm.internal.Intrinsics.areEqual(customer.hasCrown, yes));
         if (channel.length() == 0) {
            iconView.setVisibility(View.GONE);
            badgeFlagView.setVisibility(View.GONE);
            mediaView.setVisibility(View.GONE);
            ratingIcon.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
         } else {
            boolean hasBadge;
            if (group.equals("GDH_BT")) {
               Integer badgeCount = customer.warningLevel;
               hasBadge = (badgeCount != null ? badgeCount.intValue() : 0) > 0;
            } else {
               hasBadge = false;
            }
            // A positive warningLevel takes precedence over the unconfirmed GDH_BT icon. Both reuse
            // iconView with different drawables, tints and sizes (15dp versus 10dp), so every
            // branch must set all three.
            if (hasBadge) {
               iconView.setImageResource(R.drawable.ic_badge_star);
               iconView.setColorFilter(-932849);
               kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(badgeContext, "ctx");
               int size = UiUtils.dpToPx(badgeContext, 15);
               ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
               // Params are rewritten only when the width differs, which avoids a layout request
               // on every bind; the code always sets width and height together, so checking width
               // is enough.
               if (layoutParams.width != size) {
                  layoutParams.width = size;
                  layoutParams.height = size;
                  iconView.setLayoutParams(layoutParams);
               }
               BadgeColumn.setVisible(iconView, true);
            } else if (group.equals("GDH_BT") && !confirmed) {
               iconView.setImageResource(R.drawable.ic_dot);
               iconView.setColorFilter(-15815599);
               kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(badgeContext, "ctx");
               int size = UiUtils.dpToPx(badgeContext, 10);
               ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
               if (layoutParams.width != size) {
                  layoutParams.width = size;
                  layoutParams.height = size;
                  iconView.setLayoutParams(layoutParams);
               }
               BadgeColumn.setVisible(iconView, true);
            } else {
               iconView.setVisibility(View.GONE);
            }
            // This dot is a separate view from iconView and needs statusCode GDH_KH, so it can
            // never appear alongside the GDH_BT icons.
            BadgeColumn.setVisible(badgeFlagView, group.equals("GDH_KH") && !confirmed);
            Double total = customer.consumption;
            boolean showMedia;
            // The media badge shows only when consumption is zero or null and serviceType is not exactly
            // "R". This check is case-sensitive, unlike the label switch.
            if ((total != null ? total.doubleValue() : 0.0) == 0.0) {
               String badgeColor = customer.serviceType;
               showMedia = !(badgeColor == null ? "" : badgeColor).equals("R");
            } else {
               showMedia = false;
            }
            BadgeColumn.setVisible(mediaView, showMedia);
            String rating = customer.rating;
            BadgeColumn.setVisible(ratingIcon, !(rating == null || rating.length() == 0));
            Integer bnCount = customer.inCount;
            boolean showBn;
            // BN and PB each need a positive count (null read as 0) and a non-empty time string.
            // BN wins when both qualify, since statusView holds only one label.
            if ((bnCount != null ? bnCount.intValue() : 0) > 0) {
               String bnText = customer.inTime;
               showBn = bnText != null && bnText.length() != 0;
            } else {
               showBn = false;
            }
            Integer pbCount = customer.pbCount;
            boolean showPb;
            if ((pbCount != null ? pbCount.intValue() : 0) > 0) {
               String pbText = customer.pbTime;
               showPb = pbText != null && pbText.length() != 0;
            } else {
               showPb = false;
            }
            if (showBn) {
               statusView.setText("BN");
               statusView.setTextColor(-932849);
               BadgeColumn.setVisible(statusView, true);
            } else if (showPb) {
               statusView.setText("PB");
               statusView.setTextColor(-5066062);
               BadgeColumn.setVisible(statusView, true);
            } else {
               statusView.setVisibility(View.GONE);
            }
         }
         // Throws if the row has no context, before any name styling reads colours or drawables
         // from it.
         kotlin.jvm.internal.Intrinsics.checkNotNull(context);
         Boolean rawIsAdmin = customer.luuBo;
         // When luuBo is true, the name gets a coloured "[ LB ]  " prefix and the channel icon
         // branch below is skipped.
         boolean isAdmin = rawIsAdmin != null ? rawIsAdmin.booleanValue() : false;
         Boolean isKhCandidate = customer.highlighted;
         boolean highlighted;
         if (isKhCandidate != null) {
            highlighted = isKhCandidate;
         } else {
            highlighted = false;
         }
         String name = customer.name;
         if (name == null) {
            name = "";
         }
         TextView nameView = binding.nameText;
         int textColor;
         // Highlighted names use a fixed colour and all others the customer_name_text resource;
         // setting both ways clears a recycled row's highlight.
         if (highlighted) {
            textColor = -5317;
         } else {
            textColor = androidx.core.content.ContextCompat.getColor(context, R.color.customer_name_text);
         }
         nameView.setTextColor(textColor);
         if (isAdmin) {
            SpannableStringBuilder spannable = new SpannableStringBuilder("[ LB ]  ");
            spannable.setSpan(new ForegroundColorSpan(-769226), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.append(name);
            nameView.setText(spannable);
         } else {
            Boolean rawIsPro = customer.customerEnteredReading;
            boolean isPro = rawIsPro != null ? rawIsPro.booleanValue() : false;
            // The channel icon is added only for names that are both customer-entered and
            // highlighted, and only when luuBo is not true.
            if (isPro && highlighted) {
               String channelName = customer.channel;
               if (channelName == null) {
                  channelName = "";
               }
               // An empty channel or the one literal tested here gets one tint, and any other
               // channel the other.
               int tint = !channelName.equals("zalo") && channelName.length() != 0 ? -14575885 : -1;
               Drawable raw = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.ic_channel_badge);
               // mutate gives this drawable its own state, so setTint does not recolour other
               // places that load the same resource.
               Drawable processed = raw != null ? raw.mutate() : null;
               if (processed != null) {
                  processed.setTint(tint);
                  int margin = UiUtils.dpToPx(context, 18);
                  // The icon is drawn 18dp square after a 10dp label inset, so its bounds are 28dp
                  // wide by 18dp high.
                  Drawable inset = new InsetDrawable(processed, UiUtils.dpToPx(context, 10), 0, 0, 0);
                  inset.setBounds(0, 0, UiUtils.dpToPx(context, 10) + margin, margin);
                  // The trailing space is the character the ImageSpan draws over.
                  SpannableStringBuilder sb = new SpannableStringBuilder(name).append(" ");
                  sb.setSpan(new ImageSpan(inset, ImageSpan.ALIGN_BASELINE), sb.length() - 1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                  nameView.setText(sb);
               } else {
                  // If the resource cannot be loaded, the plain name is shown without an icon.
                  nameView.setText(name);
               }
            } else {
               nameView.setText(name);
            }
         }
         TextView infoText = binding.infoText;
         SpannableStringBuilder infoBuilder = new SpannableStringBuilder();
         String code2 = customer.serviceType;
         if (code2 == null) {
            code2 = "";
         }
         String catName = customer.codeNumber;
         // A null codeNumber becomes empty, so a row with only serviceType "B" starts with "B"
         // alone.
         catName = catName == null ? "" : catName;
         // Example: serviceType "B", codeNumber "12", displayId "7" and phone "090" give "B12   - ID
         // 7   - 090". The "   - ID" part is bold at 16dp, and the phone part is bold.
         infoBuilder.append(code2.concat(catName));
         int idStart = infoBuilder.length();
         infoBuilder.append("   - ID");
         infoBuilder.setSpan(new AbsoluteSizeSpan(16, true), idStart, infoBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         infoBuilder.setSpan(new StyleSpan(Typeface.BOLD), idStart, infoBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         String rawIds = customer.displayId;
         String idVal = rawIds != null ? rawIds : "";
         infoBuilder.append("   ".concat(idVal));
         idStart = infoBuilder.length();
         rawIds = customer.phone;
         String phone = rawIds != null ? rawIds : "";
         infoBuilder.append("   - ".concat(phone));
         infoBuilder.setSpan(new StyleSpan(Typeface.BOLD), idStart, infoBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         infoText.setText(infoBuilder);
         TextView addrView = binding.addressText;
         String addr = customer.address;
         addrView.setText(addr != null ? addr : "");
         // The detail flag comes from the CustomerItem, not the Bill, so the same customer can be
         // shown collapsed or expanded.
         if (showDetail) {
            detailPanel.setVisibility(View.VISIBLE);
            TextView nameDetail = binding.detailNameText;
            String nameStr = customer.detailName;
            nameDetail.setText(nameStr != null ? nameStr : "");
            TextView dateRange = binding.dateRangeText;
            String startDate = customer.startDate;
            String start = startDate != null ? startDate : "";
            String endDate = customer.endDate;
            String end = endDate != null ? endDate : "";
            String rangeDate = customer.rangeDate;
            String range = rangeDate != null ? rangeDate : "";
            // Null parts become empty, so a customer with no dates shows " -  - ".
            dateRange.setText(start + " - " + end + " - " + range);
            TextView footer = binding.readingsText;
            // Each reading goes through formatValue, so a null value prints as the formatting of 0
            // instead of "null".
            footer.setText("CSC: " + CustomerRowHolder.formatValue(customer.previousReading) + ", CSM: " + CustomerRowHolder.formatValue(customer.currentReading) + ", M\u00b3TT:  " + CustomerRowHolder.formatValue(customer.consumption) + " (" + CustomerRowHolder.formatValue(customer.m3First) + " - " + CustomerRowHolder.formatValue(customer.m3Second) + " - " + CustomerRowHolder.formatValue(customer.m3Third) + ")");
         } else {
            detailPanel.setVisibility(View.GONE);
         }
      }
   }

   @Override
   public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
      // View type 1 is the placeholder layout.
      if (viewType == 1) {
         // The placeholder root must be a FrameLayout, because PageViewHolder takes one.
         View footerView = from.inflate(R.layout.item_list_footer, viewGroup, false);
         if (footerView != null) {
            return new PageViewHolder((FrameLayout) footerView);
         }
         throw new NullPointerException("rootView");
      }
      View rowView = from.inflate(R.layout.item_customer_reading, viewGroup, false);
      // missingId tracks the id currently being looked up, so the exception names the first view that is
      // missing.
      int missingId = R.id.contentLayout;
      // Each lookup runs only after the previous one succeeds, so one missing child stops the
      // search and jumps to the exception.
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rowView, R.id.contentLayout);
      if (contentLayout != null) {
         missingId = R.id.emptyLayout;
         FrameLayout emptyLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rowView, R.id.emptyLayout);
         if (emptyLayout != null) {
            missingId = R.id.errorLayout;
            TextView errorLayout = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rowView, R.id.errorLayout);
            if (errorLayout != null) {
               missingId = R.id.progressBar;
               TextView progressBar = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rowView, R.id.progressBar);
               if (progressBar != null) {
                  missingId = R.id.scrollView;
                  TextView scrollView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rowView, R.id.scrollView);
                  if (scrollView != null) {
                     missingId = R.id.footerLayout;
                     TextView footerLayout = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rowView, R.id.footerLayout);
                     if (footerLayout != null) {
                        missingId = R.id.footer_toolbar;
                        TextView footer_toolbar = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rowView, R.id.footer_toolbar);
                        if (footer_toolbar != null) {
                           missingId = R.id.titleText;
                           TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rowView, R.id.titleText);
                           if (titleText != null) {
                              missingId = R.id.subtitleText;
                              FrameLayout subtitleText = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rowView, R.id.subtitleText);
                              if (subtitleText != null) {
                                 // Reached only when all nine children exist; the inflated root
                                 // itself must be a LinearLayout for this cast.
                                 return new CustomerRowHolder(this, new CustomerRowBinding((LinearLayout) rowView, contentLayout, emptyLayout, errorLayout, progressBar, scrollView, footerLayout, footer_toolbar, titleText, subtitleText));
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      // Turns the id of the first missing child into its resource name for the exception text.
      String resName = rowView.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resName));
   }
}
