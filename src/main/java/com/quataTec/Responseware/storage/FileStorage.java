/*
 * Abstract storage base whose TAG is the concrete subclass's simple name, used in its log lines.
 */
package com.quataTec.Responseware.storage;

abstract public class FileStorage implements FileStorageListener {
    protected final String TAG = this.getClass().getSimpleName();
}
