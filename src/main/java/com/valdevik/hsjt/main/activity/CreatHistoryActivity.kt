/*
 * Lists past generated exams page by page, from one of two TestCenterApi endpoints chosen by the
 * type extra. start() passes the type, and loadData picks the request and sends currentPage. Each
 * response is appended to CreatHistoryAdapter, and loadFinished then reports the result to the
 * base list activity.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.addDivider
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.CreatExamBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.CreatHistoryAdapter

class CreatHistoryActivity : BaseListActivity() {
    companion object {
        /**
         * type picks the history source: 2 loads showExamAsync, any other value loads
         * showRandomExamAsync.
         */
        fun start(context: Context, type: Int) {
            val intent = Intent(context, CreatHistoryActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        recyclerView.addDivider(this, 1f)
        setToolbar("历史记录", true)
    }

    override fun loadData(refresh: Boolean) {
        // Both endpoints take the same page argument. A type of 2 requests showExamAsync, and so
        // does a missing extra, because the default is 2.
        val request =
            if (type == 2) api.showExamAsync(page = currentPage) else api.showRandomExamAsync(
                page = currentPage
            )
        launchNet(request, object : ToastDialogCallback<List<CreatExamBean.Data>>() {
            override fun onSuccess(result: List<CreatExamBean.Data>) {
                // Clearing here follows the refresh flag rather than a page check. A refresh drops
                // the old rows, while a next-page load appends to them.
                if (refresh) adapter.data.clear()
                adapter.addData(result)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)

                loadFinished(true)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
                // The status view is set to success even on error, so rows that were already
                // loaded stay on screen.
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)
    }

    private val api by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }
    override fun getAdapter(): CreatHistoryAdapter = adapter
    private val adapter = CreatHistoryAdapter()
    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(this)
    override fun hasToolbar(): Boolean = true
    /**
     * Read once on first access and fixed for the life of the activity.
     */
    private val type by lazy { intent.getIntExtra("type", 2) }
}
