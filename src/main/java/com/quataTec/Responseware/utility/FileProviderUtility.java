/*
 * Prepares app-private directories and turns files inside them into content Uris through the app's
 * FileProvider authority.
 */
package com.quataTec.Responseware.utility;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class FileProviderUtility {

    private static final String FILE_PROVIDER_AUTHORITY = "com.quataTec.Responseware.fileprovider";

    public static void initDirectory(File directory) {
        if (directory.exists()) {
            // Only regular files are deleted, so subdirectories and their contents remain.
            for (File file : directory.listFiles()) {
                if (file.isFile()) {
                    file.delete();
                }
            }
        } else {
            // mkdir creates only this last path level, so the parent must already exist.
            directory.mkdir();
        }
    }

    public static Uri getUriForFile(Context context, File directory, String fileName) {
        return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, new File(directory, fileName));
    }

}
