/*
 * Shows the user's points total and a list from one request. BaseActivity runs initView before
 * initData, so the RecyclerView already has its adapter when the result arrives. The request runs
 * in the activity's scope, which onDestroy cancels, so a late answer runs no callback.
 */
package com.valdevik.hsjt.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.bean.MyIntegralBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.MyIntegralAdapter
import kotlinx.android.synthetic.main.activity_my_integral.*

/**
 * 我的积分: the user's points and, per way of earning them, today's count against its cap.
 */
class MyIntegralActivity : BaseActivity() {

    private val api by lazy { RetrofitClient.getInstance().create(MineApi::class.java) }
    // Starts empty and is filled by setList when the request succeeds.
    private val adapter = MyIntegralAdapter()

    override fun getContentView() = R.layout.activity_my_integral

    override fun hasToolbar() = true

    override fun initView() {
        setToolbar("我的积分", true)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
    }

    override fun initData() {
        // Passing scope ties the request to this screen rather than to the app-wide scope.
        launchNet(api.getIntegralAsync(), object : ToastDialogCallback<MyIntegralBean>() {
            override fun onSuccess(result: MyIntegralBean) {
                tv_total.text = result.total
                adapter.setList(result.list)
            }
        }, scope)
    }
}
