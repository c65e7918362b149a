/*
 * Makes a ViewPager slide vertically: pages within one position of the center are shifted back
 * against the pager's horizontal offset and moved down by their height times their position, and
 * pages further away are hidden.
 */
package com.allalin.pageslibrary.views.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turns the view pager's horizontal slide into a vertical one.
 */
public class TWXVerticalPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setAlpha(0);
        } else {
            page.setAlpha(1);
            // E.g. at position 0.5 the page moves back by half its width and down by half its
            // height.
            page.setTranslationX(-position * page.getWidth());
            page.setTranslationY(position * page.getHeight());
        }
    }
}
