package com.quataTec.Responseware.entities.region;

/**
 * Base URL of one service in a region.
 */
public class RegionUrl {

  private RegionUrlType type;
  /**
   * Base URL of the service named by type; null until set.
   */
  private String url;

  public RegionUrlType getType() {
    return type;
  }

  public void setType(RegionUrlType type) {
    this.type = type;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }
}
