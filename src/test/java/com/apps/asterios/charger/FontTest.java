/*
 * Checks, under Robolectric, that the text view in the widget layout draws with the typeface that
 * TypefaceCache loads from the bundled ubuntu.ttf asset, and that asking the cache for an asset
 * that does not exist gives null.
 */
package com.apps.asterios.charger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inflatedUbuntuFontDrawsWithTheBundledAsset() {
        TextView text = LayoutInflater.from(context).inflate(R.layout.basic_widget_layout, null)
                .findViewById(R.id.widget_milis_text);
        assertNotNull(text.getTypeface());
        // assertSame needs the very same object, so the cache must hand back one shared Typeface
        // per asset name rather than a fresh load each time.
        assertSame(text.getTypeface(), TypefaceCache.loadTypeface("ubuntu.ttf", context));
    }

    @Test
    public void aMissingAssetGivesNull() {
        // The test expects null here, not an exception.
        assertNull(TypefaceCache.loadTypeface("missing.ttf", context));
    }
}
