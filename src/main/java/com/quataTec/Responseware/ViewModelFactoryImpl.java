package com.quataTec.Responseware;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

public class ViewModelFactoryImpl implements ViewModelFactory {
  /**
   * Returns the instance scoped to the activity's lifecycle, so fragments of the same activity
   * share it.
   */
  public ViewModel get(Class viewModel, FragmentActivity fragmentActivity) {
    return ViewModelProviders.of(fragmentActivity).get(viewModel);
  }

  public ViewModel get(Class viewModel, Fragment fragment) {
    return ViewModelProviders.of(fragment).get(viewModel);
  }
}
