package com.quataTec.Responseware.entities.region;

import java.util.List;

/**
 * The regions offered for selection, in display order.
 */
public class RegionList {

  private List<Region> regions;

  public List<Region> getRegions() {
    return regions;
  }

  /**
   * Keeps the caller's list as is, so its order stays the display order.
   */
  public void setRegions(List<Region> regions) {
    this.regions = regions;
  }
}
