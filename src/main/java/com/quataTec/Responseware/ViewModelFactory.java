/*
 * Declares lookup of a ViewModel of a given class, scoped either to a fragment or to an activity.
 */
package com.quataTec.Responseware;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;

public interface ViewModelFactory {
  <T extends ViewModel> T get(Class<T> viewModel, Fragment fragment);

  <T extends ViewModel> T get(Class<T> viewModel, FragmentActivity activity);
}
