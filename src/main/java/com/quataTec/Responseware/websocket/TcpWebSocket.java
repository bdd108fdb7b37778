/*
 * Opens an OkHttp WebSocket to the polling endpoint and relays its events to one
 * BaseWebSocketListener. startNewWebsocket registers this object as OkHttp's listener, so
 * setBaseWebSocketListener must be called before it: onOpen and onMessage use the listener with no
 * null check. An HTTP 401 failure becomes a local broadcast instead of reaching the listener.
 */
package com.quataTec.Responseware.websocket;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.api.endpoints.PollingEndpoints;
import com.quataTec.Responseware.utility.Loggable;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class TcpWebSocket extends WebSocketListener {

    private final String TAG = "TcpWebSocket";

    private Context context;
    /**
     * Receives the relayed events; null until setBaseWebSocketListener is called, in which case
     * closing and failure events are only logged.
     */
    private BaseWebSocketListener baseWebSocketListener;

    public TcpWebSocket(final Context context){
        this.context = context;
    }

    public void setBaseWebSocketListener(BaseWebSocketListener baseListener){
        baseWebSocketListener = baseListener;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Loggable.log(Log.VERBOSE, TAG, "Socket Connection Opened");
        baseWebSocketListener.onOpen();
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Loggable.log(Log.DEBUG, TAG, "Socket Message: %s", text);
        baseWebSocketListener.onMessage(text);
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {

        // The close is reported as soon as the peer starts the closing handshake, passing the code
        // it sent.
        Loggable.log(Log.VERBOSE, TAG, "Closing socket connection... with code: %d", code);
        if (baseWebSocketListener != null){
            baseWebSocketListener.onClose(code);
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Loggable.log(Log.ERROR, TAG, "WebSocket Failed: %s", t.getMessage());
        // The response is null when the failure has no HTTP response, such as a connection error
        // after the socket opened.
        if (response != null) {
            Loggable.log(Log.ERROR, TAG, "Status code: %s, message: %s", response.code(), response.message());
            // A 401 goes to app-wide broadcast receivers, and the early return means the
            // listener's onFailure is skipped.
            if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED){
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(new Intent("com.quataTec.Responseware.BroadCastActions.HTTP_UNAUTHORIZED"));
                return;
            }
        }
        if (baseWebSocketListener != null){
            baseWebSocketListener.onFailure(t);
        }
    }


    public WebSocket startNewWebsocket(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The application's cookie manager supplies cookies for the handshake request.
        builder.cookieJar(new JavaNetCookieJar(MainApplication.getApplication().getCookieManager()));
        builder.connectTimeout(5, TimeUnit.SECONDS);
        builder.readTimeout(5, TimeUnit.SECONDS);
        builder.writeTimeout(5, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        // Connects asynchronously and returns at once; events then arrive through the overrides
        // above.
        return client.newWebSocket(PollingEndpoints.webSocketRequest(), this);
    }
}
