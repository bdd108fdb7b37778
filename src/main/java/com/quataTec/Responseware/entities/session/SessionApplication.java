/*
 * The two application kinds a session info response can report.
 */
package com.quataTec.Responseware.entities.session;

public enum SessionApplication {
  DOJO,
  POINTSOLUTIONS
}
