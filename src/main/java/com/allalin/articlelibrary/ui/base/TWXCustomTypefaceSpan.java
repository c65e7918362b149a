package com.allalin.articlelibrary.ui.base;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Draws its text in the given typeface (e.g. a project font in a toolbar title).
 */
public class TWXCustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public TWXCustomTypefaceSpan(String family, Typeface typeface) {
        // The family only goes to the parent span; measuring and drawing use the typeface alone.
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    /**
     * The text is measured with the same typeface it is drawn with, so laid-out widths match the
     * drawn glyphs.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
