/*
 * Request body that carries a single hotspot point as Coordinates.
 */
package com.quataTec.Responseware.entities.session.polling;

import com.quataTec.Responseware.entities.session.polling.question.Coordinates;

public class SubmitHotspotResponsesRequest {

  /**
   * Leaves pointResponse null until setPointResponse is called.
   */
  public SubmitHotspotResponsesRequest() {
    super();
  }

  /**
   * Keeps the given Coordinates reference as is, without copying it.
   */
  public SubmitHotspotResponsesRequest(Coordinates point) {
    super();
    this.pointResponse = point;
  }

  private Coordinates pointResponse;

  public Coordinates getPointResponse() {
    return pointResponse;
  }

  public void setPointResponse(Coordinates point) {
    this.pointResponse = point;
  }

}
