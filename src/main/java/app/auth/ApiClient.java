/*
 * Holds one of several unrelated payloads in generic Object fields, with kind recording which
 * constructor filled them. The seven-argument constructor takes kind as an argument and stores
 * collaborators that the login and logout actions and checkUnsynced cast back to their own types.
 * The no-argument constructor (kind 2) fills the fields with drawable id tables that
 * resolveColorStateList searches, kind 5 holds the parts of an HTTP request that newBuilder and
 * toString read back, and kind 6 stores a task runner. Each instance method assumes the field
 * layout of one kind, so calling it on another kind fails at a cast. The static helpers build tint
 * lists, a layered rating drawable and a tinted drawable without touching instance state.
 */
package app.auth;

import app.net.util.NetUtils;

import app.database.OfflineStore;

import app.error.PendingUploadException;

import okhttp3.Request;

import kotlin.collections.CollectionsKt;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;

import okhttp3.Headers;
import okhttp3.HttpUrl;

/**
 * Lớp dùng cho nhiều vai trò, phân biệt bằng {@code kind}: giữ các dịch vụ cho đăng nhập/đăng xuất,
 * các bảng id drawable để chọn màu tô (kind 2), dữ liệu một request HTTP (kind 5) hoặc task runner
 * (kind 6).
 */
public final class ApiClient {

    /**
     * Its type depends on the constructor: checkUnsynced reads it as an OfflineStore, the login
     * and logout actions read it as a UserSession, kind 2 stores an id table here and kind 5
     * stores the method string.
     */
    public Object iconIds;

    /**
     * Ném {@link PendingUploadException} khi còn khách hàng chưa đồng bộ (need_upload=1); bỏ qua
     * kiểm tra khi {@code skipCheck} là true.
     */
    public void checkUnsynced(boolean skipCheck) {
        try {
            // The cast runs before skipCheck is tested, so iconIds must hold an OfflineStore even
            // when the check is skipped.
            OfflineStore store = (OfflineStore) this.iconIds;
            if (!skipCheck) {
                // Collects each distinct madp value of customers flagged need_upload=1; if there
                // are no rows, nothing is pending and the method returns normally.
                Cursor cursor = store.helper.getWritableDatabase().rawQuery("SELECT DISTINCT madp FROM customer WHERE need_upload=1", null);
                List<String> routeCodes;
                try {
                    routeCodes = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        routeCodes.add(cursor.getString(0));
                    }
                } catch (Throwable e) {
                    NetUtils.closeSuppressed(cursor, e);
                    throw e;
                }
                // Reached only on the success path; the catch above deals with the cursor when
                // reading fails.
                cursor.close();
                if (!routeCodes.isEmpty()) {
                    // The exception carries both the pending route codes and the count from
                    // countNeedUpload(null); for example, two flagged customers on route A and one
                    // on route B give the codes A and B.
                    throw new PendingUploadException(routeCodes, store.countNeedUpload((String) null));
                }
            }
        } catch (Throwable t) {
            // Rethrows unchanged, so callers receive PendingUploadException itself.
            throw sneakyThrow(t);
        }
    }

    public Object netUtils;

    public Object backupStore;

    public Object offlineStore;

    public Object sessionSource;

    public final Object source;

    /**
     * Set once by each constructor: 2 for the id-table constructor, 5 for the request constructor,
     * 6 for the task-runner constructor, and the caller's value for the seven-argument one. Only
     * toString switches on it.
     */
    public final int kind;

    /**
     * Stores every argument as given; the caller decides what each field holds, and readers cast
     * the fields back, so a mismatched type shows up only at that later cast.
     */
    public ApiClient(Object source, Object iconIds, Object offlineStore, Object netUtils, Object backupStore,
            Object sessionSource, int kind) {
        this.kind = kind;
        this.source = source;
        this.iconIds = iconIds;
        this.offlineStore = offlineStore;
        this.netUtils = netUtils;
        this.backupStore = backupStore;
        this.sessionSource = sessionSource;
    }

    /**
     * Fills all six Object fields with int id tables; resolveColorStateList reads only the tables
     * in iconIds, backupStore and sessionSource.
     */
    public ApiClient() {
        this.kind = 2;
        this.source = new int[]{2131165321, 2131165319, 2131165245};
        this.iconIds = new int[]{2131165269, 2131165304, 2131165276, 2131165271, 2131165272, 2131165275, 2131165274};
        this.offlineStore = new int[]{2131165318, 2131165320, 2131165262, 2131165314, 2131165315, 2131165316, 2131165317};
        this.netUtils = new int[]{2131165294, 2131165260, 2131165293};
        this.backupStore = new int[]{2131165312, 2131165322};
        this.sessionSource = new int[]{2131165248, 2131165254, 2131165249, 2131165255};
    }

    /**
     * Maps the request parts onto fields: url to source, method to iconIds, headers to
     * offlineStore, body to netUtils, tags to backupStore; sessionSource stays null.
     */
    public ApiClient(HttpUrl url, String method, Headers headers, okhttp3.RequestBody body, Map<Class<?>, Object> tags) {
        this.kind = 5;
        this.source = url;
        this.iconIds = method;
        this.offlineStore = headers;
        this.netUtils = body;
        this.backupStore = tags;
    }

    /**
     * Only source and sessionSource are set, the latter to the REFUSE_INCOMING_STREAMS listener;
     * every other Object field stays null.
     */
    public ApiClient(okhttp3.internal.concurrent.TaskRunner taskRunner) {
        this.kind = 6;
        this.source = taskRunner;
        this.sessionSource = okhttp3.internal.http2.Http2Connection.Listener.REFUSE_INCOMING_STREAMS;
    }

    /**
     * Valid only for kind 5 instances. For kind 2 or kind 6, the cast of source to HttpUrl throws
     * ClassCastException.
     */
    public Request.Builder newBuilder() {
        Request.Builder builder = new Request.Builder();
        builder.url((HttpUrl) this.source);
        builder.method((String) this.iconIds, (okhttp3.RequestBody) this.netUtils);
        Map<Class<?>, Object> map = (Map) this.backupStore;
        // Tags are copied one by one under their class keys, and the stored Headers are applied
        // afterwards, replacing the builder's header set as a whole.
        for (Map.Entry<Class<?>, Object> tag : map.entrySet()) builder.tag((Class<Object>) tag.getKey(), tag.getValue());
        builder.headers((Headers) this.offlineStore);
        return builder;
    }

    @Override
    public String toString() {
        // Only kind 5 has a custom form; any other kind falls back to Object.toString.
        switch (this.kind) {
            case 5: {
                Map tags = (Map) this.backupStore;
                StringBuilder sb = new StringBuilder();
                sb.append("Request{method=");
                sb.append((String) this.iconIds);
                sb.append(", url=");
                sb.append((HttpUrl) this.source);
                Headers headers = (Headers) this.offlineStore;
                // Headers are listed only when there are any, and tags only when the map is
                // non-empty; for example, method GET, one header Accept: x and no tags give
                // Request{method=GET, url=..., headers=[Accept:x]}.
                if (headers.size() != 0) {
                    sb.append(", headers=[");
                    Iterator it = headers.iterator();
                    int index = 0;
                    while (it.hasNext()) {
                        Object element = it.next();
                        int next = index + 1;
                        // index only turns negative if the counter overflows past
                        // Integer.MAX_VALUE, and in that case the Kotlin helper throws.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        // Each Headers element is a Kotlin Pair of name and value, visited in
                        // stored order with repeated names kept.
                        kotlin.Pair pair = (kotlin.Pair) element;
                        String name = (String) pair.getFirst();
                        String value = (String) pair.getSecond();
                        // A separator goes before every entry except the first.
                        if (index > 0) {
                            sb.append(", ");
                        }
                        sb.append(name);
                        sb.append(':');
                        sb.append(value);
                        index = next;
                    }
                    sb.append(']');
                }
                if (!tags.isEmpty()) {
                    sb.append(", tags=");
                    sb.append(tags);
                }
                sb.append('}');
                return sb.toString();
            }
            default:
                return super.toString();
        }
    }

    /**
     * Linear scan: an empty array returns false, and a null array throws NullPointerException at
     * ids.length.
     */
    public static boolean containsId(int[] ids, int id) {
        int length = ids.length;
        for (int index = 0; index < length; index++) {
            if (ids[index] == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tests the id against single ids, then against the tables in iconIds, backupStore and
     * sessionSource, then one last single id, and returns the first match; an id found nowhere
     * gives null. Because the tables are cast from the fields, this works only on the kind 2
     * instance.
     */
    public ColorStateList resolveColorStateList(Context context, int drawableId) {
        if (drawableId == 2131165265) {
            return androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, 2131034134);
        }
        if (drawableId == 2131165311) {
            return androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, 2131034137);
        }
        if (drawableId == 2131165310) {
            // Row order matters because ColorStateList uses the first matching row: a disabled
            // control gets the first color even when it is checked, and the empty row matches
            // every other state.
            int[][] states = {new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_checked}, new int[0]};
            int[] colors = new int[3];
            ColorStateList themeColors = ThemeUtils.getThemeAttrColorStateList(context, 2130903315);
            // Without a stateful theme list, all three colors come from single attributes.
            // Otherwise the first color is the theme list's color for the disabled state, and the last
            // is its default color.
            if (themeColors == null || !themeColors.isStateful()) {
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130903315);
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130903264);
                colors[2] = ThemeUtils.getThemeAttrColor(context, 2130903315);
            } else {
                colors[0] = themeColors.getColorForState(new int[]{-android.R.attr.state_enabled}, 0);
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130903264);
                colors[2] = themeColors.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        }
        if (drawableId == 2131165253) {
            return createTintList(context, ThemeUtils.getThemeAttrColor(context, 2130903262));
        }
        if (drawableId == 2131165247) {
            // A base color of 0 is fully transparent, so the pressed and focused colors come from
            // the overlay color alone.
            return createTintList(context, 0);
        }
        if (drawableId == 2131165252) {
            return createTintList(context, ThemeUtils.getThemeAttrColor(context, 2130903260));
        }
        if (drawableId == 2131165306 || drawableId == 2131165307) {
            return androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, 2131034136);
        }
        // The tables are searched in this order, so an id listed in two tables gets the first
        // table's colors.
        if (containsId((int[]) this.iconIds, drawableId)) {
            return ThemeUtils.getThemeAttrColorStateList(context, 2130903266);
        }
        if (containsId((int[]) this.backupStore, drawableId)) {
            return androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, 2131034133);
        }
        if (containsId((int[]) sessionSource, drawableId)) {
            return androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, 2131034132);
        }
        if (drawableId == 2131165303) {
            return androidx.appcompat.content.res.AppCompatResources.getColorStateList(context, 2131034135);
        }
        return null;
    }

    /**
     * Builds four rows: the disabled color comes from a theme attribute and ignores baseColor,
     * pressed and focused both draw the overlay theme color over baseColor, and every other state
     * uses baseColor itself.
     */
    public static ColorStateList createTintList(Context context, int baseColor) {
        int[][] states = {new int[]{-android.R.attr.state_enabled}, new int[]{android.R.attr.state_pressed}, new int[]{android.R.attr.state_focused}, new int[0]};
        int[] colors = new int[4];
        int overlayColor = ThemeUtils.getThemeAttrColor(context, 2130903265);
        colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130903262);
        // compositeColors draws the first color over the second, so an opaque overlay hides
        // baseColor completely and a translucent one only tints it.
        colors[1] = ColorUtils.compositeColors(overlayColor, baseColor);
        colors[2] = ColorUtils.compositeColors(overlayColor, baseColor);
        colors[3] = baseColor;
        return new ColorStateList(states, colors);
    }

    /**
     * Builds a three-layer progress drawable whose layers are square bitmaps, each side
     * dimensionPixelSize pixels read from dimenId: a background, a secondary progress layer and a
     * progress layer that repeats horizontally.
     */
    public static LayerDrawable createRatingDrawable(ResourceManagerInternal resourceManager, Context context, int dimenId) {
        BitmapDrawable tiledDrawable;
        BitmapDrawable baseDrawable;
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenId);
        Drawable drawable = resourceManager.getDrawable(context, 2131165308);
        Drawable secondaryDrawable = resourceManager.getDrawable(context, 2131165309);
        // The drawable is reused only if it is already a BitmapDrawable of exactly
        // dimensionPixelSize square. Otherwise it is drawn into a new bitmap of that size. A null
        // from resourceManager.getDrawable takes the else branch and fails at setBounds.
        if ((drawable instanceof BitmapDrawable) && drawable.getIntrinsicWidth() == dimensionPixelSize && drawable.getIntrinsicHeight() == dimensionPixelSize) {
            baseDrawable = (BitmapDrawable) drawable;
            // The background and progress layers share one Bitmap but are separate drawables, so
            // the tiling set on the progress layer does not change the background.
            tiledDrawable = new BitmapDrawable(baseDrawable.getBitmap());
        } else {
            Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            drawable.draw(canvas);
            baseDrawable = new BitmapDrawable(bitmap);
            tiledDrawable = new BitmapDrawable(bitmap);
        }
        // Repeating along X lets the progress layer cover widths larger than one icon by drawing
        // copies side by side.
        tiledDrawable.setTileModeX(Shader.TileMode.REPEAT);
        // Same size rule as above for the secondary layer, which is turned into a bitmap but not
        // tiled.
        if (!(secondaryDrawable instanceof BitmapDrawable) || secondaryDrawable.getIntrinsicWidth() != dimensionPixelSize || secondaryDrawable.getIntrinsicHeight() != dimensionPixelSize) {
            Bitmap secondaryBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas secondaryCanvas = new Canvas(secondaryBitmap);
            secondaryDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            secondaryDrawable.draw(secondaryCanvas);
            secondaryDrawable = new BitmapDrawable(secondaryBitmap);
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{baseDrawable, secondaryDrawable, tiledDrawable});
        // The ids let a progress-type widget find each layer by its role; layer order is also draw
        // order, so the progress layer draws on top.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * A null mode falls back to SRC_IN; mutate() keeps the color filter from reaching other
     * drawables that share the same constant state.
     */
    public static void tintDrawable(Drawable drawable, int color, PorterDuff.Mode mode) {
        if (mode == null) {
            mode = PorterDuff.Mode.SRC_IN;
        }
        drawable.mutate().setColorFilter(ResourceManagerInternal.getPorterDuffColorFilter(color, mode));
    }

    /**
     * Throws any Throwable without declaring it: T is inferred as an unchecked type at the call
     * site and the cast is erased at run time, so the original exception object propagates. The
     * return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
