/*
 * Shows a paged list of results analysis entries and opens a detail screen when one is tapped.
 * Each call to loadData runs fetchResults, which requests the page in currentPage. The reply is
 * filtered to entries whose examStyle parses to an integer above 2, and those rows are appended to
 * the adapter. Both the success and the error callback report back through loadFinished and set
 * the status view.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.addDivider
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.ResultsAnalysisBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.ResultsAnalysisAdapter
import com.valdevik.hsjt.R

class ResultsAnalysisActivity : BaseListActivity() {

    /**
     * Built lazily, so the Retrofit service is only created when the first page is fetched.
     */
    private val api by lazy {
        RetrofitClient.getInstance().create(HomeApi::class.java)
    }

    private val adapter: ResultsAnalysisAdapter = ResultsAnalysisAdapter()
    override fun getAdapter(): ResultsAnalysisAdapter = adapter

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun hasToolbar(): Boolean = true

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(getString(R.string.results_analysis), true)
        recyclerView.addDivider(activity, 1f)
    }

    /**
     * The refresh flag is ignored. Whether old rows are dropped depends only on currentPage being
     * 1 in onSuccess.
     */
    override fun loadData(refresh: Boolean) {
        fetchResults()
    }

    private fun fetchResults() {
        // The request runs in the activity's scope. The callback below is the only place the
        // adapter is changed.
        launchNet(api.resultsAnalysisAsync(page = currentPage), object : ToastDialogCallback<List<ResultsAnalysisBean>>() {
            override fun onSuccess(result: List<ResultsAnalysisBean>) {
                // The first page replaces the old rows.
                if (currentPage == 1) {
                    adapter.data.clear()
                }
                // The rows are filtered here, so a page can add fewer rows than the server sent,
                // or none at all.
                val list = mutableListOf<ResultsAnalysisBean>()
                result.forEach { bean ->
                    try {
                        // For example, examStyle "3" is kept and "2" is dropped. A value such as
                        // "abc" makes toInt throw, and the catch below skips that entry.
                        if (bean.examStyle.toInt() > 2) {
                            list.add(bean)
                        }
                    } catch (e: Exception) {
                        // entries whose exam style is not a number are skipped
                    }
                }
                adapter.addData(list)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
                loadFinished(true)
            }

            // super.onError runs first, then loadFinished(false) tells the list base class that
            // this page failed.
            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)
    }

    override fun setListener() {
        // Position indexes adapter.data, which holds only beans added in onSuccess, so the cast
        // matches the stored type.
        adapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val bean = adapter.data[position] as ResultsAnalysisBean
            ResultsAnalysisDetailActivity.start(activity, bean)
        }
    }

}
