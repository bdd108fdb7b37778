/*
 * Forwards single calls to Android framework methods that exist only on newer API levels, so the
 * activities and swipe pagers can reach them through one class. Each method except doNothing makes
 * exactly one call on its argument and returns that call's result, if any.
 */
package com.quataTec.Responseware.ui;

import android.app.NotificationChannel;
import android.graphics.Rect;
import android.window.OnBackInvokedDispatcher;

import com.quataTec.Responseware.activity.AttendanceCheckInActivity;
import com.quataTec.Responseware.activity.AttendancePermissionActivity;
import com.quataTec.Responseware.activity.BaseActivity;
import com.quataTec.Responseware.activity.NavigationActivity;

import java.util.List;

/**
 * Wrappers around platform APIs that are only available on newer Android versions. Callers
 * check the API level before calling.
 */
public final class ApiCompat {
    public static void doNothing() {}

    public static OnBackInvokedDispatcher getBaseBackInvokedDispatcher(BaseActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    public static OnBackInvokedDispatcher getNavigationBackInvokedDispatcher(NavigationActivity activity) {
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * SwipeViewPager2.onLayout calls this only on API 29 or higher, passing one rect for a
     * 300-pixel band across the middle of the view; for t=0 and b=1000 the band runs from y=350 to
     * y=650.
     */
    public static void setSwipeViewPager2ExclusionRects(SwipeViewPager2 container, List<Rect> exclusionRects) {
        container.setSystemGestureExclusionRects(exclusionRects);
    }

    public static void setSwipeViewPagerExclusionRects(SwipeViewPager container, List<Rect> exclusionRects) {
        container.setSystemGestureExclusionRects(exclusionRects);
    }

    /**
     * The returned channel has no effect until it is registered with NotificationManager.
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkAttendanceCheckInPermission(AttendanceCheckInActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkAttendancePermissionPermission(AttendancePermissionActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkNavigationPermission(NavigationActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    public static int checkBasePermission(BaseActivity activity, String permission) {
        return activity.checkSelfPermission(permission);
    }

    /**
     * The result arrives later in the activity's onRequestPermissionsResult with the same
     * requestCode.
     */
    public static void requestAttendancePermissions(AttendancePermissionActivity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
