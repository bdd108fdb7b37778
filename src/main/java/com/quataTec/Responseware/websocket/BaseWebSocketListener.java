/*
 * Callbacks that TcpWebSocket relays socket opening, text messages, failures and close codes to.
 */
package com.quataTec.Responseware.websocket;

public interface BaseWebSocketListener {

    void onOpen();

    void onMessage(String message);

    void onFailure(Throwable t);

    void onClose(int code);

}
