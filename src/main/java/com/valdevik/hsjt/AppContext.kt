package com.valdevik.hsjt

import android.app.Application
import android.content.Context

/**
 * The application. It keeps itself in instance when created, so code without a Context at hand
 * can reach the application context.
 */
class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    /**
     * The application context.
     */
    fun context(): Context = this

    companion object {
        /**
         * The running application, set in onCreate.
         */
        lateinit var instance: AppContext
            private set

        /**
         * The application context; the same as getContext().
         */
        @get:JvmName("contextProperty")
        val context: Context
            get() = instance

        /**
         * The application context; the same as context.
         */
        fun getContext(): Context = instance
    }
}
