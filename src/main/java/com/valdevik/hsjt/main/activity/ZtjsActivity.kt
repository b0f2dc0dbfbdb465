/*
 * Shows one list fetched from the test-center API, under a header view inflated from head_ztjs, in
 * a screen with a toolbar and a fixed title. BaseListActivity drives it: it reads the adapter,
 * layout manager and load-more flag from here, then calls loadData. The callback in loadData fills
 * the adapter and marks the load as finished.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.ZtjsBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.ZtjsAdapter

class ZtjsActivity : BaseListActivity() {

    override fun hasToolbar(): Boolean = true

    override fun getAdapter(): ZtjsAdapter {
        return adapter
    }

    private val adapter = ZtjsAdapter()
    private val api by lazy {
        RetrofitClient.getInstance()
            .create(TestCenterApi::class.java)
    }

    private var openLoadMore = false
    /**
     * Backed by openLoadMore, which starts false.
     */
    override var openloadMore: Boolean
        get() = openLoadMore
        set(value) {
            openLoadMore = value
        }

    override fun initViewAfterView() {
        super.initViewAfterView()
        adapter.addHeaderView(View.inflate(activity, R.layout.head_ztjs, null))
        setToolbar("专题竞赛", true)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }


    /**
     * Every call sends the same course-type request with argument 3 and no page. On success,
     * clearData decides whether old rows are dropped before result.data is added, and loadFinished
     * always gets false. There is no onError override, so failures get only ToastDialogCallback's
     * own handling.
     */
    override fun loadData(clearData: Boolean) {
        launchNet(api.getCourseTypeAsync(3), object : ToastDialogCallback<ZtjsBean>() {
            override fun onSuccess(result: ZtjsBean) {
                if (clearData) {
                    adapter.data.clear()
                }
                adapter.addData(result.data)
                loadFinished(false)
                viewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)

    }

}
