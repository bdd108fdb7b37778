package com.quataTec.Responseware.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.quataTec.Responseware.MainApplication;
import com.quataTec.Responseware.R;
import com.quataTec.Responseware.activity.PollingActivity;
import com.quataTec.Responseware.analytics.EventName;
import com.quataTec.Responseware.analytics.EventParameter;
import com.quataTec.Responseware.api.endpoints.StudentPollingEndpoints;
import com.quataTec.Responseware.api.errors.precondition.InvalidState;
import com.quataTec.Responseware.api.http.HttpException;
import com.quataTec.Responseware.api.http.HttpListener;
import com.quataTec.Responseware.entities.session.polling.question.QuestionContainer;
import com.quataTec.Responseware.entities.session.polling.review.ReviewQuestionContainer;
import com.quataTec.Responseware.entities.session.polling.state.SessionState;
import com.quataTec.Responseware.entities.session.polling.state.StateMessage;
import com.quataTec.Responseware.entities.session.polling.test.SelfPacedFullTest;
import com.quataTec.Responseware.entities.session.polling.test.SelfPacedTest;
import com.quataTec.Responseware.entities.websocket.message.Ack;
import com.quataTec.Responseware.entities.websocket.message.BundleMessage;
import com.quataTec.Responseware.entities.websocket.message.FailedAck;
import com.quataTec.Responseware.entities.websocket.message.HeartBeat;
import com.quataTec.Responseware.entities.websocket.message.SocketBundleMessage;
import com.quataTec.Responseware.entities.websocket.message.SocketMessage;
import com.quataTec.Responseware.entities.websocket.polling.BundleMessageType;
import com.quataTec.Responseware.lifecycle.FocusObserver;
import com.quataTec.Responseware.utility.JsonUtility;
import com.quataTec.Responseware.utility.Loggable;
import com.quataTec.Responseware.utility.NotificationUtility;
import com.quataTec.Responseware.websocket.BaseWebSocketListener;
import com.quataTec.Responseware.websocket.TcpWebSocket;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.WebSocket;

/**
 * Foreground Service that maintains a websocket connection to the server
 */
public class WebSocketService extends Service implements BaseWebSocketListener {

    private final String                    TAG                    = "WebSocketService";
    private final FocusObserver             focusObserver          = new FocusObserver();
    private       Handler                   handler                = new Handler(Looper.getMainLooper());
    private       IBinder                   localBinder            = new LocalBinder();
    private       TcpWebSocket              tcpWebSocket;
    private       ServiceCallback           callback;
    private       WebSocket                 webSocket;
    private       int                       numberOfRetries        = 0;
    private       int                       secondsLeft            = 0;
    private       Timer                     heartBeatTimer;
    private       CountDownTimer            retryTimer;
    private       LinkedList<String>        processedBundleIds     = new LinkedList<>();
    private       ExecutorService           executorService;

    private static final int    RETRY_DELAY_SECONDS                 = 5;
    private static final int    WEB_SOCKET_SERVICE_NOTIFICATION_ID  = 999;
    private static final int    CLIENT_ALREADY_CONNECTED_CLOSE_CODE = 4001;

    public interface ServiceCallback {

        void handleSocketOpen();

        void handleWaitingRecovery(StateMessage message);

        void handlePollingClosedRecovery(StateMessage message);

        void handlePresentationPollingRecovery(QuestionContainer questionContainer);

        void handleReviewRecovery(ReviewQuestionContainer questionContainer);

        void handleSelfPacedPrepRecovery(SelfPacedTest test);

        void handleSelfPacedPollingRecovery(SelfPacedFullTest test);

        void handleSelfPacedFinishedRecovery(SelfPacedFullTest test);

        void handleRecoveryFailure();

        void handleNewClientConnection();

        void handleSocketFailure(int secondsUntilRetry);

        void handleSocketBundleMessage(SocketBundleMessage socketBundleMessage);

        void handleBundleEnd();

        void handleTick(int secondsRemaining);
    }

    public static void startService(Context context) throws SecurityException, IllegalStateException {
        if (context != null) {
            context.startService(new Intent(context, WebSocketService.class));
        }
    }

    public static void stopService(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, WebSocketService.class));
        }
    }

    /**
     * Called by the system when the service is first created.
     */
    @Override
    public void onCreate() {
        Loggable.log(Log.VERBOSE, TAG, "onCreate...");
        super.onCreate();
        createForegroundNotification();
        // The observer is removed before it is added so that a recreated service never leaves two
        // registrations of the same observer on the process lifecycle.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(focusObserver);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(focusObserver);
        ContinueSessionJobService.schedule(this);

        // These objects are built in onCreate rather than as fields, so a new instance gets a
        // fresh executor, timer and socket wrapper.
        executorService = Executors.newSingleThreadExecutor();
        tcpWebSocket    = new TcpWebSocket(this);
        heartBeatTimer  = new Timer();
        callback        = new WebSocketServiceCallback(this);

        tcpWebSocket.setBaseWebSocketListener(this);
        // If the app is not yet in a session, the server's state is fetched first and the socket
        // is opened only after recovery succeeds. Otherwise the socket is reconnected directly.
        if (!MainApplication.inSession) {
            getSessionState();
        } else {
            connectWebSocket();
        }
    }

    /**
     * Called by the system when the service is no longer used and is destroyed.
     * All resources should now be cleaned up.
     */
    @Override
    public void onDestroy() {
        Loggable.log(Log.VERBOSE, TAG, "onDestroy...");
        super.onDestroy();
        stopForeground(true);
        MainApplication.inSession = false;
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(focusObserver);
        ContinueSessionJobService.cancelJob(this);

        // Cleanup runs only if a socket was ever opened. If the service is destroyed while still
        // fetching state, the timer and the listener are left as they are.
        if (webSocket != null) {
            // Close code 1000 is a normal closure. inSession is already false at this point, so
            // the resulting onClose only cancels the heartbeat.
            webSocket.close(1000, null);
            // The listener is detached so that no further socket events reach this destroyed
            // service.
            tcpWebSocket.setBaseWebSocketListener(null);
            if (retryTimer != null)
                retryTimer.cancel();
            heartBeatTimer.cancel();
        }
    }

    /**
     * Stops the service when the app's task is removed.
     */
    @Override
    public void onTaskRemoved(Intent intent) {
        super.onTaskRemoved(intent);
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Loggable.log(Log.VERBOSE, TAG, "onBind...");
        return localBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Loggable.log(Log.VERBOSE, TAG, "onUnbind...");
        // Returning true asks the system to call onRebind when clients bind again.
        return true;
    }

    /**
     * Called after the onCreate() to start the service.
     *
     * @param intent The Intent supplied to Context.startService(Intent)
     * @param flags Additional data about this start request.
     * @param startId A unique integer representing this specific request to start.
     * @return Service.START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        // Session continuation is handled by the job scheduled in onCreate.
        return START_NOT_STICKY;
    }

    /**
     * Assumes another client is not connected to the bundle
     * Apply the following logic:
     *  1. Set inSession to true (lifecycle owner uses this boolean)
     *  2. Schedule the heart beat to keep connection live
     *  3. Reset number of retries
     *  4. Notify the callback that the socket is open
     */
    @Override
    public void onOpen() {
        // inSession is set before the callback is posted, so onClose and onDestroy see the socket
        // as part of a live session from this point on.
        MainApplication.inSession = true;
        // Each open schedules another repeating task on the same Timer. The timer is never
        // cancelled between reconnects here, so tasks from earlier connections keep running
        // alongside the new one.
        scheduleHeartBeat();
        // A successful open restarts the retry count used in the analytics event.
        numberOfRetries = 0;
        postCallback(() -> callback.handleSocketOpen());
    }

    @Override
    public void onMessage(String message) {
        // Parsing runs on the single-thread executor so that messages are handled one at a time in
        // arrival order, off the socket's own thread.
        executorService.submit(() -> parseMessage(message));
    }

    @Override
    public void onClose(int code) {
        // inSession is true only after onOpen. A close before that, or after onDestroy has cleared
        // the flag, just stops the heartbeat instead of starting a retry.
        if (MainApplication.inSession) {
            // Close code 4001 means the session was taken by another client. It ends the session
            // without retrying, because a reconnect would compete with that client.
            if (code == CLIENT_ALREADY_CONNECTED_CLOSE_CODE) {
                Loggable.log(Log.ERROR, TAG, "New Client Connection detected, exiting session...");
                postCallback(() -> callback.handleNewClientConnection());
            } else {
                // Every other close while in session goes through the same delayed retry as a
                // transport failure.
                onFailure(null);
            }
        } else {
            heartBeatTimer.cancel();
        }
    }

    /**
     * Connection to websocket lost, attempt to reconnect after 5 seconds
     *
     * Apply the following logic:
     *  1. Notify the callback of the failure.
     *  2. Start a retry timer that ticks every 250 milliseconds and reports
     *     the remaining seconds to the callback.
     *  3. When the timer finishes, increment the retry counter, reconnect
     *     and log the retry to the analytics.
     *  4. Log the interruption to the analytics.
     */
    @Override
    public void onFailure(Throwable t) {
        Loggable.log(Log.VERBOSE, TAG, "onFailure...");
        postCallback(() -> callback.handleSocketFailure(RETRY_DELAY_SECONDS));
        if (handler != null) {
            // The CountDownTimer is created on the main looper because its callbacks run on the
            // thread that created it. It lasts RETRY_DELAY_SECONDS, so 5 * 1000 = 5000 ms, and ticks
            // every 250 ms.
            handler.post(() -> retryTimer = new CountDownTimer(TimeUnit.SECONDS.toMillis(RETRY_DELAY_SECONDS), 250) {
                public void onTick(long millisUntilFinished) {
                    // Ticks arrive four times a second, but the callback is told only when the
                    // rounded seconds change. For example, 4760 ms rounds to 5 and 4260 ms rounds
                    // to 4. The value passed to the callback is truncated instead, so 4260 ms is
                    // reported as 4 and 3760 ms as 3.
                    if (callback != null && Math.round(millisUntilFinished/1000f) != secondsLeft) {
                        secondsLeft = Math.round(millisUntilFinished/1000f);
                        callback.handleTick((int)millisUntilFinished/1000);
                    }
                }

                public void onFinish() {
                    // numberOfRetries keeps counting across failures and is reset only by onOpen.
                    // It is sent to analytics and does not limit the number of reconnects.
                    numberOfRetries += 1;
                    connectWebSocket();
                    // Analytics
                    Bundle bundle = new Bundle();
                    bundle.putInt(EventParameter.RETRY_COUNT.toString(), numberOfRetries);
                    MainApplication.logAnalyticsEvent(EventName.SOCKET_CONNECT_RETRY, bundle);
                }
            }.start());
        }
        MainApplication.logAnalyticsEvent(EventName.SOCKET_INTERRUPTED, null);
    }

    /**
     * Triggers the service to run in the foreground
     */
    private void createForegroundNotification() {
        startForeground(WEB_SOCKET_SERVICE_NOTIFICATION_ID,
                NotificationUtility.createForegroundNotification(
                        this,
                        NotificationUtility.getPendingIntentWithBackstack(this, new Intent(this, PollingActivity.class)),
                        // If Android 6.0 or under, use the app name as the title
                        Build.VERSION.SDK_INT <= Build.VERSION_CODES.M ? getString(R.string.app_name) : null,
                        getString(R.string.live_polling_ongoing_notification_message)
                )
        );
    }

    /**
     * Parses the socket message and process the correct action(s)
     *
     * @param message socket json string
     */
    private void parseMessage(String message) {
        try {
            SocketMessage socketMessage = JsonUtility.convertToObject(message, SocketMessage.class);
            switch (socketMessage.getType()) {
                case BUNDLE:
                    BundleMessage bundleMessage = (BundleMessage) socketMessage;
                    // The ack goes out before the duplicate check, so a bundle the server resends
                    // is acknowledged again even though its messages are not delivered a second
                    // time.
                    sendAckMessage(bundleMessage.getId());
                    // The last ten bundle ids are kept, newest first. push adds at the head and
                    // removeLast drops the oldest id from the tail once the size reaches
                    // eleven. This list is touched only from the single-thread
                    // executor, which keeps its checks and updates in order.
                    if (!processedBundleIds.contains(bundleMessage.getId())) {
                        processedBundleIds.push(bundleMessage.getId());
                        if (processedBundleIds.size() > 10) {
                            processedBundleIds.removeLast();
                        }
                        // Each message is posted to the main thread separately, followed by one
                        // handleBundleEnd. The handler runs posts in order, so the callback sees
                        // every message of a bundle before its end marker.
                        for (SocketBundleMessage msg : bundleMessage.getMessages()) {
                            postCallback(() -> callback.handleSocketBundleMessage(msg));
                            Loggable.log(Log.VERBOSE, TAG, "Socket Message type: %s", msg.getType());
                            Loggable.log(Log.DEBUG, "Socket Message JSON --> \n%s", JsonUtility.convertToJsonPrettyPrint(msg));
                        }
                        postCallback(() -> callback.handleBundleEnd());
                    }
                    break;
                case FAILED_ACK:
                    FailedAck ack = (FailedAck) socketMessage;
                    Loggable.log(Log.ERROR, TAG, "Failed Ack ID: %s", ack.getId());
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            Loggable.logException(TAG, e);
        }
    }

    /**
     * Schedule a heart beat to be sent to the server every 15 seconds
     *
     * Heart beat will keep socket open
     */
    private void scheduleHeartBeat() {
        heartBeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    Loggable.log(Log.VERBOSE, TAG, "Sending Heartbeat...");
                    // webSocket is read at send time, so after a reconnect the heartbeat goes to
                    // the newest socket that connectWebSocket stored.
                    webSocket.send(JsonUtility.convertToJson(new HeartBeat()));
                } catch (JsonProcessingException e) {
                    Loggable.logException(TAG, e);
                }
            }
        }, 15000L, 15000L);
    }

    /**
     * Sends an ack message to a given socket bundle message
     *
     * @param id SocketBundleMessage id
     */
    private void sendAckMessage(String id) throws JsonProcessingException {
        Ack ack = new Ack(id);
        webSocket.send(JsonUtility.convertToJson(ack));
    }

    /**
     * Starts a new TCP websocket
     */
    private void connectWebSocket() {
        webSocket = tcpWebSocket.startNewWebsocket();
    }

    /**
     * Posts a callback to the handler on the main thread
     *
     * @param callback runnable callback
     */
    private void postCallback(Runnable callback) {
        if (handler != null) {
            handler.post(() -> {
                // The field is checked when the post runs, not when it is queued. The local
                // callback parameter shadows the field, so this.callback is needed here.
                if (this.callback != null) {
                    callback.run();
                }
            });
        }
    }

    /**
     * Gets the student polling state
     *
     * Once the state is known, the matching state is loaded
     * and a websocket is started.
     */
    private void getSessionState() {
        StudentPollingEndpoints.getSessionState(TAG, new HttpListener<SessionState>() {
            @Override
            public void onSuccess(SessionState object) {
                BundleMessageType type = object.getState();
                handleSessionState(type);
            }

            @Override
            public void onError(HttpException e) {
                postCallback(() -> callback.handleRecoveryFailure());
            }
        });
    }

    /**
     * Handle the current state of the session
     *
     * @param type current state of the polling bundle
     */
    private void handleSessionState(BundleMessageType type) {
        // The session state decides which recovery request runs; each successful request reports
        // its payload to the callback and only then opens the websocket. Any state not listed here
        // leaves the service without a socket and without a callback.
        switch (type) {
            case WAITING:
                getWaitingState();
                break;
            case POLLING_CLOSED:
                getPollingClosedState();
                break;
            case PRESENTATION_POLLING:
                getPresentationPollingState();
                break;
            case SELF_PACED_PREP:
                getSelfPacedPrepState();
                break;
            case REVIEW:
                getReviewState();
                break;
            case SELF_PACED_POLLING:
                getSelfPacedPollingState();
                break;
            case SELF_PACED_FINISHED:
                getSelfPacedFinishedState();
                break;
            default:
                // Not in a state that can be resumed
        }
    }

    private void getWaitingState() {
        StudentPollingEndpoints.getWaitingState(TAG, new HttpListener<StateMessage>() {
            @Override
            public void onSuccess(StateMessage object) {
                postCallback(() -> callback.handleWaitingRecovery(object));
                connectWebSocket();
            }

            @Override
            public void onError(HttpException e) {
                handleRecoveryInvalidState(e);
            }
        });
    }

    private void getPollingClosedState() {
        StudentPollingEndpoints.getPollingClosedState(TAG, new HttpListener<StateMessage>() {
            @Override
            public void onSuccess(StateMessage object) {
                postCallback(() -> callback.handlePollingClosedRecovery(object));
                connectWebSocket();
            }

            @Override
            public void onError(HttpException e) {
                handleRecoveryInvalidState(e);
            }
        });
    }

    private void getPresentationPollingState() {
        StudentPollingEndpoints.getPresentationPollingState(TAG, new HttpListener<QuestionContainer>() {
            @Override
            public void onSuccess(QuestionContainer object) {
                postCallback(() -> callback.handlePresentationPollingRecovery(object));
                connectWebSocket();
            }

            @Override
            public void onError(HttpException e) {
                handleRecoveryInvalidState(e);
            }
        });
    }

    private void getReviewState() {
        StudentPollingEndpoints.getReviewState(TAG, new HttpListener<ReviewQuestionContainer>() {
            @Override
            public void onSuccess(ReviewQuestionContainer object) {
                postCallback(() -> callback.handleReviewRecovery(object));
                connectWebSocket();
            }

            @Override
            public void onError(HttpException e) {
                handleRecoveryInvalidState(e);
            }
        });
    }

    private void getSelfPacedPrepState() {
        StudentPollingEndpoints.getSelfPacedPrepState(TAG, new HttpListener<SelfPacedTest>() {
            @Override
            public void onSuccess(SelfPacedTest object) {
                postCallback(() -> callback.handleSelfPacedPrepRecovery(object));
                connectWebSocket();
            }

            @Override
            public void onError(HttpException e) {
                handleRecoveryInvalidState(e);
            }
        });
    }

    private void getSelfPacedPollingState() {
        StudentPollingEndpoints.getSelfPacedPollingState(TAG, new HttpListener<SelfPacedFullTest>() {
            @Override
            public void onSuccess(SelfPacedFullTest object) {
                postCallback(() -> callback.handleSelfPacedPollingRecovery(object));
                connectWebSocket();
            }

            @Override
            public void onError(HttpException e) {
                handleRecoveryInvalidState(e);
            }
        });
    }

    private void getSelfPacedFinishedState() {
        StudentPollingEndpoints.getSelfPacedFinishedState(TAG, new HttpListener<SelfPacedFullTest>() {
            @Override
            public void onSuccess(SelfPacedFullTest object) {
                postCallback(() -> callback.handleSelfPacedFinishedRecovery(object));
                connectWebSocket();
            }

            @Override
            public void onError(HttpException e) {
                handleRecoveryInvalidState(e);
            }
        });
    }

    private void handleRecoveryInvalidState(HttpException e) {
        // Only HTTP 412 is treated as recoverable. Its error body holds the state the server is
        // actually in, so recovery restarts from handleSessionState with that state. This can
        // recurse as long as the server keeps answering 412 with another state. Any other status
        // code is reported as a recovery failure.
        if (e.getStatusCode() == HttpURLConnection.HTTP_PRECON_FAILED) {
            try {
                InvalidState invalidState = JsonUtility.convertToObject(e.getErrorJson(), InvalidState.class);
                handleSessionState(invalidState.getState());
            } catch (IOException jsonException) {
                Loggable.logException(TAG, jsonException);
                // A 412 body that cannot be parsed into an InvalidState is reported as a recovery
                // failure rather than being retried.
                postCallback(() -> callback.handleRecoveryFailure());
            }
        } else {
            postCallback(() -> callback.handleRecoveryFailure());
        }
    }

    /**
     * Class used for the client Binder
     */
    public class LocalBinder extends Binder {
        public WebSocketService getService() {
            return WebSocketService.this;
        }
    }
}
