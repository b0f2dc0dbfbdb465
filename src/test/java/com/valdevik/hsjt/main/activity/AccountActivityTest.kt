/*
 * Covers InfoActivity, ChangePwdActivity and ChangePhoneActivity against TestBackend, with a user
 * signed in before each test under a known account, password and phone. Each test fills fields,
 * taps the confirm view and waits for the screen to finish. It then checks the result by reopening
 * a screen or calling the API, so the values are shown to persist on the server and not only in
 * the form. The password test also walks the order in which the form reports its problems.
 */
package com.valdevik.hsjt.main.activity

import android.widget.EditText
import android.widget.TextView
import com.valdevik.hsjt.R
import com.valdevik.hsjt.TestBackend
import com.valdevik.hsjt.latestToast
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Personal info, change password and change phone, opened from the user centre with no extras. */
@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {
    @Before
    fun setUp() {
        TestBackend.start()
        TestBackend.signIn("tester", "secret1", "13900000000")
    }

    @After
    fun tearDown() = TestBackend.stop()

    private fun openInfo() = Robolectric.buildActivity(InfoActivity::class.java).setup().get()

    private fun InfoActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun infoShowsAccountUnitPhoneAndSavedNameAndEmailPersist() {
        val info = openInfo()
        // Account and phone come from the sign-in in setUp; the unit text is what the server
        // returns for that account.
        assertEquals(listOf("tester", "市委党校", "13900000000"),
            listOf(info.text(R.id.tv_account), info.text(R.id.tv_danwei), info.text(R.id.tv_phone)))
        info.fill(R.id.et_name to "张三", R.id.et_email to "zhang@example.org")
        info.tap(R.id.tv_commit)
        // The screen finishes only after a successful save, so this waits for the server's reply.
        waitUntil { info.isFinishing }
        assertEquals("设置成功", latestToast())
        // A fresh screen must load the saved name and email from the server; the name is polled
        // because it arrives asynchronously.
        val again = openInfo()
        waitUntil { again.text(R.id.et_name) == "张三" }
        assertEquals("zhang@example.org", again.text(R.id.et_email))
    }

    @Test
    fun changedPasswordSignsIn() {
        val screen = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        screen.fill(R.id.et_old_pwd to "secret1", R.id.et_new_pwd to "newpass1", R.id.et_new2_pwd to "newpass1")
        screen.tap(R.id.btConfirm)
        waitUntil { screen.isFinishing }
        assertEquals(screen.getString(R.string.change_success), latestToast())
        // Code 0 on a login with the new password shows the change took effect on the server.
        assertEquals(0, TestBackend.call(TestBackend.userApi.loginAsync("tester", "newpass1")).code)
    }

    @Test
    fun changePasswordHintsNameThePasswordFieldsThenLengthAndMatch() {
        val screen = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        // Each element nests as ((field, value), hint): the hint is the toast shown while that
        // field is still wrong. The order is empty old password, empty new password, empty
        // confirmation, then a new password of five characters, below the minimum of six.
        val steps = listOf(R.id.et_old_pwd to "secret1" to "请输入原密码", R.id.et_new_pwd to "12345" to "请输入新密码",
            R.id.et_new2_pwd to "12345" to screen.getString(R.string.hint_confirm_password),
            R.id.et_new_pwd to "newpass1" to screen.getString(R.string.tips_pwd_min_6))
        // Each tap shows the hint for the first remaining problem, and only then is that field
        // filled, so the order of steps matters.
        for ((field, hint) in steps) {
            screen.tap(R.id.btConfirm)
            waitUntil { latestToast() == hint }
            screen.fill(field)
        }
        // All fields are now filled and long enough, and the only fault left is the confirmation
        // 12345 against newpass1, so the mismatch toast appears and the screen stays open.
        screen.tap(R.id.btConfirm)
        waitUntil { latestToast() == screen.getString(R.string.tips_two_pwd_diff) }
        assertFalse(screen.isFinishing)
    }

    @Test
    fun changePhoneWithTheOldPhonesCodeUpdatesSessionAndInfo() {
        val screen = Robolectric.buildActivity(ChangePhoneActivity::class.java).setup().get()
        // The current phone is filled in from the signed-in account.
        assertEquals("13900000000", screen.findViewById<EditText>(R.id.etPhone).text.toString())
        // The SMS code is requested for the old phone, and the change is confirmed with that code.
        val code = screen.receiveSmsCode("13900000000")
        screen.fill(R.id.etCode to code, R.id.etNewPhone to "13911112222")
        screen.tap(R.id.tvConfirm)
        waitUntil { screen.isFinishing }
        // Both the session and a freshly opened info screen show the new phone, so the change
        // reached local state and the server.
        assertEquals("13911112222", UserSession.getPhone())
        assertEquals("13911112222", openInfo().text(R.id.tv_phone))
    }
}
