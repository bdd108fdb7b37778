package com.quataTec.Responseware.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages leaving to the left slide out as usual; pages leaving to the right fade out and shrink in
 * place, so the next page seems to come from below.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            // Off screen
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Current page moving left: default slide
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Page moving right: fade out, hold in place against the slide and shrink
            page.setAlpha(1 - position);
            // This cancels the pager's own slide. At position 0.5 on a 400 px page the shift is
            // -200 px, so the page stays in place.
            page.setTranslationX(page.getWidth() * -position);
            // Scale falls from 1 at position 0 to MIN_SCALE at 1. At 0.5 it is 0.75 + 0.25 × 0.5 =
            // 0.875.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }
    }
}
