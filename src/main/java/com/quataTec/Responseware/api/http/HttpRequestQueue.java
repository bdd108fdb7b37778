/*
 * Lazily created, process-wide holder of one Volley RequestQueue that uses HttpURLConnection and
 * no response cache, started as soon as it is built. Requests are sent through addToQueue.
 */
package com.quataTec.Responseware.api.http;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

public class HttpRequestQueue
{
    private static HttpRequestQueue instance;
    private RequestQueue requestQueue;

    private HttpRequestQueue()
    {
        // Set up the network to use HttpUrlConnection as the HTTP client.
        Network network = new BasicNetwork(new HurlStack());
        Cache cache = new NoCache();
        
        // Instantiate the RequestQueue with the cache and network.
        requestQueue = new RequestQueue(cache, network);

        // Start the queue
        requestQueue.start();
    }
    
    /**
     * Synchronized so that concurrent first calls build and start exactly one queue.
     */
    public static synchronized HttpRequestQueue getInstance()
    {
        if (instance == null)
        {
            instance = new HttpRequestQueue();
        }
        
        return instance;
    }

    public RequestQueue getRequestQueue()
    {
        return requestQueue;
    }
    
    public <T> void addToQueue(Request<T> request)
    {
        requestQueue.add(request);
    }
}
