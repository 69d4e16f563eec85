/*
 * Applies background tint to a ThemedView, choosing among three TintInfo sources kept as fields.
 * setBackgroundTintList stores or clears the explicit tint and then calls
 * applySupportBackgroundTint, which reads the view's current background and drawable state each
 * time. All instances share one TintManager.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class BackgroundTintHelper {
    public int resId = -1;
    public TintInfo internalBackgroundTint;
    public TintInfo tmpTintInfo;
    public TintInfo backgroundTint;
    public final TintManager tintManager;
    public final ThemedView view;

    /**
     * Gets the shared TintManager, creating it on first use; the class lock keeps two helpers from
     * creating it at once.
     */
    public BackgroundTintHelper(ThemedView view) {
        this.view = view;
        TintManager tintManager;
        synchronized (TintManager.class) {
            if (TintManager.instance == null) {
                TintManager.createInstance();
            }
            tintManager = TintManager.instance;
        }
        this.tintManager = tintManager;
    }

    /**
     * Does nothing without a background. With an explicit tint set, the view's compat tint list
     * and mode take first place; otherwise internalBackgroundTint is used, then the explicit
     * backgroundTint.
     */
    public final void applySupportBackgroundTint() {
        View view = this.view;
        Drawable background = view.getBackground();
        if (background != null) {
            if (this.backgroundTint != null) {
                TintInfo tintInfo = this.tmpTintInfo;
                if (tintInfo == null) {
                    tintInfo = new TintInfo();
                    this.tmpTintInfo = tintInfo;
                }
                // Reuses tmpTintInfo, so every field is reset to avoid keeping a list or mode from
                // a previous pass.
                tintInfo.tintList = null;
                tintInfo.hasTintList = false;
                tintInfo.tintMode = null;
                tintInfo.hasTintMode = false;
                ColorStateList tintList = ViewTintCompat.getBackgroundTintList(view);
                if (tintList != null) {
                    tintInfo.hasTintList = true;
                    tintInfo.tintList = tintList;
                }
                PorterDuff.Mode tintMode = ViewTintCompat.getBackgroundTintMode(view);
                if (tintMode != null) {
                    tintInfo.hasTintMode = true;
                    tintInfo.tintMode = tintMode;
                }
                // Applies only when the view supplies a list or a mode; if it supplies neither,
                // control falls through to the other two sources.
                if (tintInfo.hasTintList || tintInfo.hasTintMode) {
                    int[] drawableState = view.getDrawableState();
                    DrawableUtils.tintDrawable(background, tintInfo, drawableState);
                    return;
                }
            }
            TintInfo tintInfo2 = this.internalBackgroundTint;
            if (tintInfo2 != null) {
                int[] drawableState2 = view.getDrawableState();
                DrawableUtils.tintDrawable(background, tintInfo2, drawableState2);
                return;
            }
            TintInfo tintInfo3 = this.backgroundTint;
            if (tintInfo3 != null) {
                int[] drawableState3 = view.getDrawableState();
                DrawableUtils.tintDrawable(background, tintInfo3, drawableState3);
            }
        }
    }

    public final void setBackgroundTintList(ColorStateList tintList) {
        TintInfo tintInfo;
        // A non-null list is stored in tintList with hasTintList set, reusing any existing
        // TintInfo; null removes the explicit tint entirely.
        if (tintList != null) {
            tintInfo = this.backgroundTint;
            if (tintInfo == null) {
                tintInfo = new TintInfo();
                this.backgroundTint = tintInfo;
            }
            tintInfo.tintList = tintList;
            tintInfo.hasTintList = true;
        } else {
            this.backgroundTint = null;
        }
        applySupportBackgroundTint();
    }
}
