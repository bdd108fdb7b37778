/*
 * Keeps one lazily created instance per class in a map, built through the class's no-argument
 * constructor on the first get. Both methods are synchronized, so concurrent callers share a
 * single instance.
 */
package com.quataTec.Responseware;

import com.quataTec.Responseware.utility.Loggable;

import java.util.HashMap;

public class SingletonFactoryImpl implements SingletonFactory {
  private final String TAG = getClass().getSimpleName();
  private final HashMap<Class, Object> singletons = new HashMap<>();

  public synchronized <T> T get(Class<T> type) {
    Object object = null;

    try {
      object = singletons.get(type);

      if (object == null) {
        // If construction throws, the exception is logged and get returns null.
        object = type.newInstance();
        singletons.put(type, object);
      }
    } catch (Exception e) {
      Loggable.logException(TAG, e);
    }

    return type.cast(object);
  }

  public synchronized void destroy(Class type) {
    // Storing null makes the next get build a fresh instance.
    singletons.put(type, null);
  }
}
