/*
 * Base for items in paged lists; each subclass must supply a UUID.
 */
package com.quataTec.Responseware.entities.paging;

import java.util.UUID;

public abstract class PagedItem {

  public abstract UUID getId();
}
