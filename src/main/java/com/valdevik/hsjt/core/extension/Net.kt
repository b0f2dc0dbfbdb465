package com.valdevik.hsjt.core.extension

import android.app.Activity

import androidx.fragment.app.Fragment

import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.network.CommonData

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Receives the outcome of one request run by launchNet, on the main thread: onNext or onError,
 * then onComplete.
 */
abstract class BaseCallback<T> {

    /**
     * Called with the envelope's data when the server answered with code 0.
     */
    open fun onNext(result: T) {}

    /**
     * Called when the server answered with another code, or when the request failed (code -100).
     */
    open fun onError(e: RequestException) {}

    /**
     * Called last, after onNext or onError.
     */
    open fun onComplete() {}
}

/**
 * The code of a successful envelope.
 */
private const val SUCCESS = 0

/**
 * The code reported when the request itself failed: no connection, an HTTP error status or a
 * response that could not be parsed.
 */
private const val REQUEST_FAILED = -100

/**
 * The scope requests run in when the caller gives none. It lives as long as the app, so such a
 * request is not stopped when the screen that made it closes.
 */
private object AppScope : CoroutineScope {
    /**
     * SupervisorJob: one failed request does not cancel this scope for later ones.
     */
    override val coroutineContext = Dispatchers.Main + SupervisorJob()
}

/**
 * Awaits block in scope and reports the result to callback on the main thread.
 *
 * - Code 0: onNext with the data. When the server sent no data, the envelope's msg (or "") is
 *   passed instead, which suits the String and Any results of the calls that only confirm an
 *   action.
 * - Another code: onError with that code and the envelope's msg.
 * - A failed request (network, HTTP status, parsing): onError with code -100 and the failure's
 *   message.
 * - onComplete follows in every case.
 *
 * When scope is cancelled, the request is cancelled and no callback runs.
 */
fun <T> launchNet(
    block: Deferred<CommonData<T>>,
    callback: BaseCallback<T>,
    scope: CoroutineScope = AppScope
) {
    launchRequest(null, block, callback, scope)
}

/**
 * Same as the overload without caller. caller is the Activity or Fragment that makes the
 * request: when the answer arrives after that Activity is finishing or destroyed, or after that
 * Fragment was removed, no callback runs.
 */
fun <T> launchNet(
    caller: Any,
    block: Deferred<CommonData<T>>,
    callback: BaseCallback<T>,
    scope: CoroutineScope = AppScope
) {
    launchRequest(caller, block, callback, scope)
}

private fun <T> launchRequest(
    caller: Any?,
    block: Deferred<CommonData<T>>,
    callback: BaseCallback<T>,
    scope: CoroutineScope
) {
    // Dispatchers.Main, so the callbacks run on the main thread whatever scope's own dispatcher
    // is.
    scope.launch(Dispatchers.Main) {
        val result: CommonData<T>? = try {
            block.await()
        } catch (e: CancellationException) {
            // The scope was cancelled: the request is dropped and nothing is reported.
            block.cancel()
            // Rethrown so the coroutine ends as cancelled rather than as handled.
            throw e
        } catch (e: Exception) {
            // Checked after the wait, because the screen may have closed while the request ran.
            // CancellationException was caught above, so only real failures get here.
            if (isGone(caller)) {
                return@launch
            }
            // When the failure has no message, its class name, such as "SocketTimeoutException",
            // is shown instead.
            callback.onError(RequestException(REQUEST_FAILED, e.message ?: e.javaClass.simpleName))
            callback.onComplete()
            return@launch
        }
        // Same check for an answer that arrived.
        if (isGone(caller)) {
            return@launch
        }
        when {
            // A null body (an empty response) counts as a failed request.
            result == null -> callback.onError(RequestException(REQUEST_FAILED, "empty response"))
            result.code == SUCCESS -> {
                @Suppress("UNCHECKED_CAST")
                callback.onNext(result.data ?: (result.msg ?: "") as T)
            }
            else -> callback.onError(RequestException(result.code, result.msg))
        }
        // Runs after onNext or after the server-code onError. The failed-request path above makes
        // its own onComplete call.
        callback.onComplete()
    }
}

/**
 * Whether the screen that made the request can no longer take its result.
 */
private fun isGone(caller: Any?): Boolean = when (caller) {
    is Activity -> caller.isFinishing || caller.isDestroyed
    is Fragment -> !caller.isAdded
    else -> false
}
