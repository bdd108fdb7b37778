/*
 * Three download states for content: in progress, failed or succeeded.
 */
package com.quataTec.Responseware.entities.session.polling;

public enum ContentStatus {
  DOWNLOADING,
  DOWNLOAD_FAILED,
  DOWNLOAD_SUCCEEDED,
}
