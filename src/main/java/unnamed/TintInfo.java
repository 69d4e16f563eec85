/*
 * One tint: a, the colour list; b, the blending mode; c, whether a mode is set; d, whether a list
 * is set.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintInfo {
    public ColorStateList a;
    public PorterDuff.Mode b;
    public boolean c;
    public boolean d;
}
