/*
 * Lists subjects from a single endpoint on the list screen provided by BaseListActivity, with
 * load-more turned off. When the launching intent carries a non-empty type extra, the toolbar
 * title changes and the adapter switches to select mode.
 */
package com.valdevik.hsjt.main.activity

import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.HomeClassicBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.HomeClassicAdapter

class HomeClassicActivity : BaseListActivity() {

    companion object

    /**
     * Load-more is off for this list.
     */
    protected override var openloadMore = false

    override fun hasToolbar() = true

    override fun initViewAfterView() {
        super.initViewAfterView()
        val title = getString(R.string.all_the_subjects)
        setToolbar(title, true)
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.line_color))
        // When a type is present, the title set just above is replaced.
        if (!TextUtils.isEmpty(type)) {
            LogUtils.e("选择试卷类型")
            setToolbar("选择科目", true)
            adapter.enableSelectMode()
        }
    }


    private val homeApi by lazy {
        RetrofitClient.getInstance().create(HomeApi::class.java)
    }

    /**
     * Read from the intent on first use in initViewAfterView; a missing extra becomes empty, which
     * keeps the normal browse mode.
     */
    private val type by lazy { intent.getStringExtra("type") ?: "" }

    /**
     * Every load replaces the whole list; a failed one shows the error view, whose tap loads again.
     */
    override fun loadData(refresh: Boolean) {
        // The refresh flag is not used, because the endpoint takes no paging arguments.
        launchNet(homeApi.resourceStatisticsAsync(), object : ToastDialogCallback<List<HomeClassicBean>>() {
            override fun onSuccess(result: List<HomeClassicBean>) {
                adapter.setList(result)
                loadFinished()
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadError()
            }
        }, scope)
    }

    override fun getAdapter() = adapter

    override fun layoutManager() = LinearLayoutManager(this)

    /**
     * It is created with the activity rather than lazily, so every getAdapter call returns this
     * one instance.
     */
    private val adapter = HomeClassicAdapter()
}
