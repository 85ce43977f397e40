/*
 * Builds a title-less dialog whose whole content is the dialog_please_connect layout, with no
 * behaviour of its own.
 */
package net.v3.nasa;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Asks the user to connect to the internet.
 */
public class PleaseCOSDA extends Dialog {

    public PleaseCOSDA(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_please_connect);
    }
}
