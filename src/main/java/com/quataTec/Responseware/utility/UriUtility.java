/*
 * Builds a relative path with a query string from a path and a parameter map.
 */
package com.quataTec.Responseware.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UriUtility {
    private static final String TAG = UriUtility.class.getSimpleName();

    /**
     * The path gets a leading slash and loses one trailing slash, then '?' and key=value pairs
     * joined by '&' are added, with both sides URL-encoded as UTF-8 in the map's iteration order.
     * For example, "api/items/" with q="a b" gives "/api/items?q=a+b". An empty map still leaves a
     * trailing '?'.
     */
    public static String createUriAndAddParameters(String uriPath, Map<String, String> parameters) {
        StringBuilder uriBuilder = new StringBuilder();

        try {
            if (!uriPath.startsWith("/")) {
                uriPath = "/" + uriPath;
            }

            if (uriPath.endsWith("/")) {
                uriPath = uriPath.substring(0, uriPath.length() - 1);
            }

            uriBuilder.append(uriPath);
            uriBuilder.append('?');
            boolean firstKey = true;

            for (Object o : parameters.keySet()) {
                String key = (String) o;

                if (firstKey) {
                    firstKey = false;
                } else {
                    uriBuilder.append('&');
                }

                uriBuilder.append(URLEncoder.encode(key, StandardCharsets.UTF_8.toString()));
                uriBuilder.append('=');
                uriBuilder.append(URLEncoder.encode(parameters.get(key), StandardCharsets.UTF_8.toString()));
            }
        } catch (UnsupportedEncodingException e) {
            Loggable.logException(TAG, e);
        }

        return uriBuilder.toString();
    }
}
