/*
 * Header view with a title and an optional body, inflated from its own layout and filled from XML
 * attributes. Its one constructor takes an attribute set and reads both strings before init builds
 * the views.
 */
package com.quataTec.Responseware.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quataTec.Responseware.R;

public class SectionHeaderView extends FrameLayout {
    private TextView titleTextView;
    private TextView bodyTextView;

    public SectionHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SectionHeaderView);

        String title = a.getString(R.styleable.SectionHeaderView_title);
        String body = a.getString(R.styleable.SectionHeaderView_body);

        a.recycle();

        init(title, body);
    }

    private void init(String title, String body) {
        inflate(getContext(), R.layout.section_header_view, this);
        titleTextView = findViewById(R.id.section_header_view_title);
        bodyTextView = findViewById(R.id.section_header_view_body);

        setTitle(title);
        setBody(body);
    }

    /**
     * Unlike the body, the title view's visibility is never changed, so an empty title leaves
     * blank text in place.
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    public void setBody(String body) {
        // A null or empty body hides the view with GONE, so the header collapses to the title
        // alone.
        if (body != null && !body.isEmpty()) {
            bodyTextView.setText(body);
            bodyTextView.setVisibility(View.VISIBLE);
        } else {
            bodyTextView.setVisibility(GONE);
        }
    }
}
