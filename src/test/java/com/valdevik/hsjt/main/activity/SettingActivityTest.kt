/*
 * Robolectric tests that drive the settings, about and feedback screens against TestBackend, with
 * a signed-in user. setUp starts the backend and signs in before each test, and tearDown stops it.
 * The first test follows the settings screen from its version label to log out, checking that log
 * out clears the session. The second follows the about screen's agreement link, then taps confirm
 * on the feedback form again and again: each tap must raise the toast for the first field still
 * missing or invalid, and that field is then filled.
 */
package com.valdevik.hsjt.main.activity

import android.widget.TextView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.latestToast
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.core.utils.CommonUtils
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Settings, About and Feedback, opened from the user centre with no extras. */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        // The order matters: the backend must be running before a user can be signed in against
        // it.
        TestBackend.signIn()
    }

    @After
    fun tearDown() = TestBackend.stop()

    @Test
    fun settingsShowVersionPrivacyAndDeletionNoticeAndLogOutSendsToSignIn() {
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The label is "v" followed by the version code that CommonUtils reads from the same
        // activity.
        assertEquals("v" + CommonUtils.getVersionCode(settings), settings.findViewById<TextView>(R.id.tv_version_number).text)
        settings.tap(R.id.ll_ysxy)
        assertEquals(UserAgreementActivity::class.java.name, settings.startedClass())
        settings.tap(R.id.ll_zhuxiao)
        // The deletion row only raises a dialog and starts no screen, so the next startedClass
        // check is about log out alone.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        settings.tap(R.id.bt_log_out)
        assertEquals(LoginActivity::class.java.name, settings.startedClass())
        // Log out both starts the sign-in screen and finishes settings, and it leaves the session
        // signed out with an empty token.
        assertTrue(settings.isFinishing)
        assertFalse(UserSession.isLogin())
        assertEquals("", UserSession.getToken())
    }

    @Test
    fun aboutLinksTheAgreementAndFeedbackIsCheckedFieldByFieldThenSubmitted() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        about.tap(R.id.tv_service)
        assertEquals(UserAgreementActivity::class.java.name, about.startedClass())

        val feedback = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // The name field is expected to be filled in already as "tester", so no step below fills
        // it.
        assertEquals("tester", feedback.findViewById<TextView>(R.id.et_name).text.toString())
        // Each step is ((field id, value) to expected toast), in the order the form checks its
        // fields. Trace: the 1st tap wants the email, the 2nd the unit, the 3rd the phone, and the
        // 4th the description. The 4th step fills a five-character description, so the 5th tap
        // fails the ten-character minimum instead, and the 5th step fills a 13-character one.
        val steps = listOf(R.id.et_email to "t@example.org" to "请输入电子邮箱", R.id.et_address to "市委党校" to "请输入所在单位",
            R.id.et_phone to "13900000000" to "请输入联系电话", R.id.et_content to "视频打不开" to "请输入描述信息",
            R.id.et_content to "课程视频一直打不开，请检查" to "描述信息最少10个字")
        for ((field, hint) in steps) {
            feedback.tap(R.id.btConfirm)
            // The toast is polled for, not read at once, because the check may post it later.
            waitUntil { latestToast() == hint }
            feedback.fill(field)
        }
        // With every field valid, rb_2 is tapped before the last confirm. The success case expects
        // the screen to finish and then show the success string.
        feedback.tap(R.id.rb_2)
        feedback.tap(R.id.btConfirm)
        waitUntil { feedback.isFinishing }
        assertEquals(feedback.getString(R.string.tips_feedback_success), latestToast())
    }
}
