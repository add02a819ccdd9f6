// Stand-in for the ad network's banner view: the network is not rebuilt, so it shows a blank
// banner and loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Empty here; the library's AdView requests an ad.
     */
    public void loadAd() {
    }

    public void destroy() {
    }
}
