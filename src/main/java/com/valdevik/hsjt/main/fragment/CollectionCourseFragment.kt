/*
 * Shows the user's collected courses as a paged vertical list. loadData asks MineApi, through
 * launchNet, for the page held in currentPage. The callback then replaces or appends the adapter
 * rows depending on refresh, sets the status view to success and reports the outcome to
 * loadFinished. The API proxy is built lazily on the first request and reused after that.
 */
package com.valdevik.hsjt.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.R
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.bean.CollectionCourseBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.CollectionCourseAdapter

class CollectionCourseFragment: BaseListFragment() {

    /**
     * Created on the first loadData call rather than at construction, then kept for as long as
     * this fragment instance lives.
     */
    private val api: MineApi by lazy {
        RetrofitClient.getInstance().create(MineApi::class.java)
    }

    override val mAdapter = CollectionCourseAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        // 绘制列表之间的分割线
        ImageLoader.addDivider(recyclerView, mContext, 1F)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            caller = this@CollectionCourseFragment,
            block = api.showCourseCollectAsync(
                page = currentPage
            ),
            callback = object : ToastDialogCallback<List<CollectionCourseBean.Data>>() {
                override fun onSuccess(result: List<CollectionCourseBean.Data>) {
                    // A refresh drops all earlier rows first, so rows from before the refresh are
                    // not kept; otherwise the new page is appended after them.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    requireView().findViewById<ViewStatusManager>(R.id.mViewStatusManager)
                        .setStatus(ViewStatusManager.ViewStatus.success)
                    loadFinished(true)
                }

                // The error path also sets success, so both outcomes leave the status view in the
                // same state and only the flag given to loadFinished differs.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                    requireView().findViewById<ViewStatusManager>(R.id.mViewStatusManager)
                        .setStatus(ViewStatusManager.ViewStatus.success)
                }
            },
            scope = scope
        )
    }

    override fun layoutManager() = LinearLayoutManager(context)

}
