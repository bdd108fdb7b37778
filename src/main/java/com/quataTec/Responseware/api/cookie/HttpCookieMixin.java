/*
 * Jackson mix-in that lets HttpCookie be created from its "name" and "value" JSON properties.
 */
package com.quataTec.Responseware.api.cookie;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class HttpCookieMixin {
    @JsonCreator
    public HttpCookieMixin(@JsonProperty("name") String name, @JsonProperty("value") String value) {};
}
