/*
 * Morphs three strokes between an X and a back arrow; the library's drawable also offers burger
 * and check states and sets line thickness from the Stroke value, whereas this stub ignores the
 * stroke argument and always draws 2 units wide in a 24-unit box.
 */
package com.balysv.materialmenu;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the menu-icon drawable library, which no package registry serves: only the members
 * the app calls. Draws a close X or a back arrow in one colour and morphs between them.
 */
public class MaterialMenuDrawable extends Drawable {

    public enum Stroke { REGULAR }

    public enum IconState { X, ARROW }

    private static final int SIZE_DP = 24;
    // Three strokes in a 24 x 24 box: {x1, y1, x2, y2} for the X, then for the arrow.
    private static final float[][] X_LINES = {{6, 6, 18, 18}, {6, 18, 18, 6}, {12, 12, 12, 12}};
    private static final float[][] ARROW_LINES = {{12, 5, 5, 12}, {12, 19, 5, 12}, {5, 12, 19, 12}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float progress; // 0 = X, 1 = ARROW
    private int duration = 800;
    private ValueAnimator animator;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        density = context.getResources().getDisplayMetrics().density;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2f); // in units of the 24 x 24 box
    }

    public void setIconState(IconState state) {
        if (animator != null) animator.cancel();
        progress = state == IconState.ARROW ? 1f : 0f;
        invalidateSelf();
    }

    public void setTransformationDuration(int duration) {
        this.duration = duration;
    }

    public void animateIconState(IconState state) {
        float target = state == IconState.ARROW ? 1f : 0f;
        if (animator != null) animator.cancel();
        if (target == progress) return;
        animator = ValueAnimator.ofFloat(progress, target).setDuration(duration);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidateSelf();
        });
        animator.start();
    }

    @Override public void draw(Canvas canvas) {
        Rect b = getBounds();
        float scale = Math.min(b.width(), b.height()) / (float) SIZE_DP;
        canvas.save();
        canvas.translate(b.left, b.top);
        canvas.scale(scale, scale);
        for (int i = 0; i < X_LINES.length; i++) {
            float[] p = new float[4];
            for (int j = 0; j < 4; j++) p[j] = X_LINES[i][j] + (ARROW_LINES[i][j] - X_LINES[i][j]) * progress;
            canvas.drawLine(p[0], p[1], p[2], p[3], paint);
        }
        canvas.restore();
    }

    @Override public int getIntrinsicWidth() {
        return Math.round(SIZE_DP * density);
    }

    @Override public int getIntrinsicHeight() {
        return Math.round(SIZE_DP * density);
    }

    @Override public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
