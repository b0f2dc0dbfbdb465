package com.valdevik.hsjt

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.main.MainActivity
import com.valdevik.hsjt.main.activity.LoginActivity
import com.valdevik.hsjt.main.activity.SplashActivity
import com.valdevik.hsjt.main.adapter.HomeAdapter
import com.valdevik.hsjt.main.fragment.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The app as a user starts it: the agreement on first launch, sign-in with an account made in the
 * stand-in, and the main screen with its five tabs. Also the start command: it saves what the
 * screen shows at each step under target/screens/. The pictures' fixed hosts reach the stand-in as
 * the HTTP proxy.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1280dp") // a tall screen, so that the home tab's rows show under its header
class AppStartTest {
    /**
     * As the proxy, the test server also answers the fixed picture hosts, so the home tab's images
     * load.
     */
    @Before
    fun setUp() = TestBackend.start(asProxy = true)

    @After
    fun tearDown() = TestBackend.stop()

    private fun View.images(): List<ImageView> = when (this) {
        is ImageView -> listOf(this)
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).images() }
        else -> emptyList()
    }

    @Test
    fun firstLaunchAgreeSignInReachesMainWithFiveTabs() {
        // The account exists before the app starts, so only sign-in is exercised.
        TestBackend.signUp("reader", "secret1", "13700000000")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val agreement = ShadowDialog.getLatestDialog()
        assertTrue(agreement.isShowing)
        screenshot(splash, "1-splash", agreement)

        agreement.findViewById<TextView>(R.id.confirm_btn).performClick()
        // Moves the looper clock 2.1 s on, so tasks the splash delays after agreeing run without a
        // real wait.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        val toLogin = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        login.findViewById<EditText>(R.id.etAccount).setText("reader")
        login.findViewById<EditText>(R.id.etPwd).setText("secret1")
        screenshot(login, "2-login")
        login.findViewById<TextView>(R.id.tvLogin).performClick()
        // Any started activity must be the main screen. The wait ends on the first one.
        waitUntil { shadowOf(login).nextStartedActivity?.also { toMain ->
            assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        } != null }
        assertEquals("reader", UserSession.getAccount())

        // Built fresh, so it runs only on the session that sign-in stored.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(5, main.findViewById<RadioGroup>(R.id.mBottomView).childCount)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val list = home.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val sections = listOf(1, 3, 4, 2, 2, 2, 2, 2, 2) // new courses, teachers, themes, six courses
        waitUntil { (list.adapter as HomeAdapter).data.map { it.type } == sections }
        // elapse moves the clock each round so delayed layout and image work runs. Hidden images
        // need no picture.
        waitUntil { elapse(); list.childCount > 2 && list.images().all { it.drawable != null || !it.isShown } } // rows laid out, pictures in
        screenshot(main, "3-main")
    }
}
