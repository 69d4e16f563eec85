/*
 * tintDrawable tints a drawable with a TintInfo: the list's colour for the given state, blended
 * by the info's mode or DEFAULT_MODE; an info with neither list nor mode clears the tint.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class DrawableUtils {
    private DrawableUtils() {
    }

    public static void tintDrawable(Drawable drawable, TintInfo tintInfo, int[] state) {
        if (!tintInfo.hasTintList && !tintInfo.hasTintMode) {
            drawable.clearColorFilter();
            return;
        }
        ColorStateList list = tintInfo.hasTintList ? tintInfo.tintList : null;
        PorterDuff.Mode mode = tintInfo.hasTintMode ? tintInfo.tintMode : TintManager.DEFAULT_MODE;
        drawable.setColorFilter(list == null || mode == null ? null : new PorterDuffColorFilter(list.getColorForState(state, 0), mode));
    }
}
