/*
 * Stores and reads strings as files in the app's private internal storage, logging each operation.
 * read and write go through the Context's file streams. delete first calls exists and only then
 * removes the file by building its path under the files directory.
 */
package com.quataTec.Responseware.storage;

import android.content.Context;
import android.util.Log;

import com.quataTec.Responseware.utility.Loggable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class InternalFileStorage extends FileStorage {
    public String read(Context activity, String uri) throws IOException {
        Loggable.log(Log.DEBUG, TAG, "Reading file from disk: %s", uri);

        FileInputStream fis = activity.openFileInput(uri);
        // The buffer is sized from available() and filled by a single read call; the bytes are
        // then decoded with the platform default charset.
        byte[] data = new byte[fis.available()];
        fis.read(data);
        fis.close();

        return new String(data);
    }

    public void write(Context activity, String json, String uri) {
        Loggable.log(Log.DEBUG, TAG, "Writing file to disk: %s, Content: %s", uri, json);

        try {
            // MODE_PRIVATE replaces any existing content; an IOException is logged and not
            // rethrown, so callers get no failure signal.
            FileOutputStream fos = activity.openFileOutput(uri, Context.MODE_PRIVATE);
            fos.write(json.getBytes());
            fos.close();
        } catch (IOException exception) {
            Loggable.logException(TAG, exception);
        }
    }

    public boolean delete(Context activity, String uri) {
        boolean didDeleteFile = false;

        // When the file is absent, no delete is attempted and false is returned.
        if (exists(activity, uri)) {
            String path = activity.getFilesDir() + "/" + uri;
            Loggable.log(Log.DEBUG, TAG, "Deleting file from path: %s, file name: %s", path, uri);

            File file = new File(path);
            didDeleteFile = file.delete();
        }
        Loggable.log(Log.DEBUG, TAG, "Did delete file: %s, File name: %s", didDeleteFile, uri);

        return didDeleteFile;
    }

    public boolean exists(Context activity, String uri) {
        File file = activity.getFileStreamPath(uri);
        boolean doesFileExist = file.exists();

        Loggable.log(Log.DEBUG, TAG, "Checking if file exists from disk: %s, Does file exist: %s", uri, doesFileExist);
        return doesFileExist;
    }
}
