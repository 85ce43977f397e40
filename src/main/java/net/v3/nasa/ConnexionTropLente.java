/*
 * Builds a title-less dialog whose whole content is the dialog_too_slow layout, with no behaviour
 * of its own.
 */
package net.v3.nasa;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Tells the user that the internet connection is too slow.
 */
public class ConnexionTropLente extends Dialog {

    public ConnexionTropLente(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android refuses them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_too_slow);
    }
}
