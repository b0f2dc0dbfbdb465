package com.valdevik.hsjt.core

import android.content.Context

import com.blankj.utilcode.util.Utils

/**
 * Holds what the core classes need from the app: the application context and the backend's base
 * URL. The app calls init once before its first request.
 */
object Initial {

    /**
     * The JVM system property that, when set, replaces the base URL given to init, so the app can
     * be pointed at another backend without a code change.
     */
    const val BACKEND_PROPERTY = "hsjt.backend"

    /**
     * Holds the application context when there is one, so keeping it for the app's life does not
     * keep a screen alive.
     */
    private var appContext: Context? = null

    /**
     * Null until init; baseUrl then falls back to the system property alone.
     */
    private var url: String? = null

    /**
     * Stores the application context and the base URL. A non-blank `hsjt.backend` system
     * property takes the place of baseUrl.
     */
    fun init(context: Context, baseUrl: String) {
        appContext = context.applicationContext ?: context
        // A blank property is ignored, so baseUrl is kept.
        url = System.getProperty(BACKEND_PROPERTY)?.takeIf { it.isNotBlank() } ?: baseUrl
    }

    /**
     * The application context given to init. Before init it falls back to the application that
     * utilcode tracks, so resources can still be read.
     */
    val context: Context
        get() = appContext ?: Utils.getApp()

    /**
     * The base URL given to init, or the `hsjt.backend` property when it is set. Reading it before
     * either is available is an error.
     */
    val baseUrl: String
        get() = url
            ?: System.getProperty(BACKEND_PROPERTY)?.takeIf { it.isNotBlank() }
            ?: throw IllegalStateException("Initial.init must be called before the first request")
}
