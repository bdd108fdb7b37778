/*
 * Keeps HTTP cookies in memory and on disk, and attaches the authentication and identification
 * cookies to every request it is asked about. All cookies live in an inner java.net store under a
 * null URI. The constructor reloads the saved JSON file. saveAuthenticationCookies copies the A_T
 * and I_T cookies out of the WebView's cookie manager after sign-in, and saveCurrentCookiesToDisk
 * writes the whole store back as JSON. A flag records whether an authentication cookie has been
 * seen: loading or importing one sets it, and removing such a cookie or calling removeAll clears
 * it.
 */
package com.quataTec.Responseware.api.cookie;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quataTec.Responseware.storage.FileStorageListener;
import com.quataTec.Responseware.utility.JsonUtility;
import com.quataTec.Responseware.utility.Loggable;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class PersistentCookieStore extends CookieManager implements CookieStore {
    private final String TAG = "PersistentCookieStore";
    /**
     * Both names are matched as substrings of cookie names, not compared for equality.
     */
    private final String AUTHENTICATION_COOKIE_NAME = "A_T";
    private final String IDENTIFICATION_COOKIE_NAME = "I_T";
    private final String FILE_NAME = "cookies";

    /**
     * True once any cookie whose name contains A_T has been loaded or imported.
     */
    private boolean hasTurningAuthenticationCookie = false;
    private CookieStore cookieStore;
    private android.webkit.CookieManager webkitCookieManager;
    private Context applicationContext;
    private FileStorageListener fileStorageListener;

    public PersistentCookieStore(Context applicationContext, FileStorageListener fileStorageListener) {
        // The store of a fresh java.net CookieManager backs this object, and every CookieStore
        // method here delegates to it.
        cookieStore = new java.net.CookieManager().getCookieStore();
        webkitCookieManager = android.webkit.CookieManager.getInstance();
        this.applicationContext = applicationContext;
        this.fileStorageListener = fileStorageListener;
        // Runs last because it reads through the listener and context assigned above. A missing
        // file leaves the store empty.
        readSavedCookies();
    }

    public void saveAuthenticationCookies(String uri) {
        // Clears only the in-memory store, not the file or the flag, so the save below overwrites
        // the file rather than deleting it.
        cookieStore.removeAll();

        // The WebView cookie manager returns all cookies for the URI as one "name=value;
        // name=value" string, or null when there are none.
        String cookies = webkitCookieManager.getCookie(uri);
        readCookiesFromString(cookies);

        saveCurrentCookiesToDisk();
        Loggable.log(Log.DEBUG, TAG, "Cookies from Sign in web view with uri: %s, Cookies: %s", uri, cookies);
    }

    public void saveCurrentCookiesToDisk() {
        try {
            // If serialization fails, the error is logged and the file keeps its previous content.
            String cookies = JsonUtility.convertToJson(cookieStore.getCookies());
            fileStorageListener.write(applicationContext, cookies, FILE_NAME);
        } catch (JsonProcessingException exception) {
            Loggable.logException(TAG, exception);
        }
    }

    private void readCookiesFromString(String cookies) {
        // Nothing is imported unless the string contains A_T somewhere. For example, "A_T=abc;
        // I_T=xyz; other=1" adds A_T and I_T and skips "other".
        if (cookies != null && cookies.contains(AUTHENTICATION_COOKIE_NAME)) {
            hasTurningAuthenticationCookie = true;
            String[] separated = cookies.split("; ");
            for (String cookie : separated)
            {
                // Limit 2 keeps any "=" inside the value. For example, "A_T=ab==" gives the name
                // "A_T" and the value "ab==".
                String[] components = cookie.split("=", 2);
                String name = components[0];
                if (name.contains(AUTHENTICATION_COOKIE_NAME) || name.contains((IDENTIFICATION_COOKIE_NAME))) {
                    HttpCookie httpCookie = new HttpCookie(name, components[1]);
                    // java.net's CookieManager sends a cookie that has no path to no request path.
                    httpCookie.setPath("/");
                    // Goes through this class's add, so the cookie is also forced to version 0.
                    add(null, httpCookie);
                }
            }
        }
    }

    private void readSavedCookies() {
        if (fileStorageListener.exists(applicationContext, FILE_NAME)) {
            List<HttpCookie> cookies = new ArrayList<>();
            try {
                String content = fileStorageListener.read(applicationContext, FILE_NAME);
                Loggable.log(Log.DEBUG, TAG, content);
                // On an IOException the list stays empty, so nothing is added and the flag is
                // unchanged.
                cookies = getObjectMapper().readValue(content, new TypeReference<List<HttpCookie>>() {});
            } catch (IOException exception) {
                Loggable.logException(TAG, exception);
            }
            for (HttpCookie cookie : cookies) {
                if (cookie.getName().contains(AUTHENTICATION_COOKIE_NAME)) {
                    hasTurningAuthenticationCookie = true;
                }
                add(null, cookie);
            }
        }
    }

    public boolean hasTurningAuthenticationCookie() {
        return this.hasTurningAuthenticationCookie;
    }

    // Cookies are always stored with a null URI so they are kept together.
    @Override
    public synchronized void add(URI uri, HttpCookie httpCookie) {
        // Every cookie is stored as version 0.
        httpCookie.setVersion(0);
        // The given uri is ignored for storage and used only in the log line.
        cookieStore.add(null, httpCookie);
        Loggable.log(Log.DEBUG, TAG, "Response cookie for uri: %s, cookie: %s ", uri, httpCookie.toString());
    }

    // Returns the cookies for the URI plus the authentication and identification cookies,
    // which are sent to any hostname.
    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        // Copies the store's own domain and path match for uri, then appends every cookie whose
        // name contains A_T or I_T, whatever its domain.
        ArrayList<HttpCookie> cookies = new ArrayList<>(cookieStore.get(uri));
        for (HttpCookie cookie : cookieStore.getCookies()) {
            if (cookie.getName().contains(AUTHENTICATION_COOKIE_NAME) ||
                    cookie.getName().contains((IDENTIFICATION_COOKIE_NAME))) {
                cookies.add(cookie);
            }
        }

        Loggable.log(Log.DEBUG, TAG, "Request cookies for uri: %s, cookies: %s ", uri.toString(), cookies.toString());
        return cookies;
    }

    @Override
    public List<HttpCookie> getCookies() {
        return cookieStore.getCookies();
    }

    @Override
    public List<URI> getURIs() {
        return cookieStore.getURIs();
    }

    @Override
    public boolean remove(URI uri, HttpCookie httpCookie) {
        // The flag is cleared only when the removed cookie's name contains A_T, before delegating
        // to the store.
        if (httpCookie.getName().contains(AUTHENTICATION_COOKIE_NAME)) {
            hasTurningAuthenticationCookie = false;
        }
        return cookieStore.remove(uri, httpCookie);
    }

    @Override
    public boolean removeAll() {
        // Deletes the saved file first, so the next launch also starts with no cookies.
        fileStorageListener.delete(applicationContext, FILE_NAME);
        hasTurningAuthenticationCookie = false;
        return cookieStore.removeAll();
    }

    private ObjectMapper getObjectMapper() {
        // A new mapper is built on each call, so no mapper state is kept between reads.
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Properties in the saved JSON that have no matching setter are ignored instead of failing
        // the whole read.
        objectMapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

        // HttpCookie has no no-argument constructor, so the mix-in supplies a creator that takes
        // name and value.
        objectMapper.addMixIn(HttpCookie.class, HttpCookieMixin.class);

        return objectMapper;
    }
}
