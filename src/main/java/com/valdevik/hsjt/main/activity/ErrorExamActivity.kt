/*
 * Shows a list of ErrorExamBean.Data items on top of BaseListActivity, with a toolbar and a 1f
 * divider between rows. loadData asks TestCenterApi for the page given by currentPage and adds the
 * results to ErrorExamAdapter, clearing it first when isRefresh is true. It then sets the status
 * view to success and reports the outcome through loadFinished.
 */
package com.valdevik.hsjt.main.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.addDivider
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.ErrorExamBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.ErrorExamAdapter

/**
 * <pre>
 *     desc   : 错题列表
 * </pre>
 */
class ErrorExamActivity : BaseListActivity() {

    private val api: TestCenterApi by lazy {
        RetrofitClient.getInstance().create(TestCenterApi::class.java)
    }
    private val adapter = ErrorExamAdapter()

    override var openloadMore: Boolean = false
    override var openRefresh: Boolean = false

    override fun hasToolbar(): Boolean = true

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(this)

    override fun getAdapter(): ErrorExamAdapter = adapter

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(getString(R.string.ctzj), true)
        recyclerView.addDivider(this, 1f)
    }

    override fun loadData(isRefresh: Boolean) {
        launchNet(
            api.getErrPapersAsync(typeCode = "", page = currentPage),
            callback = object : ToastDialogCallback<List<ErrorExamBean.Data>>() {
                override fun onSuccess(result: List<ErrorExamBean.Data>) {
                    if (isRefresh) {
                        // A refresh replaces the rows; otherwise the new page is appended, so 10
                        // existing rows plus a 10-item page gives 20.
                        getAdapter().data.clear()
                    }
                    getAdapter().addData(result)
                    // The status view is looked up by id on each callback, so the layout must
                    // contain R.id.mViewStatusManager.
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
                    loadFinished(true)
                }

                override fun onError(e: RequestException) {
                    // super.onError keeps ToastDialogCallback's own error handling, then
                    // loadFinished(false) reports the failure to the base list.
                    super.onError(e)
                    loadFinished(false)
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
                }
            },
            scope = scope
        )
    }

}
