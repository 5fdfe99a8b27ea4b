/*
 * Stand-in for the design library's android.support.design.widget.Snackbar: the short message is
 * shown by a framework Toast. An action is only kept by the real bar when it has a listener, and
 * the app gives none.
 */
package android.support.design.widget;

import android.view.View;
import android.widget.Toast;

public final class Snackbar {

    public static final int LENGTH_LONG = 0;

    private final Toast toast;

    private Snackbar(Toast toast) {
        this.toast = toast;
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        return new Snackbar(Toast.makeText(view.getContext(), text,
                duration == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT));
    }

    /**
     * The action is ignored, unlike the real bar, which shows it.
     */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        return this;
    }

    public void show() {
        toast.show();
    }
}
