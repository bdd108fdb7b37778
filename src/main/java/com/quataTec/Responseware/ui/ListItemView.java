/*
 * Reusable list row that inflates a vertical or horizontal layout and fills in a title, an icon,
 * three body lines, a footer, a notification dot and a divider. Values from XML attributes or from
 * code defaults pass through the same init and can then be changed with the public setters. Text
 * and icon setters hide their view when given nothing, so unused slots take no space.
 * showSmallSize shrinks the icon and padding. Setting a click listener also applies the theme's
 * selectable background.
 */
package com.quataTec.Responseware.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quataTec.Responseware.R;

public class ListItemView extends FrameLayout {
    /**
     * Only vertical is named; any other orientation value selects the horizontal layout.
     */
    public final static int ORIENTATION_VERTICAL = 0;
    public final static int ITEM_SIZE_NORMAL = 0;
    public final static int ITEM_SIZE_SMALL = 1;

    private TextView titleText;
    private ImageView iconView;
    private TextView bodyFirstView;
    private TextView bodySecondView;
    private TextView bodyThirdView;
    private TextView footerView;
    private View notificationDot;
    private LinearLayout containerView;
    private LinearLayout bodyContainerView;
    private View divider;

    public ListItemView(@NonNull Context context) {
        super(context);
        // Rows created in code get the vertical layout, no icon, no text, normal size and a hidden
        // divider.
        init(ORIENTATION_VERTICAL, 0, 0, null, null,
                null, null, null, false, 0);
    }

    public ListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Every attribute is read into locals before recycle, since the array is not to be used
        // after it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListItemView);

        int orientation = a.getInt(R.styleable.ListItemView_orientation, ORIENTATION_VERTICAL);
        // Resource ids default to 0, which init and setIcon treat as no icon and no tint.
        int icon = a.getResourceId(R.styleable.ListItemView_icon, 0);
        int iconTint = a.getResourceId(R.styleable.ListItemView_iconTint, 0);
        String title = a.getString(R.styleable.ListItemView_title);
        String bodyFirst = a.getString(R.styleable.ListItemView_bodyFirst);
        String bodySecond = a.getString(R.styleable.ListItemView_bodySecond);
        String bodyThird = a.getString(R.styleable.ListItemView_bodyThird);
        String footer = a.getString(R.styleable.ListItemView_footer);
        boolean showDivider = a.getBoolean(R.styleable.ListItemView_showDivider, false);
        int itemSize = a.getInt(R.styleable.ListItemView_itemSize, ITEM_SIZE_NORMAL);

        a.recycle();

        init(orientation, icon, iconTint, title, bodyFirst,
                bodySecond, bodyThird, footer, showDivider, itemSize);
    }

    private void init(int orientation, int icon, int iconTint,
                      String title, String bodyFirst, String bodySecond, String bodyThird,
                      String footer, boolean showDivider, int itemSize) {
        if (orientation == ORIENTATION_VERTICAL) {
            inflate(getContext(), R.layout.list_item_vertical_view, this);
        } else {
            inflate(getContext(), R.layout.list_item_horizontal_view, this);
        }

        // Views

        titleText = findViewById(R.id.list_item_view_title);
        // setText and setIcon tolerate a layout lacking a view, but the dot, divider and
        // small-size methods need their views to exist.
        containerView = findViewById(R.id.list_item_view_container);
        bodyContainerView = findViewById(R.id.list_item_view_body_container);
        bodyFirstView = findViewById(R.id.list_item_view_body_first);
        bodySecondView = findViewById(R.id.list_item_view_body_second);
        bodyThirdView = findViewById(R.id.list_item_view_body_third);
        footerView = findViewById(R.id.list_item_view_footer);
        iconView = findViewById(R.id.list_item_view_icon);
        notificationDot = findViewById(R.id.list_item_view_notification_dot);
        divider = findViewById(R.id.list_item_view_divider);

        // Set Var's
        setTitle(title);
        setFirstBody(bodyFirst);
        setSecondBody(bodySecond);
        setThirdBody(bodyThird);
        // A color id of 0 skips tinting, so the footer keeps the layout's text color here.
        setFooter(footer, 0);
        setIcon(icon, iconTint);
        // Only the small size changes anything; normal size keeps the layout's dimensions.
        if (itemSize == ITEM_SIZE_SMALL) {
            showSmallSize();
        }
        // The divider is always set explicitly, so the attribute default of false hides it.
        if (showDivider) {
            showDivider();
        } else {
            hideDivider();
        }
    }

    public void setIcon(int resId, int tint) {
        if (iconView != null) {
            if (resId != 0) {
                // The drawable is loaded without a theme; a non-zero tint is a color resource id
                // applied to the whole drawable.
                Drawable icon = getResources().getDrawable(resId, null);
                if (tint != 0) {
                    icon.setTint(getResources().getColor(tint));
                }
                iconView.setImageDrawable(icon);
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    public Drawable getIcon() {
        return iconView.getDrawable();
    }

    public void setTitle(String title) {
        setText(titleText, title, 0);
    }

    public void setFirstBody(String body) {
        setText(bodyFirstView, body, 0);
    }

    public void setSecondBody(String body) {
        setText(bodySecondView, body, 0);
    }

    public void setThirdBody(String body) {
        setText(bodyThirdView, body, 0);
    }

    /**
     * resId is a color resource id for the footer text, not a string; 0 leaves the current color.
     */
    public void setFooter(String footer, int resId) {
        setText(footerView, footer, resId);
    }

    public void showDot() {
        notificationDot.setVisibility(View.VISIBLE);
    }

    public void hideDot() {
        notificationDot.setVisibility(View.GONE);
    }

    public void showDivider() {
        divider.setVisibility(View.VISIBLE);
    }

    public void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    /**
     * Null or empty text hides the view with GONE instead of setting it, so the old text stays but
     * takes no space; for example, setTitle("") hides the title.
     */
    private void setText(TextView textView, String body, int tintColorId) {
        if (textView != null) {
            if (body != null && !body.isEmpty()) {
                if (tintColorId != 0) {
                    textView.setTextColor(getResources().getColor(tintColorId));
                }

                textView.setText(body);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    public void showSmallSize() {
        // Dimensions are truncated to whole pixels; the same minimum size sets the icon's width
        // and height and the body's minimum height.
        int minSize = (int) getResources().getDimension(R.dimen.list_item_min_height_small);
        int padding = (int) getResources().getDimension(R.dimen.list_item_padding_small);

        ViewGroup.LayoutParams iconLayoutParams = iconView.getLayoutParams();
        iconLayoutParams.width = minSize;
        iconLayoutParams.height = minSize;
        bodyContainerView.setMinimumHeight(minSize);
        // The changed params are set back so the icon requests a new layout.
        iconView.setLayoutParams(iconLayoutParams);

        // Only top and bottom padding change; left and right are kept.
        containerView.setPadding(containerView.getPaddingLeft(),
                padding, containerView.getPaddingRight(), padding);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // Giving the row a listener also replaces its background with the theme's selectable
        // background, so clickable rows show touch feedback.
        if (getContext() != null && getContext().getTheme() != null) {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
            setBackgroundResource(typedValue.resourceId);
        }
    }
}
