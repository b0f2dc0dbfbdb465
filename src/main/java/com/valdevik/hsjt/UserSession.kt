package com.valdevik.hsjt

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.valdevik.hsjt.bean.ConfigBean

/**
 * The signed-in user's session, kept in SharedPreferences so it survives restarts. Every read goes
 * to the stored value at call time, so a value saved a moment ago is seen at once.
 *
 * Members are reached through the companion (`UserSession.getToken()`), or through instance for
 * the few that callers ask of an object.
 */
class UserSession private constructor() {

    /**
     * The session token; the same value as the companion's token().
     */
    fun token(): String = Companion.token()

    /**
     * The account; the same value as the companion's account().
     */
    fun account(): String = Companion.account()

    /**
     * The stored "top unvise" flag, or null when none was stored.
     */
    fun isTopUnvise(): String? = prefs.getString(KEY_TOP_UNVISE, null)

    companion object {
        // Renaming the file starts every user from an empty session.
        private const val PREFS_NAME = "user_session"

        private const val KEY_TOKEN = "token"
        private const val KEY_ACCOUNT = "account"
        // The key names are the stored format; renaming one makes its saved value unreadable.
        private const val KEY_LOGGED_IN = "logged_in"
        private const val KEY_PHONE = "phone"
        private const val KEY_COLLEGE_NAME = "college_name"
        private const val KEY_SEARCH_HISTORY = "search_history"
        private const val KEY_APP_TYPE = "app_type"
        private const val KEY_UNIT_FLAG = "unit_flag"
        private const val KEY_TIPS_FLAG = "tips_flag"
        private const val KEY_ORGANIZER_FLAG = "organizer_flag"
        private const val KEY_ALBUM = "album"
        private const val KEY_CURRENT_ALBUM = "current_album"
        private const val KEY_FIRST_SUBJECT = "first_subject"
        // Read by the instance member isTopUnvise, which gives null when nothing is stored.
        private const val KEY_TOP_UNVISE = "is_top_unvise"
        private const val KEY_OPEN_DANGXIAO = "is_open_dangxiao"
        private const val KEY_OPEN_REGIST = "is_open_regist"
        private const val KEY_CONFIG = "config"

        /**
         * The object form of the session, for callers that ask `UserSession.instance.token()`.
         */
        val instance: UserSession by lazy { UserSession() }

        // Fetched on each use. Android hands back the same cached object per name within a
        // process.
        private val prefs: SharedPreferences
            get() = AppContext.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        // A missing key reads as "".
        private fun read(key: String): String = prefs.getString(key, "") ?: ""

        private fun write(key: String, value: String?) {
            // apply updates memory at once, so a read right after sees the value; the disk write
            // follows in the background. A null value removes the key.
            prefs.edit().putString(key, value).apply()
        }

        // ---- token: token, getToken(), token(), setToken() are one stored value ----

        /**
         * The session token, "" when signed out.
         */
        @get:JvmName("tokenProperty")
        @set:JvmName("tokenProperty")
        var token: String
            get() = read(KEY_TOKEN)
            set(value) = write(KEY_TOKEN, value)

        // Same stored value as token, token() and setToken().
        fun getToken(): String = read(KEY_TOKEN)

        fun token(): String = read(KEY_TOKEN)

        // Passing null removes the token, so it reads "" again.
        fun setToken(token: String?) = write(KEY_TOKEN, token)

        // ---- account: account, getAccount(), account(), setAccount() are one stored value ----

        /**
         * The signed-in account, "" when signed out.
         */
        @get:JvmName("accountProperty")
        val account: String
            get() = read(KEY_ACCOUNT)

        fun getAccount(): String = read(KEY_ACCOUNT)

        fun account(): String = read(KEY_ACCOUNT)

        fun setAccount(account: String?) = write(KEY_ACCOUNT, account)

        // ---- logged-in flag: isLogin, isLogin(), isLoggedIn, loggedIn and setLoggedIn() are one
        // stored value ----

        @get:JvmName("isLoginProperty")
        val isLogin: Boolean
            get() = readLoggedIn()

        // Every logged-in accessor reads and writes the one boolean key.
        fun isLogin(): Boolean = readLoggedIn()

        @get:JvmName("isLoggedInProperty")
        @set:JvmName("isLoggedInProperty")
        var isLoggedIn: Boolean
            get() = readLoggedIn()
            set(value) = writeLoggedIn(value)

        @get:JvmName("loggedInProperty")
        @set:JvmName("loggedInProperty")
        var loggedIn: Boolean
            get() = readLoggedIn()
            set(value) = writeLoggedIn(value)

        fun setLoggedIn(loggedIn: Boolean) = writeLoggedIn(loggedIn)

        // False when never stored, so a fresh install starts signed out.
        private fun readLoggedIn(): Boolean = prefs.getBoolean(KEY_LOGGED_IN, false)

        private fun writeLoggedIn(value: Boolean) {
            prefs.edit().putBoolean(KEY_LOGGED_IN, value).apply()
        }

        // ---- phone: setPhone() and savePhone() write what getPhone() reads ----

        fun getPhone(): String = read(KEY_PHONE)

        fun setPhone(phone: String?) = write(KEY_PHONE, phone)

        // Same as setPhone.
        fun savePhone(phone: String?) = write(KEY_PHONE, phone)

        // ---- college name, which is also the unit shown on the profile ----

        fun getCollegeName(): String = read(KEY_COLLEGE_NAME)

        // getUnit reads this same key.
        fun setCollegeName(collegeName: String?) = write(KEY_COLLEGE_NAME, collegeName)

        /**
         * The user's unit: the college name stored at sign-in.
         */
        fun getUnit(): String = read(KEY_COLLEGE_NAME)

        // ---- search history ----

        /**
         * The saved search terms as a JSON list, "" after the history was cleared, or null when
         * nothing was ever saved.
         */
        fun getSearchHistory(): String? = prefs.getString(KEY_SEARCH_HISTORY, null)

        // Saving null removes the key, so getSearchHistory returns null again; saving "" is kept
        // as "".
        fun saveSearchHistory(json: String?) = write(KEY_SEARCH_HISTORY, json)

        // ---- flags: 0 unless stored ----

        fun getAppType(): Int = prefs.getInt(KEY_APP_TYPE, 0)

        fun getUnitFlag(): Int = prefs.getInt(KEY_UNIT_FLAG, 0)

        fun tipsFlag(): Int = prefs.getInt(KEY_TIPS_FLAG, 0)

        fun organizerFlag(): Int = prefs.getInt(KEY_ORGANIZER_FLAG, 0)

        // ---- the subject picked in the classification list ----

        fun setAlbum(album: String?) = write(KEY_ALBUM, album)

        // getTypeCode and subjectCode read this key, not the one setAlbum writes.
        fun setCurrentAlbum(album: String?) = write(KEY_CURRENT_ALBUM, album)

        // subjectName and currentTitle both read this key.
        fun setFirstSubject(firstSubject: String?) = write(KEY_FIRST_SUBJECT, firstSubject)

        /**
         * The type code of the current subject: the current album.
         */
        fun getTypeCode(): String = read(KEY_CURRENT_ALBUM)

        /**
         * The code of the current subject: the current album.
         */
        val subjectCode: String
            get() = read(KEY_CURRENT_ALBUM)

        /**
         * The name of the current subject: the first subject picked with it.
         */
        val subjectName: String
            get() = read(KEY_FIRST_SUBJECT)

        /**
         * The title of the current subject, shown as a screen title.
         */
        val currentTitle: String
            get() = read(KEY_FIRST_SUBJECT)

        // ---- user identity sent by some requests: the account ----

        fun getUserCode(): String = read(KEY_ACCOUNT)

        // The account again, the same value as getUserCode().
        fun userId(): String = read(KEY_ACCOUNT)

        // ---- switches from the server's config ----

        var isOpenDangxiao: Int
            get() = prefs.getInt(KEY_OPEN_DANGXIAO, 0)
            set(value) {
                prefs.edit().putInt(KEY_OPEN_DANGXIAO, value).apply()
            }

        var isOpenRegist: Int
            get() = prefs.getInt(KEY_OPEN_REGIST, 0)
            set(value) {
                prefs.edit().putInt(KEY_OPEN_REGIST, value).apply()
            }

        // ---- the server's config document, stored as JSON ----

        /**
         * The config saved by setConfig, or null when none was stored.
         */
        fun getConfig(): ConfigBean? =
            prefs.getString(KEY_CONFIG, null)?.let { Gson().fromJson(it, ConfigBean::class.java) }

        // Written and read with Gson. A field absent from the stored JSON comes back null despite
        // its non-null type.
        fun setConfig(config: ConfigBean) = write(KEY_CONFIG, Gson().toJson(config))
    }
}
