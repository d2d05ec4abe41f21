package com.cyverix.smartsecurityguard;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Application class holding the app-wide Volley request queue.
 */
public class ApplicationController extends Application {

    private static final String TAG = ApplicationController.class.getSimpleName();

    private static ApplicationController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized ApplicationController getInstance() {
        return mInstance;
    }

    /**
     * Created and started on first use. Built by hand rather than with Volley.newRequestQueue.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    /**
     * Tags the request (with a default tag when none is given) and queues it.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag == null || tag.isEmpty() ? TAG : tag);
        getRequestQueue().add(req);
    }
}
