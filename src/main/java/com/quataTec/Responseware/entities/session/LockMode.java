/*
 * Three lock states, with PENDING between UNLOCKED and LOCKED.
 */
package com.quataTec.Responseware.entities.session;

public enum LockMode {
  UNLOCKED,
  PENDING,
  LOCKED
}
