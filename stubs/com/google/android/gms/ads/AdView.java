// Stand-in for the ads SDK's banner view, which no registry serves here. It shows no ad and
// fetches nothing: it only lets layouts inflate the banner and the pages load a request into it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View in this stub; the real AdView is a ViewGroup.
 */
public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No ad service behind this stand-in.
    }
}
