/*
 * Shows one waiting message. The message comes from the newInstance arguments on first creation
 * and from the saved state after the fragment is recreated, so the text survives recreation.
 */
package com.quataTec.Responseware.fragment.session.polling;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.fragment.BaseFragment;

public class WaitingFragment extends BaseFragment {

  private static final String MESSAGE = "message";

  private String message;
  private TextView textView;

  public static WaitingFragment newInstance(String message) {
    WaitingFragment waitingFragment = new WaitingFragment();
    Bundle bundle = new Bundle();
    bundle.putString(MESSAGE, message);
    waitingFragment.setArguments(bundle);
    return waitingFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
    View root = inflater.inflate(R.layout.fragment_waiting_mode, container, false);
    textView = root.findViewById(R.id.waiting_mode_text);

    // A null state means first creation, so the message is read from the arguments. Otherwise it
    // is read from the bundle written in onSaveInstanceState.
    if (state == null) {
      message = getArguments().getString(MESSAGE);
    } else {
      message = state.getString(MESSAGE);
    }
    textView.setText(message);

    setHasOptionsMenu(true);
    return root;
  }

  @Override
  public void onSaveInstanceState(Bundle bundle) {
    bundle.putString(MESSAGE, message);
    super.onSaveInstanceState(bundle);
  }

  /**
   * Returns the text being shown. It stays null until onCreateView has run.
   */
  public String getMessage() {
    return message;
  }
}
