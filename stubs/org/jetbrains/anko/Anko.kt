// Stand-in for the anko library's common helpers (Intent, Toast, dimensions, async): only the members this app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

const val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT

/** Starts activity [T], with [params] put into the Intent as extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Shows a short toast and returns it. */
fun Context.toast(message: CharSequence): Toast =
    Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** Receiver of a [doAsync] task. It deliberately has no `uiThread` member (the app uses its own extension). */
class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

private object BackgroundExecutor {
    val executor: ExecutorService = Executors.newCachedThreadPool { r ->
        Thread(r, "anko-doAsync").apply { isDaemon = true }
    }
}

/**
 * Runs [task] on a background thread. A throwable goes to [exceptionHandler] when given;
 * otherwise it is kept in the returned Future.
 */
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return BackgroundExecutor.executor.submit(Callable<Unit> {
        try {
            context.task()
        } catch (t: Throwable) {
            // With no handler, the throwable stays in the Future; the library's default handler
            // logs it.
            if (exceptionHandler == null) throw t
            exceptionHandler(t)
        }
    })
}
