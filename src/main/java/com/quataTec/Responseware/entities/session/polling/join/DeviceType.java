/*
 * Device types a join can report; ANDROID is the only constant.
 */
package com.quataTec.Responseware.entities.session.polling.join;

public enum  DeviceType {
  ANDROID
}
