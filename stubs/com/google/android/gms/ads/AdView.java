// Stand-in for Google Mobile Ads' banner AdView, which no registry here serves: an empty view that
// takes the request and shows no ad, since there is no ad service to ask.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
