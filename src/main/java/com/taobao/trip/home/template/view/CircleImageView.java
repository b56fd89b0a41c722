/*
 * Draws the current image as a circle. Whatever image is set is turned into a Bitmap and wrapped
 * in a clamped BitmapShader, and a circle the size of the view is painted with it. Every image
 * setter and every size change rebuilds the shader through updateShader, which calls
 * updateShaderMatrix to scale the bitmap so it covers the view and is centered. The scale type is
 * locked to CENTER_CROP and adjustViewBounds cannot be turned on. Calls that arrive while the
 * superclass constructor is still running are deferred through the initialized and pendingUpdate
 * flags.
 */
package com.taobao.trip.home.template.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;

import com.zenvelix.commonui.widget.ZenvelixImageView;

/**
 * ImageView that draws its image clipped to a circle.
 */
public class CircleImageView extends ZenvelixImageView {

    private static final ScaleType defaultScaleType = ScaleType.CENTER_CROP;
    private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    private final RectF bounds = new RectF();
    private final Matrix shaderMatrix = new Matrix();
    private final Paint paint = new Paint();
    private BitmapShader shader;
    private Bitmap bitmap;
    /**
     * The superclass constructor can call the overridden setters before this class's field
     * initializers have run, while paint and bounds are still null. initialized stays false until
     * initView, and pendingUpdate records such a call so that initView can replay updateShader
     * once the fields exist.
     */
    private boolean initialized;
    private boolean pendingUpdate;
    private ColorFilter colorFilter;
    /**
     * Half of the smaller side of the view, set in updateShader. For example, a 200x120 view gives
     * 60.
     */
    private float radius;
    private int bitmapWidth;
    private int bitmapHeight;

    public CircleImageView(Context context) {
        super(context);
        initView();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // The superclass setter is called directly because this class's override only validates
        // the value and never passes it on.
        super.setScaleType(defaultScaleType);
        initialized = true;
        if (pendingUpdate) {
            updateShader();
            pendingUpdate = false;
        }
    }

    @Override public ScaleType getScaleType() {
        return defaultScaleType;
    }

    /**
     * Every scale type except CENTER_CROP is rejected. Passing CENTER_CROP does nothing, because
     * initView already gave it to the superclass.
     */
    @Override public void setScaleType(ScaleType scaleType) {
        if (scaleType != defaultScaleType) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a drawable. The circle's center uses integer division of the
        // width and height.
        if (getDrawable() != null) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
        }
    }

    @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    /**
     * The filter goes to the circle paint and not to the superclass. Passing the same instance
     * again causes no redraw.
     */
    @Override public void setColorFilter(ColorFilter cf) {
        if (cf != colorFilter) {
            colorFilter = cf;
            paint.setColorFilter(colorFilter);
            invalidate();
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as it is. Any other drawable is drawn into a new
     * ARGB_8888 bitmap at its intrinsic size. On OutOfMemoryError, null is returned, and
     * updateShader then keeps the previous shader.
     */
    private Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                try {
                    Bitmap created;
                    // A ColorDrawable, or a shape without a size, has no intrinsic size (-1), so a
                    // 2x2 bitmap is used as a solid fill.
                    if (drawable instanceof ColorDrawable || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                        created = Bitmap.createBitmap(2, 2, bitmapConfig);
                    } else {
                        created = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), bitmapConfig);
                    }
                    Canvas canvas = new Canvas(created);
                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    drawable.draw(canvas);
                    bitmap = created;
                } catch (OutOfMemoryError ignore) {
                }
            }
        }

        return bitmap;
    }

    private void updateShader() {
        if (!initialized) {
            pendingUpdate = true;
            return;
        }

        // With no bitmap, the earlier shader and radius are kept.
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setAntiAlias(true);
        paint.setShader(shader);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        bounds.set(0, 0, getWidth(), getHeight());

        radius = Math.min((bounds.height() / 2), (bounds.width() / 2));

        updateShaderMatrix();
        invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx;
        float dy;

        shaderMatrix.set(null);

        // The scale chosen makes the bitmap cover the view. If the bitmap is relatively wider,
        // height decides and the extra width is centered. For example, a 400x200 bitmap in a
        // 100x100 view: 400*100 > 100*200, so scale = 100/200 = 0.5, the scaled width is 200, and
        // dx = (100-200)*0.5 = -50.
        if (bitmapWidth * bounds.height() > bounds.width() * bitmapHeight) {
            scale = bounds.height() / (float) bitmapHeight;
            dx = (bounds.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = bounds.width() / (float) bitmapWidth;
            dx = 0;
            dy = (bounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded to whole pixels by adding 0.5 and truncating. bounds.left and
        // bounds.top are 0, because updateShader sets bounds from the origin.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + bounds.left, (int) (dy + 0.5f) + bounds.top);
        shader.setLocalMatrix(shaderMatrix);
    }

}
