/*
 * Paints the view's current drawable through a bitmap shader inside one circle, without calling
 * ImageView's own drawing. updateShader builds the shader from the result of toBitmap. The shader
 * is kept, together with the drawable and content size it was made for, until one of those
 * changes, so plain redraws reuse it.
 */
package com.velvino.epg.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A {@link NetworkImageView} drawn as a circle: the loaded image (or the default/error image) is
 * scaled to fill the view's square centre, cropped, and clipped to the largest circle that fits
 * inside the padding. Used for the profile picture in the action bar.
 */
public class CircularNetworkImageView extends NetworkImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mShaderMatrix = new Matrix();

    /**
     * The drawable and view size the current shader was built for; it is rebuilt when either
     * changes.
     */
    private Drawable mShaderDrawable;
    private int mShaderWidth;
    private int mShaderHeight;

    public CircularNetworkImageView(Context context) {
        super(context);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn until there is a drawable and the padding leaves some content area.
        if (drawable == null || width <= 0 || height <= 0) {
            return;
        }
        // The drawable is compared by identity, so a new image from the network, or the default or
        // error image, rebuilds the shader.
        if (drawable != mShaderDrawable || width != mShaderWidth || height != mShaderHeight) {
            updateShader(toBitmap(drawable, width, height), width, height);
            mShaderDrawable = drawable;
            mShaderWidth = width;
            mShaderHeight = height;
        }
        // The circle's diameter is the shorter side: a 120 x 80 content area gives a radius of 40,
        // centred in that area.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, mPaint);
    }

    /**
     * Shader painting the bitmap centre-cropped over the content area.
     */
    private void updateShader(Bitmap bitmap, int width, int height) {
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The larger of the two ratios is used so the bitmap covers the whole area: a 200 x 100
        // bitmap in a 100 x 100 area gives scale max(0.5, 1) = 1 and dx = (100 - 200) / 2 = -50,
        // cropping 50 px from each side.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        float dx = (width - bitmap.getWidth() * scale) / 2f;
        float dy = (height - bitmap.getHeight() * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        // The translation is applied after scaling and includes the padding, because the shader
        // works in the view's canvas coordinates.
        mShaderMatrix.postTranslate(getPaddingLeft() + dx, getPaddingTop() + dy);
        shader.setLocalMatrix(mShaderMatrix);
        mPaint.setShader(shader);
    }

    /**
     * The drawable's bitmap, or the drawable painted at its own size (at the view's size when it
     * has none, e.g. a colour).
     */
    private static Bitmap toBitmap(Drawable drawable, int width, int height) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no size, so the
        // content size is used in that case.
        int bitmapWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : width;
        int bitmapHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : height;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds belong to the ImageView's layout of the drawable; they are put back after.
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(0, 0, bitmapWidth, bitmapHeight);
        drawable.draw(canvas);
        drawable.setBounds(bounds);
        return bitmap;
    }
}
