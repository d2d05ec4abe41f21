package com.cyverix.smartsecurityguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Single image loader for the app, using the shared request queue and a small in-memory cache.
 */
public class CustomVolleyRequest {

    private static CustomVolleyRequest instance;

    private final ImageLoader imageLoader;

    private CustomVolleyRequest() {
        imageLoader = new ImageLoader(ApplicationController.getInstance().getRequestQueue(),
                new ImageLoader.ImageCache() {
                    private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                    @Override
                    public Bitmap getBitmap(String url) {
                        return cache.get(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        cache.put(url, bitmap);
                    }
                });
    }

    /**
     * The context is not kept; the queue belongs to the application.
     */
    public static synchronized CustomVolleyRequest getInstance(Context context) {
        if (instance == null) {
            instance = new CustomVolleyRequest();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
