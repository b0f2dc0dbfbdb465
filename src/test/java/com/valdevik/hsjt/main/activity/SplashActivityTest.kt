/*
 * Robolectric tests of the splash screen on a device with no user signed in, covering what its
 * agreement dialog does. launch builds and sets up a new splash screen, and fadeIn runs the main
 * looper 2100 ms on so the delayed hand-off to the next screen fires. Declining must finish the
 * app's entry and store nothing. Agreeing must load the config flags, go to sign-in, and leave
 * later launches without the dialog; a later launch with a token goes to the main screen.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.main.MainActivity
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The first launch's branches that AppStartTest does not take. */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @Before
    fun setUp() = TestBackend.start()

    @After
    fun tearDown() = TestBackend.stop()

    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun fadeIn() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))

    @Test
    fun theTextOpensTheAgreementPageAndCancelClosesWithoutStoringIt() {
        val splash = launch()
        val agreement = ShadowDialog.getLatestDialog()
        // Tapping the dialog's text opens the agreement page while the dialog stays up, so cancel
        // can still be tapped.
        agreement.findViewById<TextView>(R.id.content).performClick()
        assertEquals(UserAgreementActivity::class.java.name, splash.startedClass())
        agreement.findViewById<TextView>(R.id.cancel_btn).performClick()
        assertTrue(splash.isFinishing)
        // Reading "first" with an empty default shows that cancel wrote no value for it.
        assertEquals("", splash.getSharedPreferences("first", Context.MODE_PRIVATE).getString("first", ""))
    }

    @Test
    fun agreeingStoresConfigFlagsAndASecondLaunchSkipsTheDialogAndTheTokenOpensMain() {
        val first = launch()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_btn).performClick()
        // Agreeing fetches both flags from the backend. The wait ends only when both have turned
        // 1.
        waitUntil { UserSession.isOpenRegist == 1 && UserSession.isOpenDangxiao == 1 }
        fadeIn()
        assertEquals(LoginActivity::class.java.name, first.startedClass())

        TestBackend.signIn()
        // The count of dialogs shown so far is taken so that an unchanged count after the second
        // launch proves no new dialog was shown.
        val dialogs = ShadowDialog.getShownDialogs().size
        val second = launch()
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        fadeIn()
        assertEquals(MainActivity::class.java.name, second.startedClass())
    }
}
