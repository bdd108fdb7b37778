/*
 * Performs one attendance check-in for a course and reports the outcome to the activity that
 * started it as an AttendanceCheckInProgress result code. For location-based courses it first
 * checks the fine-location permission and the device location settings, possibly asking the user
 * to change them. It then listens for high-accuracy fixes until one is accurate enough or a
 * 30-second timeout fires. The chosen fix, or null for other courses, is sent through
 * SchedulingEndpoints.attendSession. The HTTP callbacks, the timeout and the error paths end in
 * finish(int), and isRunning keeps a recreated instance from starting a second check-in.
 */
package com.quataTec.Responseware.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.quataTec.Responseware.api.endpoints.SchedulingEndpoints;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.entities.AttendanceCheckInProgress;
import com.quataTec.Responseware.entities.SessionInfoState;
import com.quataTec.Responseware.entities.courses.AttendSessionResponse;
import com.quataTec.Responseware.entities.courses.Location;
import com.quataTec.Responseware.entities.session.scheduling.AttendSessionRequest;
import com.quataTec.Responseware.entities.session.scheduling.AttendanceSessionError;

import java.net.HttpURLConnection;
import java.util.UUID;

public class AttendanceCheckInActivity extends AppCompatActivity implements HttpListener<AttendSessionResponse> {
  private static final String TAG = AttendanceCheckInActivity.class.getSimpleName();
  private static final String IS_RUNNING = "isRunning";
  private static final String COURSE_ID = "courseId";
  private static final String IS_LOCATION_BASED = "isLocationBased";
  private static final String NOTIFICATION_ID = "notificationId";
  private static final String NOTIFICATION_TITLE = "notificationTitle";
  /**
   * Request code for the location-settings resolution dialog, matched in onActivityResult.
   */
  private static final int REQUEST_CHECK_SETTINGS = 100;

  private UUID courseId;
  private FusedLocationProviderClient locationProviderClient;
  /**
   * Created with the activity on the main thread, so the timeout and the deferred finish run on
   * the main looper.
   */
  private final Handler handler = new Handler();
  private final LocationCallback locationCallback = new LocationCallback() {
    @Override
    public void onLocationResult(LocationResult locationResult) {
      // Fixes reported with an accuracy of 100 metres or worse are ignored, and listening
      // continues until a better fix or the timeout arrives. Example: a fix at 150 m is skipped,
      // and a later one at 20 m is sent.
      if (locationResult != null && locationResult.getLastLocation() != null &&
          locationResult.getLastLocation().getAccuracy() < 100) {
        // The timeout and the updates are cancelled before sending, so later fixes do not trigger
        // another request.
        handler.removeCallbacks(locationUpdateTimeout);
        locationProviderClient.removeLocationUpdates(this);
        attendSession(new Location(locationResult.getLastLocation()));
      }
    }
  };
  /**
   * Fires 30 seconds after listening starts if no fix was accurate enough, and the check-in then
   * ends as LOCATION_NOT_SENT.
   */
  private final Runnable locationUpdateTimeout = new Runnable() {
    @Override
    public void run() {
      locationProviderClient.removeLocationUpdates(locationCallback);
      finish(AttendanceCheckInProgress.LOCATION_NOT_SENT);
    }
  };

  private boolean isLocationBased = false;
  /**
   * True from the start of a check-in until finish(int) clears it. It is saved in
   * onSaveInstanceState.
   */
  private boolean isRunning = false;

  public static Intent createIntent(Context context, UUID courseId, boolean isLocationBased) {
    Intent intent = new Intent(context, AttendanceCheckInActivity.class);
    // NEW_TASK allows a non-activity context to start it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra(COURSE_ID, courseId);
    intent.putExtra(IS_LOCATION_BASED, isLocationBased);
    return intent;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    locationProviderClient = new FusedLocationProviderClient(this);
    Intent intent = getIntent();
    courseId = (UUID)intent.getSerializableExtra(COURSE_ID);
    isLocationBased = intent.getBooleanExtra(IS_LOCATION_BASED, false);

    // A rotation does not recreate this activity (see the manifest), so the pending location and
    // check-in callbacks still reach it. isRunning survives other recreations so they do not
    // start a second check-in.
    if (savedInstanceState != null) {
      isRunning = savedInstanceState.getBoolean(IS_RUNNING, false);
    }

    if (!isRunning) {
      isRunning = true;
      if (isLocationBased) {
        determineLocation();
      } else {
        // Check-ins that do not use location send a request with a null location.
        attendSession(null);
      }
    }
  }

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putBoolean(IS_RUNNING, isRunning);
  }

  @Override
  public void onSuccess(AttendSessionResponse data) {
    // Any successful response counts as success, and the response body is not inspected.
    finish(AttendanceCheckInProgress.SUCCESS);
  }

  @Override
  public void onError(HttpException error) {
    // Precondition failed: a closed session gives 1007, a location requirement gives 1004. Any
    // other 412 gives 1005.
    if (error.getStatusCode() == HttpURLConnection.HTTP_PRECON_FAILED) {
      // Session state is checked before the location flag, so a closed session reports NOT_OPEN
      // even when location was also required.
      AttendanceSessionError attendanceSessionError = SchedulingEndpoints.parseAttendanceSessionError(TAG, error);

      if (attendanceSessionError.getSessionState() != SessionInfoState.OPEN) {
        finish(AttendanceCheckInProgress.NOT_OPEN);
      } else if (attendanceSessionError.getLocationRequired()) {
        finish(AttendanceCheckInProgress.OUT_OF_RANGE);
      } else {
        finish(AttendanceCheckInProgress.FAILURE);
      }
    } else if (error.getStatusCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
      finish(AttendanceCheckInProgress.LOCATION_NOT_SENT);
    } else {
      finish(AttendanceCheckInProgress.FAILURE);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the settings-resolution result is handled. RESULT_OK reruns the whole determineLocation
    // flow, which checks permission and settings again before listening.
    if (requestCode == REQUEST_CHECK_SETTINGS) {
      if (resultCode == Activity.RESULT_OK) {
        determineLocation();
      } else {
        finish(AttendanceCheckInProgress.FAILURE);
      }
    }
  }

  @SuppressLint("MissingPermission")
  private void determineLocation() {
    // Before Android 6.0 permissions are granted at install, so the runtime check is skipped.
    // Without permission the activity ends with NEED_PERMISSION so that the caller can ask for it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
      finish(AttendanceCheckInProgress.NEED_PERMISSION);
      return;
    }

    LocationRequest request = LocationRequest.create();
    // Asks for updates every 10 s, no faster than every 5 s, at high accuracy. The settings check
    // below asks whether the device can meet this request.
    request.setInterval(10000);
    request.setFastestInterval(5000);
    request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
        .addLocationRequest(request);
    SettingsClient client = LocationServices.getSettingsClient(this);
    Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
    // If the settings already suit the request, listening starts at once.
    task.addOnSuccessListener(locationSettingsResponse ->
        updateLocation(request));
    task.addOnFailureListener(e -> {
      // A resolvable failure shows the system dialog to change settings, and its answer arrives in
      // onActivityResult under REQUEST_CHECK_SETTINGS. Any other failure ends as FAILURE.
      if (e instanceof ResolvableApiException) {
        try {
          ResolvableApiException resolvable = (ResolvableApiException)e;
          resolvable.startResolutionForResult(AttendanceCheckInActivity.this,
              REQUEST_CHECK_SETTINGS);
        } catch (IntentSender.SendIntentException sendEx) {
          finish(AttendanceCheckInProgress.FAILURE);
        }
      } else {
        finish(AttendanceCheckInProgress.FAILURE);
      }
    });
  }

  private void updateLocation(LocationRequest request) {
    try {
      // The 30-second timeout is posted before updates are requested, so it covers the whole wait.
      handler.postDelayed(locationUpdateTimeout, 1000 * 30);
      locationProviderClient.requestLocationUpdates(request,
          locationCallback, null);
    } catch (SecurityException e) {
      finish(AttendanceCheckInProgress.NEED_PERMISSION);
    }
  }

  private void attendSession(Location location) {
    // The server's answer comes back to onSuccess or onError of this activity.
    SchedulingEndpoints.attendSession(TAG, courseId,
        new AttendSessionRequest(location), this);
  }

  // The result code is handled by AttendanceDialogActivity.onActivityResult
  private void finish(final int status) {
    // Stops updates and the pending timeout whichever path led here, so neither of them fires
    // after the result is set.
    isRunning = false;
    locationProviderClient.removeLocationUpdates(locationCallback);
    handler.removeCallbacks(locationUpdateTimeout);
    // setResult and finish run in a later message on the handler's looper rather than inside the
    // current callback.
    handler.post(() -> {
      setResult(status);
      finish();
    });
  }
}
