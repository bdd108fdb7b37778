/*
 * Sets up process-wide state when the app starts and exposes it through static members. onCreate
 * stores the instance in a static field and reads the installed version name. It then installs a
 * file-backed cookie store as the default cookie handler and obtains the Firebase Analytics
 * instance. Next it initializes the preference, notification, data and screenshot utilities,
 * restores a saved server region and applies the saved night-mode theme. The static analytics
 * helpers, getApplication and isInDarkMode read static fields that onCreate assigns, so they
 * depend on it having run first.
 */
package com.quataTec.Responseware;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.quataTec.Responseware.activity.BaseActivity;
import com.quataTec.Responseware.analytics.EventName;
import com.quataTec.Responseware.api.cookie.PersistentCookieStore;
import com.quataTec.Responseware.entities.region.Region;
import com.quataTec.Responseware.model.account.SettingsDataModel;
import com.quataTec.Responseware.storage.InternalFileStorage;
import com.quataTec.Responseware.utility.JsonUtility;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.NotificationUtility;
import com.quataTec.Responseware.utility.PreferencesUtility;
import com.quataTec.Responseware.utility.ScreenshotUtility;
import com.quataTec.Responseware.utility.SimpleDataUtility;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Locale;

public class MainApplication extends Application {
  private static final String TAG = MainApplication.class.getName();

  public static final String APPLICATION_ID = "00000000-0000-0000-0000-000000000000";

  public static String applicationVersion;

  public static boolean inSession = false;
  private Context context;
  private CookieManager cookieManager;
  private PersistentCookieStore cookieStore;
  private static FirebaseAnalytics firebaseAnalytics;

  private static MainApplication mainApplication;
  public static ViewModelFactory viewModelFactory = new ViewModelFactoryImpl();
  public static SingletonFactory singletonFactory = new SingletonFactoryImpl();
  /**
   * Android 9 (API 28) and older default to switching night mode with battery saver. Newer
   * versions default to following the system dark setting.
   */
  public static final int DEFAULT_THEME_MODE = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P
      ? AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY
      : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;

  // Static reference to the context
  public static MainApplication getApplication() {
    // Returns null until onCreate has run.
    return mainApplication;
  }

  /**
   * Gets the application's cookie manager. This is used to manage the cookies being set by the
   * server.
   *
   * @return The application's cookie manager.
   */
  public CookieManager getCookieManager() {
    return cookieManager;
  }

  public PersistentCookieStore getCookieStore() {
    return cookieStore;
  }

  @Override
  public void onCreate() {
    super.onCreate();

    // Assigned first because initializeVersionNumber and initializeServerAddresses both reach the
    // application through this static field.
    mainApplication = this;
    context = getApplicationContext();

    initializeVersionNumber();
    Loggable.initialize(context);

    cookieStore = new PersistentCookieStore(this, new InternalFileStorage());
    cookieManager = new CookieManager(cookieStore, CookiePolicy.ACCEPT_ALL);
    // Setting the default handler makes java.net HTTP connections in the process store and send
    // cookies through the persistent store. CookiePolicy.ACCEPT_ALL accepts cookies from any host.
    CookieHandler.setDefault(cookieManager);

    // Must be assigned before setUserPropertyForAnalytics below and before any other static
    // analytics helper is called.
    firebaseAnalytics = FirebaseAnalytics.getInstance(this);

    PreferencesUtility.initialize(context);
    NotificationUtility.initialize(context);
    SimpleDataUtility.initialize(context);
    ScreenshotUtility.initialize(context);

    // Runs after PreferencesUtility.initialize because it reads the stored region from
    // preferences.
    initializeServerAddresses();

    // Records the display name of the device's default language, such as English, as a user
    // property.
    setUserPropertyForAnalytics("language", Locale.getDefault().getDisplayLanguage());

    // When the theme preference was never saved, DEFAULT_THEME_MODE is used. Below Android 6.0
    // (API 23) the preference is ignored and light mode is forced.
    int theme = PreferencesUtility.getInt(getString(R.string.preference_key_theme),
        DEFAULT_THEME_MODE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      AppCompatDelegate.setDefaultNightMode(theme);
    } else {
      AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();

    // The event is logged without parameters.
    logAnalyticsEvent(EventName.APPLICATION_MEMORY_WARNING, null);
  }

  /**
   * Set the user ID for analytics.
   *
   * @param userId user ID to use.
   */
  public static void setUserIdForAnalytics(String userId) {
    // Each analytics helper dereferences the static firebaseAnalytics, so none may be called
    // before onCreate has assigned it.
    firebaseAnalytics.setUserId(userId);
  }

  public static void setUserPropertyForAnalytics(String key, String value) {
    firebaseAnalytics.setUserProperty(key, value);
  }

  public static void logAnalyticsEvent(EventName eventName, Bundle bundle) {
    firebaseAnalytics.logEvent(eventName.toString(), bundle);
  }

  /**
   * The current screen name to be sent to analytics.
   *
   * @param screenName The screen being viewed.
   */
  public static void setCurrentScreen(BaseActivity baseActivity, String screenName) {
    firebaseAnalytics.setCurrentScreen(baseActivity, screenName, null /* class override */);
    Loggable.log(Log.VERBOSE, TAG, "current_screen = " + screenName);
  }

  /**
   * Determine whether we're in dark mode or not.
   *
   * @param context android context
   * @return return true if we're in dark mode
   */
  public static boolean isInDarkMode(Context context) {
    // Below Android 6.0 this always reports light mode, which matches the MODE_NIGHT_NO that
    // onCreate forces there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int theme = PreferencesUtility.getInt(
          mainApplication.getApplicationContext().getString(R.string.preference_key_theme),
          DEFAULT_THEME_MODE);
      int nightModeFlags =
          context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
      // Dark when the user chose dark explicitly, or when the configuration's night bits say night
      // and the user did not force light. Example: a MODE_NIGHT_FOLLOW_SYSTEM preference with
      // UI_MODE_NIGHT_YES gives true, while a MODE_NIGHT_NO preference gives false whatever the
      // system reports.
      return theme == AppCompatDelegate.MODE_NIGHT_YES ||
          (nightModeFlags == Configuration.UI_MODE_NIGHT_YES &&
          theme != AppCompatDelegate.MODE_NIGHT_NO);
    } else {
      return false;
    }
  }

  private static void initializeServerAddresses() {
    SettingsDataModel settings = SettingsDataModel.getInstance();
    // If the preference is missing, the data model's region is left untouched.
    String regionString = PreferencesUtility.getString(getApplication().getString(R.string.preference_key_region),
        null);
    if (regionString != null) {
      try {
        // The region is stored as JSON. A parse failure is logged and the region stays as it was.
        settings.setRegion(JsonUtility.convertToObject(regionString, Region.class), false);
      } catch (IOException e) {
        Loggable.logException(TAG, e);
      }
    }
  }

  private void initializeVersionNumber() {
    PackageInfo pInfo = null;
    try {
      // If the package lookup fails, the exception is logged and applicationVersion stays null.
      pInfo = mainApplication.getPackageManager().getPackageInfo(mainApplication.getPackageName(), 0);
      applicationVersion = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
      Loggable.logException(TAG, e);
    }
  }
}
