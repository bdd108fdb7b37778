/*
 * Drives the check-in flow and shows its progress and outcome as dialogs. On each start, if it is
 * the only activity in its task, it finishes and relaunches through LaunchActivity with the same
 * course and location flag. Otherwise it starts AttendancePermissionActivity for a result. Result
 * codes from that activity and from AttendanceCheckInActivity pick the next step: ask for
 * permission again, start the check-in, or show a non-cancelable dialog. The dialog buttons, told
 * apart by tag, retry from the permission step, open the app's settings, or finish with COMPLETED
 * or CANCELED.
 */
package com.quataTec.Responseware.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quataTec.Responseware.R;
import com.quataTec.Responseware.dialogfragment.CancelConfirmDialogFragment;
import com.quataTec.Responseware.entities.AttendanceCheckInProgress;

import java.util.UUID;

public class AttendanceDialogActivity extends BaseActivity implements CancelConfirmDialogFragment.CancelConfirmDialogCallback {
  /**
   * Result codes this activity returns to its own caller: COMPLETED after the success dialog, and
   * CANCELED when the user gives up or the session is not open.
   */
  public static final int COMPLETED = 223;
  public static final int CANCELED = 224;
  /**
   * Shared by the permission and check-in activities, so onActivityResult tells their results
   * apart only by result code.
   */
  public static final int CHECK_IN_REQUEST_CODE = 500;
  /**
   * Fragment tags for the dialogs, on which every dialog callback below routes.
   */
  public static final String CHECK_IN_PLEASE_WAIT_DIALOG = "locationAttendancePleaseWait";
  public static final String CHECK_IN_NOT_OPEN_DIALOG = "attendanceNotOpenDialog";
  public static final String CHECK_IN_RETRY_DIALOG = "checkInFailedRetryDialog";
  public static final String CHECK_IN_PERMISSION_DENIED_DIALOG = "locationPermissionDeniedDialog";
  public static final String CHECK_IN_DIALOG_SUCCESS = "checkInDialogSuccess";

  private static final String COURSE_ID = "courseId";
  private static final String IS_LOCATION_BASED = "isLocationBased";

  private UUID courseId;
  private boolean isLocationBased;

  public static Intent createIntent(Context context, UUID courseId, boolean isLocationBased) {
    Intent intent = new Intent(context, AttendanceDialogActivity.class);
    // SINGLE_TOP with CLEAR_TOP reuses an existing instance and clears the activities above it
    // instead of stacking a second copy.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra(COURSE_ID, courseId);
    intent.putExtra(IS_LOCATION_BASED, isLocationBased);
    return intent;
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The extras are read again on every start, not only on the first one.
    courseId = (UUID)getIntent().getSerializableExtra(COURSE_ID);
    isLocationBased = getIntent().getBooleanExtra(IS_LOCATION_BASED, false);

    // When no activity lies beneath this one in its task, it finishes and hands over to
    // LaunchActivity with the same arguments.
    if (isTaskRoot()) {
      finish();
      Intent intent = LaunchActivity.createIntent(this, isLocationBased,
          courseId);
      startActivity(intent);
    } else {
      startAttendancePermissionActivity();
    }
  }

  private void startAttendancePermissionActivity() {
    Intent intent = AttendancePermissionActivity.createIntent(this, isLocationBased);
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_NO_ANIMATION);
    startActivityForResult(intent, CHECK_IN_REQUEST_CODE);
  }

  public void startAttendanceCheckInActivity() {
    Intent intent = AttendanceCheckInActivity.createIntent(this, courseId, isLocationBased);
    // setFlags replaces the flags that AttendanceCheckInActivity.createIntent added, including
    // FLAG_ACTIVITY_NEW_TASK, so the check-in is launched in this task for a result.
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP |
        Intent.FLAG_ACTIVITY_NO_ANIMATION);
    // The wait dialog is shown before launching, and onActivityResult dismisses it when a result
    // arrives.
    onCheckInStarted();
    startActivityForResult(intent, CHECK_IN_REQUEST_CODE);
  }

  public void onCheckInStarted() {
    // Reads the flag from the intent again, which gives the same value onStart stored in the
    // field.
    boolean isLocationBased = getIntent().getBooleanExtra(IS_LOCATION_BASED, false);
    if (isLocationBased) {
      showDeterminingLocation();
    } else {
      showCheckingIn();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == CHECK_IN_REQUEST_CODE) {
      // The wait dialog is dismissed before any result code is handled. Codes not listed below
      // trigger nothing further.
      dismissPleaseWaitDialog();
      // Result codes set by the permission and check-in activities
      switch (resultCode) {
        case AttendanceCheckInProgress.NEED_PERMISSION:
          // The check-in lacked permission, so the permission step runs again.
          startAttendancePermissionActivity();
          break;
        case AttendanceCheckInProgress.PERMISSION_DENIED:
          showNoPermissionError();
          break;
        case AttendanceCheckInProgress.PERMISSION_GRANTED:
          // Permission is in place, so the actual check-in starts.
          startAttendanceCheckInActivity();
          break;
        case AttendanceCheckInProgress.SUCCESS:
          showCheckInSuccess();
          break;
        case AttendanceCheckInProgress.OUT_OF_RANGE:
          showLocationOutOfRangeError();
          break;
        case AttendanceCheckInProgress.FAILURE:
          showCheckInFailed();
          break;
        case AttendanceCheckInProgress.LOCATION_NOT_SENT:
          showLocationNotSentError();
          break;
        case AttendanceCheckInProgress.NOT_OPEN:
          showNotOpenError();
          break;
      }
    }
  }

  private void showCheckingIn() {
    CancelConfirmDialogFragment dialog = CancelConfirmDialogFragment.newInstance(getString(R.string.attendance_open),
        getString(R.string.checking_in), null, null);
    // Non-cancelable wait dialog stored under the please-wait tag, which dismissPleaseWaitDialog
    // looks up.
    dialog.setCancelable(false);
    dialog.show(this.fragmentManager.get(), CHECK_IN_PLEASE_WAIT_DIALOG);
  }

  private void showDeterminingLocation() {
    CancelConfirmDialogFragment dialog = CancelConfirmDialogFragment.newInstance(getString(R.string.determining_location),
        getString(R.string.determining_location_body), null, null);
    dialog.setCancelable(false);
    dialog.show(this.fragmentManager.get(), CHECK_IN_PLEASE_WAIT_DIALOG);
  }

  private void dismissPleaseWaitDialog() {
    Fragment dialog = fragmentManager.findFragment(CHECK_IN_PLEASE_WAIT_DIALOG);
    // If nothing is found under the tag, or the fragment is of another type, nothing is dismissed.
    if (dialog instanceof CancelConfirmDialogFragment) {
      ((CancelConfirmDialogFragment)dialog).dismiss();
    }
  }

  private void showLocationOutOfRangeError() {
    CancelConfirmDialogFragment dialog = CancelConfirmDialogFragment.newInstance(getString(R.string.attendance_error_dialog_header),
        getString(R.string.location_out_of_range_error_body), getString(R.string.retry),
        getString(android.R.string.cancel));
    dialog.setCancelable(false);
    // The out-of-range, location-not-sent and failed-check-in dialogs share CHECK_IN_RETRY_DIALOG.
    // Their confirm button restarts from the permission step, and their cancel button ends with
    // CANCELED.
    dialog.show(this.fragmentManager.get(), CHECK_IN_RETRY_DIALOG);
  }

  private void showLocationNotSentError() {
    CancelConfirmDialogFragment dialog = CancelConfirmDialogFragment.newInstance(getString(R.string.attendance_error_dialog_header),
        getString(R.string.unable_to_determine_location), getString(R.string.retry),
        getString(android.R.string.ok));
    dialog.setCancelable(false);
    dialog.show(this.fragmentManager.get(), CHECK_IN_RETRY_DIALOG);
  }

  private void showCheckInFailed() {
    CancelConfirmDialogFragment dialog = CancelConfirmDialogFragment.newInstance(getString(R.string.attendance_error_dialog_header),
        getString(R.string.check_in_failed_try_again),
        getString(R.string.retry), getString(android.R.string.ok));
    dialog.setCancelable(false);
    dialog.show(this.fragmentManager.get(), CHECK_IN_RETRY_DIALOG);
  }

  private void showNotOpenError() {
    CancelConfirmDialogFragment dialog = CancelConfirmDialogFragment.newInstance(getString(R.string.attendance_error_dialog_header),
        getString(R.string.check_in_failed_not_open), getString(android.R.string.ok),
        null);
    dialog.setCancelable(false);
    dialog.show(this.fragmentManager.get(), CHECK_IN_NOT_OPEN_DIALOG);
  }

  private void showNoPermissionError() {
    CancelConfirmDialogFragment dialog = CancelConfirmDialogFragment.newInstance(getString(R.string.permission_denied),
        getString(R.string.location_no_permission_body),
        getString(R.string.navigation_drawer_settings), getString(android.R.string.cancel));
    dialog.setCancelable(false);
    dialog.show(this.fragmentManager.get(), CHECK_IN_PERMISSION_DENIED_DIALOG);
  }

  private void showCheckInSuccess() {
    CancelConfirmDialogFragment dialog = CancelConfirmDialogFragment.newInstance(getString(R.string.check_in_success_header),
        getString(R.string.check_in_success), getString(android.R.string.ok),
        null, true);
    dialog.setCancelable(false);
    dialog.show(this.fragmentManager.get(), CHECK_IN_DIALOG_SUCCESS);
  }

  @Override
  public View onCreateDialogView(String tag, LayoutInflater inflater) {
    // No custom view is supplied for any tag.
    return null;
  }

  @Override
  public void onConfirmDialog(String tag) {
    // Opening settings does not finish this activity, so its next onStart starts the permission
    // step again.
    if (tag.equals(CHECK_IN_PERMISSION_DENIED_DIALOG)) {
      Intent intent = new Intent();
      intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", getPackageName(), null);
      intent.setData(uri);
      startActivity(intent);
    } else if (tag.equals(CHECK_IN_DIALOG_SUCCESS)) {
      setResult(COMPLETED);
      finish();
    } else {
      if (tag.equals(CHECK_IN_NOT_OPEN_DIALOG)) {
        setResult(CANCELED);
        finish();
      } else {
        // Retrying goes back through the permission step rather than straight to the check-in.
        if (tag.equals(CHECK_IN_RETRY_DIALOG)) {
          startAttendancePermissionActivity();
        }
      }
    }
  }

  @Override
  public void onDismissDialog(String tag) {

  }

  @Override
  public void onCancelDialog(String tag) {
    // Other tags are ignored here, so the not-open and success dialogs end only through their
    // confirm button.
    if (tag.equals(CHECK_IN_RETRY_DIALOG) || tag.equals(CHECK_IN_PERMISSION_DENIED_DIALOG)) {
      setResult(CANCELED);
      finish();
    }
  }

  @Override
  public void onNeutralDialog(String tag) {

  }
}
