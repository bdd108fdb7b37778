/*
 * Ten kinds of URL that region settings can tell apart.
 */
package com.quataTec.Responseware.entities.region;

public enum RegionUrlType {

  TURNING_ACCOUNT,
  RESPONSEWARE,
  ANALYTICS,
  GRADEBOOK,
  ROSTER,
  SESSION_ANALYTICS,
  GLOBAL_TURNING_API,
  POLLING,
  POLLING_SERVER,
  CDN_CONTENT
}
