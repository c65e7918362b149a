package com.allalin.articlelibrary.ui.collection.base.decoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with a colour and draws a border of the given width (px) inside the bounds
 * along each chosen side.
 */
public class TWXBorderDrawable extends Drawable {

    /**
     * One paint is shared by fill and border, so the colour is set before each use.
     */
    private final Paint paint = new Paint();
    private final int backgroundColor;
    private final int borderColor;
    private final float borderWidth;
    private final boolean left;
    private final boolean right;
    private final boolean top;
    private final boolean bottom;
    private boolean innerBorder;

    public TWXBorderDrawable(int backgroundColor, int borderColor, float borderWidth, boolean left, boolean right, boolean top, boolean bottom) {
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setColor(backgroundColor);
        canvas.drawRect(b, paint);
        // A zero or negative width draws only the fill.
        if (borderWidth <= 0) {
            return;
        }
        paint.setColor(borderColor);
        // Each strip lies inside the bounds. Where two chosen sides meet, the corner is painted
        // twice in the same colour.
        if (left) canvas.drawRect(b.left, b.top, b.left + borderWidth, b.bottom, paint);
        if (right) canvas.drawRect(b.right - borderWidth, b.top, b.right, b.bottom, paint);
        if (top) canvas.drawRect(b.left, b.top, b.right, b.top + borderWidth, paint);
        if (bottom) canvas.drawRect(b.left, b.bottom - borderWidth, b.right, b.bottom, paint);
    }

    /** True when the border may overlap the content, so no padding is reserved for it. */
    public boolean isInnerBorder() {
        return innerBorder;
    }

    public void setInnerBorder(boolean innerBorder) {
        this.innerBorder = innerBorder;
    }

    // The widths below are in dp: the cell adds them to its dp insets before scaling to px.

    public double getLeftBorderWidth() {
        return left ? widthInDp() : 0;
    }

    public double getTopBorderWidth() {
        return top ? widthInDp() : 0;
    }

    public double getRightBorderWidth() {
        return right ? widthInDp() : 0;
    }

    public double getBottomBorderWidth() {
        return bottom ? widthInDp() : 0;
    }

    private double widthInDp() {
        // borderWidth is in px. For example, 6 px at density 3 gives 2 dp.
        return borderWidth / Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha and the colour filter go to the shared paint, so they apply to fill and border
        // alike.
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colours are.
        return PixelFormat.TRANSLUCENT;
    }
}
