// Stand-in for the ads library's banner view (not served here; no ad server is rebuilt):
// an empty frame that takes requests and never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real AdView fetches and shows an ad here.
     */
    public void loadAd(AdRequest request) {
    }
}
