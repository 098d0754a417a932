/*
 * A TextView that applies the "ubuntu.ttf" asset typeface in each of its three constructors, going
 * through TypefaceCache so that all such views share one loaded instance.
 */
package com.apps.asterios.charger;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ubuntuFont extends TextView {

    public ubuntuFont(Context context) {
        super(context);
        applyTypeface(context);
    }

    public ubuntuFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context);
    }

    public ubuntuFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context);
    }

    private void applyTypeface(Context context) {
        setTypeface(TypefaceCache.loadTypeface("ubuntu.ttf", context));
    }


}
