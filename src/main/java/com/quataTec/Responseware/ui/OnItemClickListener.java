/*
 * Callback receiving the clicked item of type T.
 */
package com.quataTec.Responseware.ui;

public interface OnItemClickListener<T> {
    void onClick(T object);
}
