package com.valdevik.hsjt

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.api.ExamApi
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.core.Initial
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.network.CommonData
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.server.BackendServer
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URI
import java.time.Duration

/**
 * Test support: the backend stand-in with the app pointed at it, accounts made in it, and waiting
 * on the main looper while requests run on OkHttp's threads.
 */
object TestBackend {
    lateinit var server: BackendServer

    /**
     * Starts the stand-in and points the app at it, as SplashActivity's Initial.init would. As the
     * proxy, it is the JVM's HTTP proxy too, so the fixed document and picture hosts reach it.
     */
    fun start(asProxy: Boolean = false) {
        server = BackendServer.start()
        // Set before Initial.init, so it is already in place during init.
        System.setProperty(Initial.BACKEND_PROPERTY, server.baseUrl())
        Initial.init(RuntimeEnvironment.getApplication(), "https://www.backend.example")
        if (asProxy) {
            System.setProperty("http.proxyHost", "127.0.0.1")
            System.setProperty("http.proxyPort", server.baseUrl().substringAfterLast(':').trimEnd('/'))
        }
    }

    fun stop() {
        server.stop()
        System.clearProperty(Initial.BACKEND_PROPERTY)
        // Cleared even when start set no proxy, so no later test inherits one pointing at a
        // stopped port.
        System.clearProperty("http.proxyHost")
        System.clearProperty("http.proxyPort")
    }

    /**
     * Stops the stand-in, as a lost connection would. The call returned brings a new one up on the
     * same port, which knows no user yet.
     */
    fun outage(): () -> Unit {
        // The port is read first, since the new server must come up where the app already points.
        val port = URI(server.baseUrl()).port
        server.stop()
        // The returned call replaces server, so later stop and baseUrl calls use the new one.
        return { server = BackendServer.start(port) }
    }

    /** Runs one API call to its envelope on the test thread. */
    fun <T> call(request: Deferred<CommonData<T>>): CommonData<T> = runBlocking { request.await() }

    val userApi: UserApi get() = RetrofitClient.getInstance().create(UserApi::class.java)

    /** Registers an account through the stand-in's SMS code and registration calls. */
    fun signUp(account: String, password: String, phone: String) {
        // data!! and check throw when a step fails, so a test stops at sign-up rather than later.
        val code = call(userApi.getPhoneCodeAsync(phone)).data!!
        check(call(userApi.registerAsync(account, phone, code, password)).code == 0)
    }

    /** Registers an account and stores its session as LoginActivity does on success. */
    fun signIn(account: String = "tester", password: String = "secret1", phone: String = "13900000000") {
        signUp(account, password, phone)
        val user = call(userApi.loginAsync(account, password)).data!!
        UserSession.setToken(user.token)
        UserSession.setAccount(user.account)
        UserSession.setPhone(user.phone)
        UserSession.setCollegeName(user.collegename)
        UserSession.setLoggedIn(true)
    }

    /** Hands in examId as ExamActivity does, with answers by question code; returns the grade. */
    fun submit(examId: String, vararg answers: Pair<String, String>): String {
        // The answers go as a JSON array turned into a string inside the outer JSON, so they are
        // encoded twice.
        val items = JSONArray(answers.map { JSONObject().put("question_code", it.first).put("refanswer", it.second) })
        val data = JSONObject().put("token", UserSession.getToken()).put("account", UserSession.getAccount())
            .put("exam_id", examId).put("testquestion", items.toString())
        return call(RetrofitClient.getInstance().create(ExamApi::class.java).commitAsync(data.toString())).data!!.grade
    }
}

/** A test with the stand-in running and a signed-in user, run by Robolectric. */
@RunWith(RobolectricTestRunner::class)
abstract class BackendTest {
    @Before
    fun startBackend() {
        TestBackend.start()
        TestBackend.signIn()
    }

    @After
    fun stopBackend() = TestBackend.stop()
}

/** Taps the empty or error view the manager shows, which loads again. */
fun ViewStatusManager.retry() = getChildAt(childCount - 1).performClick()

/** Runs the main looper until condition holds, failing after timeoutMs. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // idle runs only tasks already due and leaves the looper clock as it is. Conditions that
        // need delayed tasks move the clock themselves, as with elapse.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        // The condition is always checked at least once, even with a timeout of 0.
        if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMs ms")
        // The sleep lets OkHttp's threads deliver answers to the main looper between rounds.
        Thread.sleep(10)
    }
}

/** Lets pending requests answer: runs the main looper for about ms of wall time. */
fun settle(ms: Long = 500) {
    val end = System.currentTimeMillis() + ms
    // Unlike elapse, this spends real time and leaves the looper clock alone.
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** The text of the latest toast; utilcode's ToastUtils puts it in a view of its own. */
fun latestToast(): String? = ShadowToast.getTextOfLatestToast()
    ?: ShadowToast.getLatestToast()?.view?.findViewById<TextView>(android.R.id.message)?.text?.toString()

/** The row at adapter position (headers count) of a list on screen, laid out. */
fun RecyclerView.row(position: Int): View {
    scrollToPosition(position)
    // Each round moves the clock 100 ms so the scroll and layout passes run.
    waitUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); findViewHolderForAdapterPosition(position) != null }
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Taps (or long-presses) the row at position, or its child view childId, as a user does. */
fun RecyclerView.tap(position: Int, childId: Int = 0, long: Boolean = false) {
    val view = row(position).let { if (childId != 0) it.findViewById<View>(childId) else it }
    if (long) view.performLongClick() else view.performClick()
}

/** The screen's list. */
val Activity.list: RecyclerView get() = findViewById(R.id.mRecyclerView)

/** Waits until a list holds count rows (headers count). */
fun RecyclerView.rows(count: Int) = waitUntil { adapter?.itemCount == count }

/** Pulls the screen's list down to refresh (or up for more) and waits until that load ends. */
fun Activity.pull(down: Boolean = true) = findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).run {
    if (down) autoRefresh() else autoLoadMore()
    // Both flags must clear. Moving the clock lets delayed tasks run.
    waitUntil { elapse(100); !isRefreshing && !isLoading }
}

/** Waits for the next activity this one starts, checks that it is a target, and returns its intent. */
fun Activity.started(target: Class<out Activity>): Intent {
    var intent: Intent? = null
    // nextStartedActivity removes the intent it returns, so the intent is kept here for the check.
    waitUntil { shadowOf(this).nextStartedActivity.also { intent = it } != null }
    assertEquals(target.name, intent!!.component!!.className)
    return intent!!
}

/** Opens the next activity this one starts, which must be a T. */
inline fun <reified T : Activity> Activity.opens(): T = screen(started(T::class.java))

/**
 * Saves what the screen shows (the activity and, over it, the given dialog) as
 * target/screens/NAME.png. Needs @GraphicsMode(NATIVE) to draw.
 */
fun screenshot(activity: Activity, name: String, dialog: Dialog? = null): File {
    val root = activity.window.decorView
    // An unmeasured window has size 0, and createBitmap rejects a zero size, so both sides are at
    // least 1.
    val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    root.draw(canvas)
    dialog?.window?.decorView?.let { view ->
        canvas.save()
        // The dialog is drawn centred over the activity, where a centred dialog appears.
        canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
        view.draw(canvas)
        canvas.restore()
    }
    val file = File("target/screens/$name.png")
    file.parentFile.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Opens screen T with intent (checked to be for T when given), as far as resumed and visible. */
inline fun <reified T : Activity> screen(intent: Intent? = null): T {
    intent?.component?.let { assertEquals(T::class.java.name, it.className) }
    return Robolectric.buildActivity(T::class.java, intent).setup().get()
}

/** Waits for the next screen this activity starts, and returns its intent. */
fun Activity.started(): Intent {
    var next: Intent? = null
    waitUntil { next = shadowOf(this).nextStartedActivity; next != null }
    return next!!
}

/** Runs the main looper with its clock moved on by ms, so delayed tasks (uiThread(500), timers) run. */
fun elapse(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** The texts of the text views under this view, depth first. */
fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Taps the view showing text, or the nearest view holding it that takes clicks. */
fun View.tap(text: String) {
    // The search is depth first and the first exact match wins, so a text shown twice taps the
    // earlier one.
    fun View.find(): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { g.getChildAt(it).find() }.firstOrNull() }
    var view: View? = find() ?: throw AssertionError("\"$text\" not in ${texts()}")
    // Climbs to the nearest clickable view, the text itself included.
    while (view != null && !view.isClickable) view = view.parent as? View
    view!!.performClick()
}
