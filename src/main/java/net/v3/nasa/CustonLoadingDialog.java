/*
 * Builds a title-less dialog whose whole content is the dialog_loading layout, with no behaviour
 * of its own.
 */
package net.v3.nasa;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The loading box, shown while a song is being prepared.
 */
public class CustonLoadingDialog extends Dialog {

    public CustonLoadingDialog(Context context) {
        super(context);
        // Window features must be requested before setContentView, or Android refuses them.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
    }
}
