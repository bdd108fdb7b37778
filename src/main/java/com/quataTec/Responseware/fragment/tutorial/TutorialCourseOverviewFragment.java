package com.quataTec.Responseware.fragment.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quataTec.Responseware.R;

/**
 * Tutorial Course Overview fragment.
 *
 */
public class TutorialCourseOverviewFragment extends Fragment {

    /**
     * OnCreate view for the fragment.
     *
     * @param inflater The layout inflater to use.
     * @param container The container view for the content to load inside.
     * @param savedInstanceState A Bundle object with the saved state.
     *
     * @return Returns the View corresponding to the provided layout ID.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the fragment view
        View view = inflater.inflate(R.layout.fragment_tutorial_course_overview, container, false);

        // Tutorial image
        ImageView tutorialImage = view.findViewById(R.id.tutorial_image);
        // Glide is bound to this fragment, so the load is cancelled when the fragment's view or
        // lifecycle ends.
        Glide.with(this).load(R.drawable.tutorial_course_overview).into(tutorialImage);

        // The view is inflated with attachToRoot false, so the fragment manager adds it to the
        // container itself.
        return view;
    }
}
