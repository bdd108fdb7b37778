/*
 * Lets the user pick a region from a list that is downloaded once and cached in the shared
 * SettingsDataModel singleton, switching between a progress bar, a selection panel and an error
 * panel. Two flags, hasError and fromSettings, come from the arguments on first creation or from
 * saved state afterwards. They decide whether to show the error panel, start a download or reuse
 * the cached list. Spinner entry 0 is a prompt, so spinner positions are region indices shifted by
 * one, while the saved preference stores the unshifted index. Pressing set saves the choice, then
 * either opens the landing page of LaunchActivity or pops the back stack when the screen was
 * opened from settings.
 */
package com.quataTec.Responseware.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.LaunchActivity;
import com.quataTec.Responseware.api.loaders.GetRegionResponseLoader;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.region.Region;
import com.quataTec.Responseware.model.NavigationViewModel;
import com.quataTec.Responseware.model.account.SettingsDataModel;
import com.quataTec.Responseware.utility.PreferencesUtility;

import java.util.List;

public class RegionsFragment extends BaseFragment {

    /**
     * Bundle keys shared by the arguments written in newInstance and the saved state written in
     * onSaveInstanceState.
     */
    private static final String FROM_SETTINGS = "fromSettings";
    private static final String HAS_ERROR = "hasError";
    private boolean fromSettings = false;
    private boolean hasError = false;


    /**
     * Selects which one of the three panels setViewMode makes visible; the other two are hidden.
     */
    private enum ViewMode {
        PROGRESS,
        SELECTION,
        ERROR
    }
    private final GetRegionResponseLoader getRegionResponseLoader = new GetRegionResponseLoader();
    private LinearLayout mSelectionContainer;
    private LinearLayout mErrorContainer;
    private ProgressBar mProgressBar;
    private Spinner mRegionsSpinner;
    private Button mSetButton;
    private Button mRetryButton;
    private SettingsDataModel settingsDataModel;

    /**
     * Only seeds the flags; onCreateView ignores these arguments whenever a saved state exists.
     */
    public static RegionsFragment newInstance(boolean fromSettings, boolean hasError) {
        Bundle args = new Bundle();
        args.putBoolean(FROM_SETTINGS, fromSettings);
        args.putBoolean(HAS_ERROR, hasError);
        RegionsFragment fragment = new RegionsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_regions, container, false);
        mProgressBar = (ProgressBar) view.findViewById(R.id.regions_progress);
        mSelectionContainer = (LinearLayout) view.findViewById(R.id.regions_subcontainer);
        mRegionsSpinner = (Spinner) view.findViewById(R.id.regions_spinner);
        mSetButton = (Button) view.findViewById(R.id.regions_set_button);
        mErrorContainer = (LinearLayout) view.findViewById(R.id.region_error_container);
        mRetryButton = (Button) view.findViewById(R.id.region_retry_button);
        settingsDataModel = SettingsDataModel.getInstance();
        // The click listeners read fromSettings when pressed, not when attached, so wiring them
        // before the flags are restored below still sees the final values.
        setupUserInterface();
        // Saved state takes priority over the arguments, so flags changed after creation, such as
        // hasError after a failed download, survive recreation.
        if (savedInstanceState != null) {
            hasError = savedInstanceState.getBoolean(HAS_ERROR);
            fromSettings = savedInstanceState.getBoolean(FROM_SETTINGS);
        } else if (getArguments() != null) {
            hasError = getArguments().getBoolean(HAS_ERROR);
            fromSettings = getArguments().getBoolean(FROM_SETTINGS);
        }
        // An error wins over everything else; otherwise a download starts on a fresh entry from
        // settings or when nothing is cached. For example, fromSettings true after a rotation with
        // a cached list skips the download and shows the selection.
        if(hasError) {
            setViewMode(ViewMode.ERROR);
        }
        else if((fromSettings && savedInstanceState == null) || (settingsDataModel.getRegionList() == null)) {
            setViewMode(ViewMode.PROGRESS);
            // If the user has entered from settings, then the list will be refreshed.
            downloadRegions();
        }
        else {
            setViewMode(ViewMode.SELECTION);
            initializeSpinner();
        }
        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final NavigationViewModel navigationViewModel = MainApplication.viewModelFactory.get(NavigationViewModel.class, parentActivity);
        navigationViewModel.setTitle(getString(R.string.region_preference_title));
        MainApplication.setCurrentScreen(parentActivity, "Region Selection");
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        // Keeping hasError lets a recreated fragment show the error panel and wait for retry
        // instead of starting another download.
        bundle.putBoolean(HAS_ERROR, hasError);
        // A recreated fragment reuses any cached region list instead of downloading again.
        bundle.putBoolean(FROM_SETTINGS, fromSettings);
        super.onSaveInstanceState(bundle);
    }

    /**
     * A non-null response replaces the cached list and fills the spinner; a null response sets
     * hasError and shows the error panel. The view mode changes only when the callback arrives,
     * and the retry button calls this method again.
     */
    private void downloadRegions() {
        getRegionResponseLoader.load(this, (event) -> {
            if (event.getResponse() != null) {
                settingsDataModel.setRegionList(event.getResponse());
                hasError = false;
                setViewMode(ViewMode.SELECTION);
                initializeSpinner();
            } else {
                hasError = true;
                setViewMode(ViewMode.ERROR);
            }
        });
    }

    /**
     * Called only when the spinner is not on the prompt. Spinner position 3 gives index 2, the
     * third region, which is both stored in preferences and passed to the settings model.
     */
    private void saveRegionInformation() {
        // Set the region information
        int index = mRegionsSpinner.getSelectedItemPosition()-1; //0 is no item, so need to shift.
        final Region selectedRegion = settingsDataModel.getRegionList().getRegions().get(index);
        PreferencesUtility.putInt(getString(R.string.preference_key_region_selected), index);
        SettingsDataModel.getInstance().setRegion(selectedRegion, true);
    }

    private void setViewMode(final ViewMode viewMode) {

        switch (viewMode) {
            case SELECTION:
                mProgressBar.setVisibility(View.GONE);
                mSelectionContainer.setVisibility(View.VISIBLE);
                mErrorContainer.setVisibility(View.GONE);
                break;
            case ERROR:
                mProgressBar.setVisibility(View.GONE);
                mSelectionContainer.setVisibility(View.GONE);
                mErrorContainer.setVisibility(View.VISIBLE);
                break;
            default:
                mProgressBar.setVisibility(View.VISIBLE);
                mSelectionContainer.setVisibility(View.GONE);
                mErrorContainer.setVisibility(View.GONE);
                break;
        }
    }

    private void initializeSpinner() {

        // The prompt is added first, so each region lands at its list index plus one.
        final ArrayAdapter<String> adapterSpinner = new ArrayAdapter<>(parentActivity,
                android.R.layout.simple_spinner_item);
        adapterSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapterSpinner.add(getResources().getString(R.string.please_select_region));

        final List<Region> regionList = settingsDataModel.getRegionList().getRegions();
        for (final Region region : regionList) {
            adapterSpinner.add(region.getDisplayName());
        }
        adapterSpinner.notifyDataSetChanged();

        mRegionsSpinner.setAdapter(adapterSpinner);

        // Restore saved region
        final int oldVal = PreferencesUtility.getInt(
                getString(R.string.preference_key_region_selected), -1)+1;    // Add one to compensate for the default selection item
        // A stored index of 2 becomes position 3 and is selected only if the adapter holds more
        // than 3 entries, which guards against a list shorter than when it was saved; with no
        // stored value, -1 becomes 0 and the prompt stays selected.
        if (oldVal != -1 && oldVal < adapterSpinner.getCount()) {
            mRegionsSpinner.setSelection(oldVal);
        }
    }

    private void setupUserInterface() {
        // When the user presses the set button, the selected region is saved and they are moved
        // to the landing page, or if they have entered from settings, they return to the
        // previous screen.
        mSetButton.setOnClickListener(view -> {
            // Position 0 is the prompt, so saving is refused and a dialog asks for a real region
            // instead.
            if (mRegionsSpinner.getSelectedItemPosition() != 0) {
                saveRegionInformation();
                if (!fromSettings) {
                    ((LaunchActivity) parentActivity).showLandingPage();
                } else
                    getFragmentManager().popBackStack();

            } else {

                //show error dialog
                final CancelConfirmDialogFragment dialogFragment = CancelConfirmDialogFragment.newInstance(null,
                        getResources().getString(R.string.region_select_default),
                        getResources().getString(android.R.string.ok),
                        null);

                dialogFragment.setCancelable(false);
                dialogFragment.show(fragmentManager.get());

            }
        });
        // Retry does not switch to the progress panel; the error panel stays until the download
        // callback sets the mode.
        mRetryButton.setOnClickListener(view -> downloadRegions());
    }

}
