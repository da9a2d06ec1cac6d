package app.customerlist.tasks;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.SpannableStringBuilder;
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
import app.util.CoroutineUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class PairAdapter extends androidx.recyclerview.widget.ListAdapter {
   /**
    * Kind 0 compares ListItem rows, which is what this adapter lists. Any other kind would cast
    * rows to PairItem.
    */
   public static final ItemDiffCallback DIFF_CALLBACK = new ItemDiffCallback(0);
   public final kotlin.jvm.functions.Function1 listener;

   public PairAdapter(kotlin.jvm.functions.Function1 resultBlock) {
      super(DIFF_CALLBACK);
      this.listener = resultBlock;
   }

   // View type 1 is the placeholder row, 0 a customer row
   @Override
   public final int getItemViewType(int i) {
      return getItem(i) instanceof EmptyItem ? 1 : 0;
   }

   @Override
   public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
      ListItem item = (ListItem) getItem(position);
      // Rows that are not CustomerItem, such as the placeholder, bind nothing here.
      if ((holder instanceof PairViewHolder) && (item instanceof CustomerItem)) {
         PairViewHolder holderVh = (PairViewHolder) holder;
         CustomerItem customerItem = (CustomerItem) item;
         Bill customer = customerItem.customer;
         boolean showDetail = customerItem.detail;
         Bill c = customer;
         kotlin.jvm.internal.Intrinsics.checkNotNullParameter(c, "c");
         holderVh.item = c;
         CustomerRowBinding binding = holderVh.binding;
         View contentLayout = (LinearLayout) binding.contentLayout;
         View row = (LinearLayout) binding.emptyLayout;
         Context context = contentLayout.getContext();
         PaddingAdapter statsCol = holderVh.statsColumn;
         int count = statsCol.inset;
         ImageView target = (ImageView) statsCol.flagView;
         TextView left = (TextView) statsCol.textView;
         Context ctx = (Context) statsCol.ctx;
         String code = c.statusCode;
         // A null code becomes empty so the string comparisons below cannot throw.
         if (code == null) {
            code = "";
         }
         Boolean marked = c.marked;
         Boolean bool = Boolean.TRUE;
         boolean isFav = kotlin.jvm.internal.Intrinsics.areEqual(marked, bool);
         // The marked icon wins over the pro icon, and the pro icon wins over the colour label.
         // Only one of the image and the label stays visible.
         if (isFav) {
            left.setVisibility(8);
            target.setVisibility(0);
            target.setImageResource(2131165383);
            target.setColorFilter(-49023);
         } else if (kotlin.jvm.internal.Intrinsics.areEqual(c.customerEnteredReading, bool)) {
            boolean z;
            if (code.equals("GDH_KH")) {
               z = true;
            } else if (code.equals("GDH_BT")) {
               Integer groupCount = c.entryWarningCount;
               // A null groupCount counts as 0, so a GDH_BT group with no count is treated like
               // one with zero.
               z = (groupCount != null ? groupCount.intValue() : 0) > 0;
            } else {
               z = false;
            }
            Integer level = c.entryChannel;
            // entryChannel 2 picks one pair of drawables; any other level, null included, picks the
            // other pair. z chooses within the pair.
            int vs = (level != null ? level.intValue() : 0) == 2 ? (z ? 2131165325 : 2131165324) : (z ? 2131165520 : 2131165519);
            left.setVisibility(8);
            target.setVisibility(0);
            target.setImageResource(vs);
            target.clearColorFilter();
         } else {
            target.setVisibility(8);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(ctx, "ctx");
            // Labelled rows get 10dp of extra padding on top of the column's own padding. NC rows
            // use 5dp instead.
            int extraPadding = CoroutineUtils.dpToPx(ctx, 10) + count;
            PaddingAdapter uiCallback = statsCol;
            String colorCode = c.serviceType;
            // Locale.ROOT keeps the upper-casing the same on every device locale, so "b" still
            // matches "B".
            String type = (colorCode == null ? "" : colorCode).toUpperCase(Locale.ROOT);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(type, "toUpperCase(...)");
            // These cases are String.hashCode values, for example "NC" is 78*31+67 = 2485. Each
            // case re-checks equals because different strings can share a hash.
            switch (type.hashCode()) {
               case 66:
                  if (type.equals("B")) {
                     statsCol.setLabel(-1, -16777216, "B");
                     uiCallback.handle(extraPadding);
                  } else {
                     left.setVisibility(8);
                  }
                  break;
               case 82:
                  if (type.equals("R")) {
                     statsCol.setLabel(-16711853, -16777216, "R");
                     uiCallback.handle(extraPadding);
                  } else {
                     left.setVisibility(8);
                  }
                  break;
               case 87:
                  if (type.equals("W")) {
                     statsCol.setLabel(-14575885, -1, "W");
                     uiCallback.handle(extraPadding);
                  } else {
                     left.setVisibility(8);
                  }
                  break;
               case 2485:
                  if (type.equals("NC")) {
                     // The NC code is displayed as "NR", with its first and second characters
                     // coloured separately.
                     SpannableStringBuilder builder = new SpannableStringBuilder("NR");
                     builder.setSpan(new ForegroundColorSpan(-769226), 0, 1, 33);
                     builder.setSpan(new ForegroundColorSpan(-16777216), 1, 2, 33);
                     statsCol.setLabel(-1, -16777216, builder);
                     uiCallback.handle(CoroutineUtils.dpToPx(ctx, 5) + count);
                  } else {
                     left.setVisibility(8);
                  }
                  break;
               default:
                  left.setVisibility(8);
            }
         }
         BadgeColumn badges = holderVh.badgeColumn;
         View ratingIcon = badges.ratingIcon;
         Context badgeContext = badges.context;
         View mediaView = badges.mediaView;
         View flagView = badges.flagView;
         TextView countView = badges.countView;
         TextView statusView = badges.statusView;
         ImageView iconView = badges.iconView;
         String channel = c.channel;
         if (channel == null) {
            channel = "";
         }
         String group = c.statusCode;
         if (group == null) {
            group = "";
         }
         Boolean rawConfirmed = c.confirmed;
         boolean confirmed;
         if (rawConfirmed != null) {
            confirmed = rawConfirmed;
         } else {
            confirmed = false;
         }
         ArrayList extras = c.debts;
         BadgeColumn.setVisible(countView, !(extras == null || extras.isEmpty()));
         if (extras != null && !extras.isEmpty()) {
            // Two extra items show as "3K": the shown count is the list size plus one.
            countView.setText(extras.size() + 1 + "K");
         }
         BadgeColumn.setVisible(badges.tagView, kotlin.jvm.internal.Intrinsics.areEqual(c.showM, bool));
         BadgeColumn.setVisible(badges.trophyIcon, kotlin.jvm.internal.Intrinsics.areEqual(c.hasTrophy, bool));
         BadgeColumn.setVisible(badges.crownIcon, kotlin.jvm.internal.Intrinsics.areEqual(c.hasCrown, bool));
         // With no channel, all five channel badges are hidden. The count, tag, trophy and crown
         // badges still follow their own flags above.
         if (channel.length() == 0) {
            iconView.setVisibility(8);
            flagView.setVisibility(8);
            mediaView.setVisibility(8);
            ratingIcon.setVisibility(8);
            statusView.setVisibility(8);
         } else {
            boolean hasBadge;
            if (group.equals("GDH_BT")) {
               Integer badgeCount = c.warningLevel;
               hasBadge = (badgeCount != null ? badgeCount.intValue() : 0) > 0;
            } else {
               hasBadge = false;
            }
            // A positive badgeCount takes precedence over the unconfirmed GDH_BT icon. Both reuse
            // iconView with different drawables, tints and sizes (15dp versus 10dp), so every
            // branch must set all three.
            if (hasBadge) {
               iconView.setImageResource(2131165442);
               iconView.setColorFilter(-932849);
               kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(badgeContext, "ctx");
               int size = CoroutineUtils.dpToPx(badgeContext, 15);
               ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
               // Layout params are only reassigned when the size actually changes, which avoids
               // requesting a layout on every bind.
               if (layoutParams.width != size) {
                  layoutParams.width = size;
                  layoutParams.height = size;
                  iconView.setLayoutParams(layoutParams);
               }
               BadgeColumn.setVisible(iconView, true);
            } else if (group.equals("GDH_BT") && !confirmed) {
               iconView.setImageResource(2131165399);
               iconView.setColorFilter(-15815599);
               kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(badgeContext, "ctx");
               int size = CoroutineUtils.dpToPx(badgeContext, 10);
               ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
               if (layoutParams.width != size) {
                  layoutParams.width = size;
                  layoutParams.height = size;
                  iconView.setLayoutParams(layoutParams);
               }
               BadgeColumn.setVisible(iconView, true);
            } else {
               iconView.setVisibility(8);
            }
            BadgeColumn.setVisible(flagView, group.equals("GDH_KH") && !confirmed);
            Double total = c.consumption;
            boolean showMedia;
            // The media badge shows only when m3Total is zero or null and colorCode is not exactly
            // "R". This check is case-sensitive, unlike the label switch.
            if ((total != null ? total.doubleValue() : 0.0) == 0.0) {
               String badgeColor = c.serviceType;
               showMedia = !(badgeColor == null ? "" : badgeColor).equals("R");
            } else {
               showMedia = false;
            }
            BadgeColumn.setVisible(mediaView, showMedia);
            String rating = c.rating;
            BadgeColumn.setVisible(ratingIcon, !(rating == null || rating.length() == 0));
            Integer bnCount = c.inCount;
            boolean showBn;
            if ((bnCount != null ? bnCount.intValue() : 0) > 0) {
               String bnText = c.inTime;
               showBn = bnText != null && bnText.length() != 0;
            } else {
               showBn = false;
            }
            Integer pbCount = c.pbCount;
            boolean showPb;
            if ((pbCount != null ? pbCount.intValue() : 0) > 0) {
               String pbText = c.pbTime;
               showPb = pbText != null && pbText.length() != 0;
            } else {
               showPb = false;
            }
            // BN takes precedence over PB. Each one needs a positive count and non-empty text.
            if (showBn) {
               statusView.setText("BN");
               statusView.setTextColor(-932849);
               BadgeColumn.setVisible(statusView, true);
            } else if (showPb) {
               statusView.setText("PB");
               statusView.setTextColor(-5066062);
               BadgeColumn.setVisible(statusView, true);
            } else {
               statusView.setVisibility(8);
            }
         }
         kotlin.jvm.internal.Intrinsics.checkNotNull(context);
         Boolean rawIsAdmin = c.luuBo;
         boolean isAdmin = rawIsAdmin != null ? rawIsAdmin.booleanValue() : false;
         Boolean isKhCandidate = c.highlighted;
         boolean highlighted;
         if (isKhCandidate != null) {
            highlighted = isKhCandidate;
         } else {
            highlighted = false;
         }
         String s = c.name;
         if (s == null) {
            s = "";
         }
         TextView binding2 = (TextView) binding.titleText;
         int textColor;
         if (highlighted) {
            textColor = -5317;
         } else {
            textColor = androidx.core.content.ContextCompat.getColor(context, 2131034918);
         }
         binding2.setTextColor(textColor);
         // Admin rows get the prefix instead of the pro icon, so the two never appear together.
         if (isAdmin) {
            SpannableStringBuilder spannable = new SpannableStringBuilder("[ LB ]  ");
            spannable.setSpan(new ForegroundColorSpan(-769226), 0, spannable.length(), 33);
            spannable.append(s);
            binding2.setText(spannable);
         } else {
            Boolean rawIsPro = c.customerEnteredReading;
            boolean isPro = rawIsPro != null ? rawIsPro.booleanValue() : false;
            if (isPro && highlighted) {
               String channelName = c.channel;
               if (channelName == null) {
                  channelName = "";
               }
               // The tint is white when the channel is empty or equals the literal compared here;
               // otherwise the blue tint is used.
               int tint = !channelName.equals("zalo") && channelName.length() != 0 ? -14575885 : -1;
               Drawable raw = androidx.core.content.ContextCompat.getDrawable(context, 2131165394);
               // mutate() gives this drawable its own state. Without it, setTint could also
               // recolour other users of the same resource.
               Drawable processed = raw != null ? raw.mutate() : null;
               if (processed != null) {
                  processed.setTint(tint);
                  int margin = CoroutineUtils.dpToPx(context, 18);
                  // The icon is drawn 18dp square after a 10dp left inset, so its bounds are 28dp
                  // wide by 18dp high.
                  Drawable inset = new InsetDrawable(processed, CoroutineUtils.dpToPx(context, 10), 0, 0, 0);
                  inset.setBounds(0, 0, CoroutineUtils.dpToPx(context, 10) + margin, margin);
                  // The trailing space is the character the ImageSpan draws over (alignment 1 is
                  // baseline). Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
                  SpannableStringBuilder sb = new SpannableStringBuilder(s).append(" ");
                  sb.setSpan(new ImageSpan(inset, 1), sb.length() - 1, sb.length(), 33);
                  binding2.setText(sb);
               } else {
                  binding2.setText(s);
               }
            } else {
               binding2.setText(s);
            }
         }
         TextView infoText = (TextView) binding.subtitleText;
         SpannableStringBuilder infoBuilder = new SpannableStringBuilder();
         String code2 = c.serviceType;
         if (code2 == null) {
            code2 = "";
         }
         String catName = c.codeNumber;
         catName = catName == null ? "" : catName;
         // Example: colorCode "B", codeNumber "12", displayId "7" and phone "090" give "B12   - ID
         // 7   - 090". The "   - ID" part is bold at 16dp, and the phone part is bold.
         infoBuilder.append(code2.concat(catName));
         int idStart = infoBuilder.length();
         infoBuilder.append("   - ID");
         infoBuilder.setSpan(new AbsoluteSizeSpan(16, true), idStart, infoBuilder.length(), 33);
         infoBuilder.setSpan(new StyleSpan(1), idStart, infoBuilder.length(), 33);
         String rawIds = c.displayId;
         String idVal = rawIds != null ? rawIds : "";
         infoBuilder.append("   ".concat(idVal));
         // idStart is reused here to mark the start of the phone span.
         idStart = infoBuilder.length();
         rawIds = c.phone;
         String phone = rawIds != null ? rawIds : "";
         infoBuilder.append("   - ".concat(phone));
         infoBuilder.setSpan(new StyleSpan(1), idStart, infoBuilder.length(), 33);
         infoText.setText(infoBuilder);
         TextView addrView = (TextView) binding.progressBar;
         String addr = c.address;
         addrView.setText(addr != null ? addr : "");
         if (showDetail) {
            // The detail row is set visible or gone on every bind, so a recycled view never keeps
            // another customer's detail.
            row.setVisibility(0);
            TextView nameDetail = (TextView) binding.statusText;
            String nameStr = c.detailName;
            nameDetail.setText(nameStr != null ? nameStr : "");
            TextView dateRange = (TextView) binding.toolbar;
            String startDate = c.startDate;
            String start = startDate != null ? startDate : "";
            String endDate = c.endDate;
            String end = endDate != null ? endDate : "";
            String rangeDate = c.rangeDate;
            String range = rangeDate != null ? rangeDate : "";
            dateRange.setText(start + " - " + end + " - " + range);
            TextView footer = (TextView) binding.footerLayout;
            // Null figures print as 0 via formatValue.
            footer.setText("CSC: " + PairViewHolder.formatValue(c.previousReading) + ", CSM: " + PairViewHolder.formatValue(c.currentReading) + ", M\u00b3TT:  " + PairViewHolder.formatValue(c.consumption) + " (" + PairViewHolder.formatValue(c.m3First) + " - " + PairViewHolder.formatValue(c.m3Second) + " - " + PairViewHolder.formatValue(c.m3Third) + ")");
         } else {
            row.setVisibility(8);
         }
      }
   }

   @Override
   public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
      LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
      // View type 1 is the placeholder layout returned by c().
      if (i == 1) {
         View inflate = from.inflate(2131427384, viewGroup, false);
         if (inflate != null) {
            return new PageViewHolder((FrameLayout) inflate);
         }
         throw new NullPointerException("rootView");
      }
      View inflate2 = from.inflate(2131427382, viewGroup, false);
      // i2 tracks the id currently being looked up, so the exception names the first view that is
      // missing.
      int i2 = R.id.contentLayout;
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(inflate2, R.id.contentLayout);
      if (contentLayout != null) {
         i2 = R.id.emptyLayout;
         FrameLayout emptyLayout = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(inflate2, R.id.emptyLayout);
         if (emptyLayout != null) {
            i2 = R.id.errorLayout;
            TextView errorLayout = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(inflate2, R.id.errorLayout);
            if (errorLayout != null) {
               i2 = R.id.progressBar;
               TextView progressBar = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(inflate2, R.id.progressBar);
               if (progressBar != null) {
                  i2 = R.id.scrollView;
                  TextView scrollView = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(inflate2, R.id.scrollView);
                  if (scrollView != null) {
                     i2 = R.id.footerLayout;
                     TextView footerLayout = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(inflate2, R.id.footerLayout);
                     if (footerLayout != null) {
                        i2 = R.id.footer_toolbar;
                        TextView footer_toolbar = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(inflate2, R.id.footer_toolbar);
                        if (footer_toolbar != null) {
                           i2 = R.id.titleText;
                           TextView titleText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(inflate2, R.id.titleText);
                           if (titleText != null) {
                              i2 = R.id.subtitleText;
                              FrameLayout subtitleText = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(inflate2, R.id.subtitleText);
                              if (subtitleText != null) {
                                 return new PairViewHolder(this, new CustomerRowBinding((LinearLayout) inflate2, contentLayout, emptyLayout, errorLayout, progressBar, scrollView, footerLayout, footer_toolbar, titleText, subtitleText));
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      String resName = inflate2.getResources().getResourceName(i2);
      throw new NullPointerException("Missing required view with ID: ".concat(resName));
   }
}
