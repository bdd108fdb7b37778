package com.quataTec.Responseware.entities.region;

import java.util.List;

/**
 * A hosting region the user can pick, with the service URLs it uses.
 */
public class Region {

  private String id;
  private String displayName;
  /**
   * Nothing here keeps this list non-null or limited to one entry per type.
   */
  private List<RegionUrl> urls;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public List<RegionUrl> getUrls() {
    return urls;
  }

  /**
   * Stores the list given, not a copy, so later changes by the caller show here.
   */
  public void setUrls(List<RegionUrl> urls) {
    this.urls = urls;
  }
}
