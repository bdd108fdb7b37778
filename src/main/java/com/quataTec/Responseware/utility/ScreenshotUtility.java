package com.quataTec.Responseware.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The Screenshot Utility class is responsible for taking screenshots of portions of the screen and writing them
 * to disk
 */
public class ScreenshotUtility {

    private static final String TAG = ScreenshotUtility.class.getSimpleName();
    private static final String SCREENSHOTS_FILE_PATH_NAME = "screenshots";

    private static File screenshotDirectory;

    public static void initialize(Context context) {
        screenshotDirectory = new File(context.getFilesDir(), SCREENSHOTS_FILE_PATH_NAME);
        FileProviderUtility.initDirectory(screenshotDirectory);
    }

    /**
     * Take a screenshot of the root view of the selected view and write the png to disk.
     *
     * @param view view to take the screenshot of.
     * @param screenshotFilename file name to use in writing the screenshot
     *
     * @return the written file, or null if writing failed
     */
    public static File writeScreenshot(View view, String screenshotFilename) {
        Bitmap screenshot = takeScreenshotOfRootView(view);
        File screenshotFile = new File(screenshotDirectory, screenshotFilename);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(screenshotFile);
            // PNG is lossless, so the quality value 80 is ignored.
            screenshot.compress(Bitmap.CompressFormat.PNG, 80, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return screenshotFile;
        } catch (IOException e) {
            Loggable.logException(TAG, e);
            // Only I/O failures return null; a failing screenshot throws before the try block.
            return null;
        }
    }

    /**
     * Read a previously written screenshot from disk.
     *
     * @param screenshotFilename file name of the screenshot
     *
     * @return screenshot
     */
    public static Bitmap readScreenshot(String screenshotFilename) {
        // Returns null if the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(new File(screenshotDirectory, screenshotFilename).getPath());
    }

    public static Uri getUriForScreenshot(Context context, String screenshotFilename) {
        return FileProviderUtility.getUriForFile(context, screenshotDirectory, screenshotFilename);
    }

    /**
     * Takes a screenshot of the viewGroup containing the passed view
     *
     * @param view view which is a part of the viewGroup to be screenshotted
     *
     * @return screenshot as a Bitmap
     */
    public static Bitmap takeScreenshotOfRootView(View view) {
        return takeScreenshot(view.getRootView());
    }

    /**
     * Takes a screenshot of the selected view
     *
     * @param view view to be screenshotted
     *
     * @return screenshot as a Bitmap
     */
    public static Bitmap takeScreenshot(View view) {
        // The drawing cache is enabled only for the capture, and createBitmap copies it so the
        // result stays valid after the cache is turned off. getDrawingCache may return null for an
        // unlaid-out view.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        Bitmap screenshot = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return screenshot;
    }

}
