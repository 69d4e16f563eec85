/*
 * The tint manager that all BackgroundTintHelpers share, made once by createInstance;
 * DEFAULT_MODE is the blending mode of a tint that names none.
 */
package unnamed;

import android.graphics.PorterDuff;

public final class TintManager {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
    public static TintManager instance;

    private TintManager() {
    }

    public static synchronized void createInstance() {
        instance = new TintManager();
    }
}
