/*
 * Footer with previous and next buttons for a session screen; the host wires click handlers and
 * changes visibility, the next button's text and icon, and lock state through the public methods.
 * Every method works on the buttons captured in onCreateView, so each may be called only after the
 * view has been created.
 */
package com.quataTec.Responseware.fragment.session;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.entities.session.LockMode;
import com.quataTec.Responseware.fragment.BaseFragment;

public class FooterNavBarFragment extends BaseFragment {

    private MaterialButton prevButton;
    private MaterialButton nextButton;

    public static FooterNavBarFragment newInstance() {
        Bundle args = new Bundle();
        FooterNavBarFragment fragment = new FooterNavBarFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_footer_nav_bar, container, false);

        prevButton = (MaterialButton) view.findViewById(R.id.footer_prev_button);
        nextButton = (MaterialButton) view.findViewById(R.id.footer_next_button);

        return view;
    }

    public void setPreviousButtonHandler(View.OnClickListener onClickListener) {
        prevButton.setOnClickListener(onClickListener);
    }

    public void setNextButtonHandler(View.OnClickListener onClickListener) {
        nextButton.setOnClickListener(onClickListener);
    }

    public void updateNextButtonText(String text) {
        nextButton.setText(text);
    }

    /**
     * Resource id 0 clears the icon and leaves only the text; showNextButtonIcon puts the chevron
     * back.
     */
    public void hideNextButtonIcon() {
        nextButton.setIconResource(0);
    }

    public void showNextButtonIcon() {
        nextButton.setIconResource(R.drawable.ic_circle_chevron_right);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the button also gives up its space in the layout.
     */
    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public void showPreviousButton() {
        prevButton.setVisibility(View.VISIBLE);
    }

    public void hidePreviousButton() {
        prevButton.setVisibility(View.GONE);
    }

    /**
     * Null leaves both buttons as they are. LOCKED disables both and makes them unclickable;
     * UNLOCKED enables both and makes them clickable; any other mode keeps them enabled in look
     * but not clickable, so taps are ignored without greying them out.
     */
    public void handleLockMode(LockMode lockMode) {
        if (lockMode != null) {
            nextButton.setEnabled(lockMode != LockMode.LOCKED);
            nextButton.setClickable(lockMode == LockMode.UNLOCKED);

            prevButton.setEnabled(lockMode != LockMode.LOCKED);
            prevButton.setClickable(lockMode == LockMode.UNLOCKED);
        }
    }
}
