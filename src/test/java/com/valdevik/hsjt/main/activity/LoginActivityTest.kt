/*
 * Exercises sign-in, registration and password reset against TestBackend, which each test starts
 * first and stops afterwards. Small Activity extensions fill EditTexts by id, click views, read
 * the next started activity's class and walk the picture-code dialog through to an SMS code. The
 * tests chain these as a user would, then confirm the outcome on screen, through UserSession, and
 * by calling UserApi's sign-in directly. That sign-in returns code 0 for the current password and
 * 1 for a replaced one.
 */
package com.valdevik.hsjt.main.activity

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.latestToast
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.main.MainActivity
import com.valdevik.hsjt.waitUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Types each text into the field of its id. */
internal fun Activity.fill(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

/**
 * performClick runs only the view's click listener, with no touch events, and returns whether one
 * was set.
 */
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

/** The class name of the activity started last, or null. */
internal fun Activity.startedClass(): String? = shadowOf(this).nextStartedActivity?.component?.className

/** The text of the latest toast; utilcode's ToastUtils puts it in the toast's own view. */
/**
 * Gets an SMS code as a user does on the screens with a picture code: taps "get code", types the
 * code the picture shows (the stand-in drew it) and returns the code the stand-in sent to phone.
 */
internal fun Activity.receiveSmsCode(phone: String): String {
    // tvGetCode must open the dialog before ShadowDialog.getLatestDialog is read; reading it first
    // would return null or an older dialog.
    tap(R.id.tvGetCode)
    val dialog = ShadowDialog.getLatestDialog()
    // Waits until img_code has a drawable, so the picture code for this phone exists before it is
    // read back from TestBackend.server.
    waitUntil { dialog.findViewById<ImageView>(R.id.img_code).drawable != null }
    dialog.findViewById<EditText>(R.id.etPicCode).setText(TestBackend.server.pictureCodeOf(phone))
    dialog.findViewById<TextView>(R.id.tvLogin).performClick()
    // Waits for the send_success toast, so smsCodeOf is read only after the sending step has
    // succeeded.
    waitUntil { latestToast() == getString(R.string.send_success) }
    return TestBackend.server.smsCodeOf(phone)
}

/** Sign-in, registration and the password reset, as a new user goes through them. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Before
    fun setUp() = TestBackend.start()

    @After
    fun tearDown() = TestBackend.stop()

    /**
     * Calls the sign-in endpoint directly, bypassing the screen, and returns only the response
     * code. The tests expect 0 for the current password and 1 for a replaced one.
     */
    private fun signInCode(account: String, password: String) =
        TestBackend.call(TestBackend.userApi.loginAsync(account, password)).code

    @Test
    fun linksOpenTheirScreensWrongPasswordShowsServerMessageSuccessStoresSession() {
        // The account exists before the screen opens, so only the typed password decides the
        // outcome below.
        TestBackend.signUp("reader", "secret1", "13700000000")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // nextStartedActivity removes the start it returns, so each tap is checked right away. Two
        // taps followed by one check would only see the register screen.
        login.tap(R.id.tvRegister)
        assertEquals(RegisterActivity::class.java.name, login.startedClass())
        login.tap(R.id.tvForgotPwd)
        assertEquals(ForgotPwdActivity::class.java.name, login.startedClass())

        login.fill(R.id.etAccount to "reader", R.id.etPwd to "wrong11")
        login.tap(R.id.tvLogin)
        // A wrong password must show the server's message as a toast and leave UserSession signed
        // out.
        waitUntil { latestToast() == "账号或密码错误" }
        assertFalse(UserSession.isLogin())

        // Only the password is retyped; etAccount still holds "reader" from the failed attempt.
        login.fill(R.id.etPwd to "secret1")
        login.tap(R.id.tvLogin)
        // Success finishes LoginActivity and starts MainActivity. UserSession must then hold a
        // non-empty token plus account, phone and a unit that signUp was not given here.
        waitUntil { login.isFinishing }
        assertEquals(MainActivity::class.java.name, login.startedClass())
        assertTrue(UserSession.isLogin() && UserSession.getToken().isNotEmpty())
        assertEquals(listOf("reader", "13700000000", "市委党校"),
            listOf(UserSession.getAccount(), UserSession.getPhone(), UserSession.getUnit()))
    }

    @Test
    fun registerWithPictureAndSmsCodesThenTheAccountSignsIn() {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        screen.fill(R.id.etPhone to "13611112222")
        // etPhone is filled first, and the helper looks up both codes by that same number.
        val code = screen.receiveSmsCode("13611112222")
        screen.fill(R.id.etAccount to "newbie", R.id.etCode to code, R.id.etPwd to "secret1", R.id.etPwd2 to "secret1")
        // cb_agree is set directly, without a click, and both password fields match.
        screen.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        screen.tap(R.id.btRegister)
        waitUntil { screen.isFinishing }
        // A successful registration finishes the screen with register_success, and the new account
        // then signs in with code 0.
        assertEquals(screen.getString(R.string.register_success), latestToast())
        assertEquals(0, signInCode("newbie", "secret1"))
        // The picture code arrives whole through UserApi too.
        val picture = runBlocking { TestBackend.userApi.getPicCodeAsync().await().bytes() }
        // Bytes 1 to 3 of a PNG file are the ASCII letters PNG, after a non-ASCII first byte, so
        // this checks that the endpoint returns a PNG image body.
        assertEquals("PNG", String(picture, 1, 3))
    }

    @Test
    fun resetThroughPictureAndSmsCodesThenOnlyTheNewPasswordSignsIn() {
        TestBackend.signUp("reader", "secret1", "13700000000")
        val screen = Robolectric.buildActivity(ForgotPwdActivity::class.java).setup().get()
        screen.fill(R.id.etAccount to "reader", R.id.etPhone to "13700000000")
        val code = screen.receiveSmsCode("13700000000")
        screen.fill(R.id.etCode to code, R.id.etPwd to "newpass1", R.id.etPwd2 to "newpass1")
        // btRegister is also the submit button on the reset screen.
        screen.tap(R.id.btRegister)
        waitUntil { screen.isFinishing }
        assertEquals(screen.getString(R.string.change_success), latestToast())
        assertEquals(0, signInCode("reader", "newpass1"))
        // Code 1 for the old password shows the reset replaced it rather than adding a second
        // password.
        assertEquals(1, signInCode("reader", "secret1"))
    }
}
