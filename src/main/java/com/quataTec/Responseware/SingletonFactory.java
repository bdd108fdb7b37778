package com.quataTec.Responseware;

/**
 * Hands out one shared instance per class.
 */
public interface SingletonFactory {
  Object get(Class type);

  void destroy(Class type);
}
