package com.valdevik.hsjt.core

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the API interfaces on the base URL held by Initial. Responses are parsed by Gson, and
 * interface methods that return Deferred are adapted to coroutines.
 */
class RetrofitClient private constructor() {

    private var retrofit: Retrofit? = null

    /**
     * The URL retrofit was built on, with its trailing slash, compared on each call.
     */
    private var builtOn: String? = null

    /**
     * Returns an implementation of the given API interface. Retrofit is built on first use, after
     * Initial.init, and built again if the base URL has changed since.
     */
    fun <T> create(service: Class<T>): T = retrofit().create(service)

    /**
     * Same as create.
     */
    fun <T> getService(service: Class<T>): T = create(service)

    /**
     * Synchronized so two threads cannot build two Retrofit objects at once, or see retrofit and
     * builtOn out of step.
     */
    @Synchronized
    private fun retrofit(): Retrofit {
        // Retrofit needs a base URL that ends with a slash.
        val url = Initial.baseUrl.let { if (it.endsWith("/")) it else "$it/" }
        val current = retrofit
        // Reused only while the base URL is unchanged. For example, after init with another URL,
        // the next create builds a new Retrofit.
        if (current != null && url == builtOn) {
            return current
        }
        val built = Retrofit.Builder()
            .baseUrl(url)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
        retrofit = built
        builtOn = url
        return built
    }

    /**
     * instance and getInstance() both exist; the JvmName on the getter keeps them from clashing on
     * the JVM.
     */
    companion object {
        /**
         * lazy creates the one client on first access, once even across threads.
         */
        private val single by lazy { RetrofitClient() }

        /**
         * The shared client; the same object as getInstance().
         */
        @get:JvmName("instanceProperty")
        val instance: RetrofitClient
            get() = single

        /**
         * The shared client; the same object as instance.
         */
        fun getInstance(): RetrofitClient = single
    }
}
