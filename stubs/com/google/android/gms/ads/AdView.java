// Stand-in for the ad service's banner AdView, which no registry serves: once an ad is loaded it
// shows a plain bar.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * The request is ignored and nothing is fetched, unlike the real loadAd.
     */
    public void loadAd(AdRequest adRequest)
    {
        setBackgroundColor(Color.LTGRAY);
    }
}
