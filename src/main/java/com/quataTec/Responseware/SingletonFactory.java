/*
 * Declares shared access to per-class instances and their disposal.
 */
package com.quataTec.Responseware;

public interface SingletonFactory {
  <T> T get(Class<T> type);

  void destroy(Class type);
}
