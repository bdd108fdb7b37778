package com.quataTec.Responseware.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.quataTec.Responseware.entities.AttendanceCheckInProgress;
import com.quataTec.Responseware.ui.ApiCompat;

/**
 * Invisible step before check-in that makes sure location permission is granted when the
 * attendance is location based. Result 1002 lets check-in start, 1001 means denied.
 */
public class AttendancePermissionActivity extends AppCompatActivity {
  private static final String IS_LOCATION_BASED = "isLocationBased";
  /**
   * Only answers carrying this code are handled in onRequestPermissionsResult; any other code
   * never finishes the activity.
   */
  private static final int REQUEST_LOCATION_PERMISSION = 101;

  public static Intent createIntent(Context context, boolean isLocationBased) {
    Intent intent = new Intent(context, AttendancePermissionActivity.class);
    intent.putExtra(IS_LOCATION_BASED, isLocationBased);
    return intent;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // After recreation the request is still pending and its answer arrives in
    // onRequestPermissionsResult.
    if (savedInstanceState != null) {
      return;
    }

    // Nothing to ask when the attendance is not location based, below Android 6 (API 23) where
    // permissions are granted at install, or when fine location is already held.
    if (!getIntent().getBooleanExtra(IS_LOCATION_BASED, false) ||
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
        ApiCompat.checkAttendancePermissionPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED) {
      finish(AttendanceCheckInProgress.PERMISSION_GRANTED);
    } else {
      // Android 12 ignores a fine location request that does not also ask for coarse location.
      ApiCompat.requestAttendancePermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_LOCATION_PERMISSION) {
      // Only fine location is enough for the check-in accuracy.
      boolean granted = false;
      // Fine location is looked up by name rather than by position. An interrupted request returns
      // empty arrays and leaves granted false, which is treated as denied.
      for (int i = 0; i < permissions.length; i++) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
          granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        }
      }
      finish(granted ? AttendanceCheckInProgress.PERMISSION_GRANTED : AttendanceCheckInProgress.PERMISSION_DENIED);
    }
  }

  // The result code is handled by AttendanceDialogActivity.onActivityResult
  private void finish(int status) {
    // The result must be set before finish so the caller receives it.
    setResult(status);
    finish();
  }
}
