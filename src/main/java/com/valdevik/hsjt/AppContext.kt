package com.valdevik.hsjt

import android.app.Application
import android.content.Context

import com.blankj.utilcode.util.Utils

/**
 * The application. It keeps itself in instance when created, so code without a Context at hand
 * can reach the application context.
 */
class AppContext : Application() {

    override fun onCreate() {
        super.onCreate()
        // Assigned first in onCreate so anything run from here on can use context. Reading
        // instance before onCreate throws UninitializedPropertyAccessException.
        instance = this
        // utilcode's own provider does this in a merged manifest: it tracks activities from the
        // start, so ActivityUtils.getTopActivity() (code 9 opens sign-in on it) has one.
        Utils.init(this)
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
            /**
             * Only onCreate assigns it, so every reader gets the one application object.
             */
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
