package com.quataTec.Responseware.entities.paging;

import java.util.List;

/**
 * Base class for paged responses; subclasses expose their item list through getList and addList.
 */
public abstract class PagedResponse<T> {

  private PagingInfo pagingInfo;

  public PagingInfo getPagingInfo() {
    return pagingInfo;
  }

  public void setPagingInfo(PagingInfo pagingInfo) {
    this.pagingInfo = pagingInfo;
  }

  /**
   * Subclasses keep the items; this base class stores only the paging details.
   */
  public abstract List<T> getList();

  public abstract void addList(List<T> items);
}
