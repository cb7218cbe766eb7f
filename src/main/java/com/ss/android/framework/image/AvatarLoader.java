package com.ss.android.framework.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.ss.android.framework.common.ImageHolder;

/**
 * Loads small square pictures (user avatars, icons, banner thumbnails) scaled to one size,
 * optionally with rounded corners (a corner of half the size or more gives a circle). A view
 * without a picture shows the default image.
 */
public class AvatarLoader extends ImageLoader {
    private final int defaultRes;
    private final int size;
    private final boolean centerCrop;
    private final int corner;
    private final boolean rounded;

    /**
     * @param defaultRes shown while loading and when there is no picture; 0 for none
     * @param size       the width and height pictures are scaled to
     * @param centerCrop true fills the square (cropping the longer side); false fits inside it
     * @param corner     the corner radius, used when rounded
     */
    public AvatarLoader(int defaultRes, ImageHolder holder, AvatarLoadListener diskCache, int size, boolean centerCrop,
                        int corner, boolean rounded) {
        super(null, holder, 16, 16, 2, diskCache, size, size, defaultRes);
        this.defaultRes = defaultRes;
        this.size = size;
        this.centerCrop = centerCrop;
        this.corner = corner;
        this.rounded = rounded;
    }

    public void load(ImageView view, String url) {
        displayImage(view, url, defaultRes != 0 && view != null
                ? view.getContext().getResources().getDrawable(defaultRes) : null);
    }

    public void load(ImageView view, ImageInfo info) {
        load(view, info, false);
    }

    /** false keeps the loader from downloading (cached pictures still show). */
    public void setLoadEnabled(boolean enabled) {
        setLoadPolicy(enabled ? LoadPolicy.ALWAYS : LoadPolicy.NEVER);
    }

    @Override
    protected String transformTag() {
        return "/" + (centerCrop ? "c" : "f") + (rounded ? corner : -1);
    }

    @Override
    protected Bitmap transform(Bitmap bitmap) {
        if (size <= 0) {
            return bitmap;
        }
        float scale = centerCrop ? Math.max((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight())
                : Math.min((float) size / bitmap.getWidth(), (float) size / bitmap.getHeight());
        int width = centerCrop ? size : Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = centerCrop ? size : Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float radius = rounded ? Math.min(corner, Math.min(width, height) / 2f) : 0;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return out;
    }
}
