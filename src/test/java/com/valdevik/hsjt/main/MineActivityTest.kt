/*
 * Exercises MineActivity, the user centre, against TestBackend, which is started and stopped
 * around each test. The first test signs in and saves a name through the API. It then checks that
 * the screen shows that name with the account, that each entry starts its own activity and that
 * the close button finishes the screen. The second test checks that without a session only some
 * entries send the user to LoginActivity. It also checks that a session whose token the server
 * rejects sends the user to sign in as soon as the screen opens.
 */
package com.valdevik.hsjt.main

import android.widget.TextView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.main.activity.AboutActivity
import com.valdevik.hsjt.main.activity.ChangePhoneActivity
import com.valdevik.hsjt.main.activity.ChangePwdActivity
import com.valdevik.hsjt.main.activity.FeedbackActivity
import com.valdevik.hsjt.main.activity.InfoActivity
import com.valdevik.hsjt.main.activity.LoginActivity
import com.valdevik.hsjt.main.activity.MyIntegralActivity
import com.valdevik.hsjt.main.activity.SettingActivity
import com.valdevik.hsjt.main.activity.WebUrlActivity
import com.valdevik.hsjt.main.activity.startedClass
import com.valdevik.hsjt.main.activity.tap
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The user centre, opened from the home tab with no extras. */
@RunWith(RobolectricTestRunner::class)
class MineActivityTest {
    @Before
    fun setUp() = TestBackend.start()

    @After
    fun tearDown() = TestBackend.stop()

    private fun open() = Robolectric.buildActivity(MineActivity::class.java).setup().get()

    @Test
    fun showsTheSignedInUserAndEachEntryOpensItsScreen() {
        TestBackend.signIn()
        // The name is saved on the server before the screen opens, so the screen can only show it
        // by fetching it.
        TestBackend.call(TestBackend.userApi.updateUserInfoAsync(data = """{"username":"张三"}"""))
        val mine = open()
        // Polled because the name arrives from a network call after setup; the label adds a prefix
        // to the value.
        waitUntil { mine.findViewById<TextView>(R.id.tv_name).text.toString() == "姓名：张三" }
        assertEquals("账号：tester", mine.findViewById<TextView>(R.id.tv_account).text.toString())
        // Pairs each entry's view id with the activity it must start; after each tap the name of
        // the started activity is compared.
        mapOf(R.id.tv_change_info to InfoActivity::class.java, R.id.tv_change_pwd to ChangePwdActivity::class.java,
            R.id.tv_change_phone to ChangePhoneActivity::class.java, R.id.tv_feedback to FeedbackActivity::class.java,
            R.id.tv_about_us to AboutActivity::class.java, R.id.tv_use_help to WebUrlActivity::class.java,
            R.id.tv_setting to SettingActivity::class.java, R.id.tv_score to MyIntegralActivity::class.java
        ).forEach { (entry, screen) ->
            mine.tap(entry)
            assertEquals(screen.name, mine.startedClass())
        }
        mine.tap(R.id.imgClose)
        assertTrue(mine.isFinishing)
    }

    @Test
    fun signedOutOrWithAStaleTokenItSendsToSignIn() {
        val mine = open()
        // Feedback and settings require a session, so with none they start LoginActivity; the
        // about entry below does not.
        for (entry in listOf(R.id.tv_feedback, R.id.tv_setting)) {
            mine.tap(entry)
            assertEquals(LoginActivity::class.java.name, mine.startedClass())
        }
        mine.tap(R.id.tv_about_us)
        assertEquals(AboutActivity::class.java.name, mine.startedClass())

        // Marked as logged in with a token the server never issued, the session passes the local
        // check but fails on the server, and that failure must also lead to LoginActivity.
        UserSession.setToken("stale")
        UserSession.setLoggedIn(true)
        val again = open()
        // Polled because the redirect only follows the server's reply.
        waitUntil { again.startedClass() == LoginActivity::class.java.name }
    }
}
