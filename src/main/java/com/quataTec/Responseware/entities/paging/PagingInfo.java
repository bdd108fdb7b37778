package com.quataTec.Responseware.entities.paging;

/**
 * Paging details of a response; maxResults is the total number of items available.
 */
public class PagingInfo {

  /**
   * A primitive, so it reads 0 until set.
   */
  private int maxResults;

  public int getMaxResults() {
    return maxResults;
  }

  public void setMaxResults(int maxResults) {
    this.maxResults = maxResults;
  }
}
