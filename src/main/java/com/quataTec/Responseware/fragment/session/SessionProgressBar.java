/*
 * Progress header for a session: a bar with progress text, optional left and right icon buttons,
 * and text on the right. Views are looked up once in onCreateView and every setter writes straight
 * to them, so callers must wait until the view exists. setMax reveals the bar and
 * setOnClickListener reveals the progress icon, so those parts appear only once they are
 * configured. show and hide toggle the whole container.
 */
package com.quataTec.Responseware.fragment.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.BaseFragment;

public class SessionProgressBar extends BaseFragment {

    private View progressBarContainer;
    private ProgressBar progressBar;
    private View progressTextContainer;
    private TextView progressText;
    private ImageView progressIcon;
    private View leftIconContainer;
    private ImageView leftIcon;
    private View rightIconContainer;
    private ImageView rightIcon;
    private TextView rightText;

    public static SessionProgressBar newInstance() {
        Bundle args = new Bundle();
        SessionProgressBar fragment = new SessionProgressBar();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_session_progress_bar, container, false);

        progressBarContainer = view.findViewById(R.id.session_progress_bar_container);
        progressBar = (ProgressBar) view.findViewById(R.id.session_progress_bar);
        progressTextContainer = view.findViewById(R.id.session_progress_text_container);
        progressText = (TextView) view.findViewById(R.id.session_progress_text);
        progressIcon = (ImageView) view.findViewById(R.id.session_progress_icon);
        leftIconContainer = view.findViewById(R.id.session_progress_left_icon_container);
        leftIcon = (ImageView) view.findViewById(R.id.session_progress_left_icon);
        rightIconContainer = view.findViewById(R.id.session_progress_right_icon_container);
        rightIcon = (ImageView) view.findViewById(R.id.session_progress_right_icon);
        rightText = (TextView) view.findViewById(R.id.session_progress_right_text);

        return view;
    }

    /**
     * Also makes the bar visible, so the bar appears only after a maximum is given. Progress is
     * read against it: max 10 with progress 4 fills 40% of the bar.
     */
    public void setMax(int max) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    /**
     * The text also goes into the container's content description through a formatted string, so
     * screen readers announce it inside that template.
     */
    public void setText(String text) {
        progressText.setText(text);
        progressTextContainer.setContentDescription(getString(R.string.content_description_questions_progress, text));
    }

    // on click listener activates progress icon
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The listener goes on the text container, not on the icon, so the whole progress text
        // area is the tap target.
        progressIcon.setVisibility(View.VISIBLE);
        progressTextContainer.setOnClickListener(onClickListener);
    }

    public void show() {
        progressBarContainer.setVisibility(View.VISIBLE);
    }

    public void hide() {
        progressBarContainer.setVisibility(View.GONE);
    }

    /**
     * A resId of 0 hides the left container and ignores the other arguments. Otherwise a
     * colorResId of 0 skips tinting, so any tint from an earlier call stays.
     * contentDescriptionResId must be a real string id, because it is resolved whenever an icon is
     * set.
     */
    public void setLeftIcon(int resId, int colorResId, int contentDescriptionResId, View.OnClickListener onClickListener) {

        if (resId != 0) {
            if (colorResId != 0) {
                leftIcon.setColorFilter(getResources().getColor(colorResId));
            }

            leftIcon.setImageResource(resId);
            leftIconContainer.setOnClickListener(onClickListener);
            leftIconContainer.setContentDescription(getString(contentDescriptionResId));
            leftIconContainer.setVisibility(View.VISIBLE);

        } else {
            leftIconContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Same rules as setLeftIcon but with no content description: resId 0 hides the container, a
     * non-zero colour tints the icon, and colour 0 keeps the earlier tint.
     */
    public void setRightIcon(int resId, int colorResId, View.OnClickListener onClickListener){

        if (resId != 0) {
            if (colorResId != 0) {
                rightIcon.setColorFilter(getResources().getColor(colorResId));
            }

            rightIcon.setImageResource(resId);
            rightIconContainer.setOnClickListener(onClickListener);
            rightIconContainer.setVisibility(View.VISIBLE);

        } else {
            rightIconContainer.setVisibility(View.GONE);
        }

    }

    public void setRightText(String text){
        rightText.setText(text);
    }
}
