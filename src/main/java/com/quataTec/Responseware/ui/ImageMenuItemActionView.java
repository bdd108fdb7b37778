/*
 * FrameLayout that inflates its image menu item layout into itself on creation; every constructor
 * calls init, so the content exists however the view is built.
 */
package com.quataTec.Responseware.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quataTec.Responseware.R;

public class ImageMenuItemActionView extends FrameLayout {

    public ImageMenuItemActionView(Context context) {
        super(context);
        init();
    }

    public ImageMenuItemActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageMenuItemActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Passing this as root attaches the inflated layout as a child.
        inflate(getContext(), R.layout.image_menu_item_action_view, this);
    }
}
