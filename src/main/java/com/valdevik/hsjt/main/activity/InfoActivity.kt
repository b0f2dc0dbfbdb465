/*
 * Shows the signed-in user's account, unit and phone from UserSession as fixed text, and loads the
 * name and email from the server into editable fields. Tapping commit sends the edited name and
 * email back as a JSON string and closes the screen once the server accepts it.
 */
package com.valdevik.hsjt.main.activity

import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.UserApi
import com.valdevik.hsjt.bean.InfoBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import org.json.JSONObject

/**
 * 描述：个人信息
 */
class InfoActivity : BaseActivity() {
    /**
     * UserApi is created from the shared Retrofit client on first use, by the fetch in initData or
     * the update in submitInfo.
     */
    private val userApiLazy: Lazy<UserApi> =
        lazy { RetrofitClient.getInstance().create(UserApi::class.java) }
    private val userApi by userApiLazy


    override fun getContentView(): Int = R.layout.activity_info

    override fun initView() {
        setToolbar("个人信息", true)
        findViewById<TextView>(R.id.tv_account).text = UserSession.getAccount()
        findViewById<TextView>(R.id.tv_danwei).text = UserSession.getUnit()
        findViewById<TextView>(R.id.tv_phone).text = UserSession.getPhone()
    }

    override fun setListener() {
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            submitInfo()
        }
    }

    override fun initData() {
        // The two fields are filled only in onSuccess, so if the fetch fails they keep whatever
        // the layout holds.
        launchNet(this, userApi.selectUserInfoAsync(), object : ToastDialogCallback<InfoBean>() {
            override fun onSuccess(result: InfoBean) {
                findViewById<EditText>(R.id.et_name).setText(result.username)
                findViewById<EditText>(R.id.et_email).setText(result.email)
            }
        }, scope)
    }

    override fun hasToolbar(): Boolean  = true

    private fun submitInfo(){
        // The three keys go to the server as one JSON string through the data parameter; sex is
        // not read from any view.
        val json = JSONObject()
        json.put("username", findViewById<EditText>(R.id.et_name).text.toString())
        json.put("email", findViewById<EditText>(R.id.et_email).text.toString())
        json.put("sex", "")

        // finish runs only on success, so a failed update leaves the screen open with the edited
        // text still in place.
        launchNet(this, userApi.updateUserInfoAsync(data = json.toString()), object : ToastDialogCallback<Any>() {
            override fun onSuccess(result: Any) {
                ToastUtils.showShort("设置成功")
                finish()
            }
        }, scope)
    }
}
