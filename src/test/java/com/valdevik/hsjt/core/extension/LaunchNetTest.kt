/*
 * Runs UserApi calls through launchNet against a local BackendServer and records which callbacks
 * fire, in what order and with what payload. setUp starts the server and points Initial at it
 * through a system property before init. It then registers an account with a phone code, so every
 * test begins with a known account; tearDown stops the server and clears the property. run idles
 * the main looper until onComplete arrives or ten seconds pass, because the callbacks only arrive
 * while that looper is idled here.
 */
package com.valdevik.hsjt.core.extension

import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.bean.UserBean
import com.valdevik.hsjt.core.Initial
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.network.CommonData
import com.valdevik.hsjt.server.BackendServer
import kotlinx.coroutines.Deferred
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * UserApi run by launchNet through RetrofitClient against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class LaunchNetTest {
    private lateinit var server: BackendServer
    /**
     * Lazy, so the Retrofit service is created only after setUp has called Initial.init with the
     * server's address.
     */
    private val api by lazy { RetrofitClient.getInstance().create(UserApi::class.java) }

    /** What one request reported, in order. */
    class Outcome<T> : BaseCallback<T>() {
        val events = mutableListOf<String>()
        var data: T? = null
        var error: RequestException? = null
        /**
         * Each callback appends a tag, so a test can assert the exact sequence: next then complete
         * on success, error then complete on failure.
         */
        override fun onNext(result: T) { data = result; events += "next" }
        override fun onError(e: RequestException) { error = e; events += "error" }
        override fun onComplete() { events += "complete" }
    }

    private fun <T> run(block: Deferred<CommonData<T>>): Outcome<T> {
        val outcome = Outcome<T>()
        launchNet(block, outcome)
        // The deadline keeps a lost completion from hanging the test; on timeout the outcome is
        // returned as it stands and the assertions fail.
        val end = System.currentTimeMillis() + 10_000
        while ("complete" !in outcome.events && System.currentTimeMillis() < end) {
            // Runs what has been posted to the main looper so far; the short sleep gives the
            // request time to progress between passes.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return outcome
    }

    @Before
    fun setUp() {
        server = BackendServer.start()
        // Set before init, so the calls reach the local server and not the address passed to init.
        System.setProperty(Initial.BACKEND_PROPERTY, server.baseUrl())
        Initial.init(RuntimeEnvironment.getApplication(), "https://www.backend.example")
        // Registration needs the code issued for that phone, so the code request must come first.
        val code = run(api.getPhoneCodeAsync("13800000001")).data!!
        assertEquals(listOf("next", "complete"), run(api.registerAsync("alice", "13800000001", code, "secret1")).events)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(Initial.BACKEND_PROPERTY)
    }

    @Test
    fun signInGivesTokenAndWrongPasswordReportsServerMessage() {
        val ok: Outcome<UserBean> = run(api.loginAsync("alice", "secret1"))
        assertEquals(listOf("next", "complete"), ok.events)
        assertTrue(ok.data!!.token.isNotEmpty())
        assertEquals("13800000001", ok.data!!.phone)

        val wrong: Outcome<UserBean> = run(api.loginAsync("alice", "nope"))
        assertEquals(listOf("error", "complete"), wrong.events)
        // The server's own message text comes through as the exception message, and no data is
        // delivered.
        assertEquals("账号或密码错误", wrong.error!!.message)
        assertNull(wrong.data)
    }

    @Test
    fun unknownTokenComesOutAsCodeNine() {
        val outcome = run(api.changePwdAsync(token = "forged", account = "alice", password = "secret1", newpassword = "x1234567"))
        // A token the server never issued surfaces as error code 9 on the RequestException.
        assertEquals(9, outcome.error!!.code)
    }

    @Test
    fun unreachableServerReportsRequestFailure() {
        // With the server stopped the connection fails, which is reported as code -100 instead of
        // a server code and is still followed by onComplete.
        server.stop()
        val outcome: Outcome<UserBean> = run(api.loginAsync("alice", "secret1"))
        assertEquals(listOf("error", "complete"), outcome.events)
        assertEquals(-100, outcome.error!!.code)
    }
}
