package com.quataTec.Responseware;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

/**
 * Indirection over ViewModel lookup, scoped to a fragment or an activity.
 */
public interface ViewModelFactory {
  ViewModel get(Class viewModel, Fragment fragment);

  ViewModel get(Class viewModel, FragmentActivity activity);
}
