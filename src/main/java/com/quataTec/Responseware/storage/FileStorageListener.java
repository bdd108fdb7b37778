/*
 * Contract for reading, writing, deleting and checking files named by a string, each call given an
 * Android Context to resolve them.
 */
package com.quataTec.Responseware.storage;

import android.content.Context;

import java.io.IOException;

public interface FileStorageListener {
    String read(Context activity, String uri) throws IOException;
    void write(Context activity, String json, String uri);
    boolean delete(Context activity, String uri);
    boolean exists(Context activity, String uri);
}
