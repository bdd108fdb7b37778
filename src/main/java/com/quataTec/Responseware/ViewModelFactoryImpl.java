/*
 * Resolves ViewModels through ViewModelProviders. Repeated calls with the same class and the same
 * activity or fragment return the instance kept in that owner's store, which survives
 * configuration changes.
 */
package com.quataTec.Responseware;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

public class ViewModelFactoryImpl implements ViewModelFactory {
  public <T extends ViewModel> T get(Class<T> viewModel, FragmentActivity fragmentActivity) {
    return ViewModelProviders.of(fragmentActivity).get(viewModel);
  }

  public <T extends ViewModel> T get(Class<T> viewModel, Fragment fragment) {
    return ViewModelProviders.of(fragment).get(viewModel);
  }
}
