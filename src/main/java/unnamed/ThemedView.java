/*
 * A view whose background BackgroundTintHelper tints.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public class ThemedView extends View {
    public ThemedView(Context context) {
        super(context);
    }
}
