package com.ss.android.uilib.shimmer;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.ss.android.uilib.config.ItemConfig;

/**
 * The shimmer of a list's image placeholders, shared by all rows of the list: a paint with one
 * light band a third of the screen wide.
 */
public class ShimmerHelper implements ItemConfig {
    private Paint paint;

    public ShimmerHelper(Context context) {
        float band = context.getResources().getDisplayMetrics().widthPixels / 3f;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new LinearGradient(0, 0, band, 0,
                new int[]{0x00ffffff, 0x66ffffff, 0x00ffffff}, null, Shader.TileMode.CLAMP));
    }

    /** Drops the paint; the list is going away. */
    @Override
    public void release() {
        paint = null;
    }
}
