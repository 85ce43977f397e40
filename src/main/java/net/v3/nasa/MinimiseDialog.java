/*
 * Wires the two buttons of the dialog_minimise layout to the activity passed in: one brings the
 * home screen forward and leaves that activity alive, the other closes the dialog and finishes it.
 */
package net.v3.nasa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;

/**
 * Shown on Back: minimise sends the user to the launcher while the music goes on, quit finishes
 * the activity.
 */
public class MinimiseDialog extends Dialog {

    public MinimiseDialog(final Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_minimise);
        findViewById(R.id.btn_minimise).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // An ACTION_MAIN intent in CATEGORY_HOME opens the launcher; the activity is only
                // sent behind, never finished.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                // NEW_TASK lets the home screen start in its own task rather than in this
                // activity's.
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(startMain);
            }
        });
        findViewById(R.id.btn_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before its owner finishes so it is not left attached to
                // a closing window.
                dismiss();
                activity.finish();
            }
        });
    }
}
