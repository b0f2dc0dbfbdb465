/*
 * Shows a paged list of textbooks from VideoApi in a RecyclerView inside a SmartRefreshLayout,
 * with a ViewStatusManager switching between loading, empty, error and success views. The page
 * field is shared state: pull-to-refresh resets it to 1 and load-more advances it before loadData
 * sends it. On a refresh the adapter is cleared before new items are added, and on load-more they
 * are appended. After each request, loadFinished waits 500 ms and then settles the refresh and
 * load-more indicators. If the adapter then has no items, the empty view is shown.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.LearningLibraryBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.LearningLibraryAdapter

class LearningLibraryActivity: BaseActivity(), OnRefreshListener, OnLoadMoreListener {
    private val videoApiLazy: Lazy<VideoApi> =
        lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }
    private val videoApi by videoApiLazy
    private val adapterLazy: Lazy<LearningLibraryAdapter>  = lazy {
        LearningLibraryAdapter()
    }
    private val adapter by adapterLazy
    /**
     * Page sent with each request, starting at 1. Callers must set it before calling loadData,
     * because loadData reads it when it builds the request.
     */
    private var page = 1

    public override fun getContentView() = R.layout.activity_learning_library

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, findViewById<LinearLayout>(R.id.ll_top))
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setOnRefreshListener(this)
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
            .setOnLoadMoreListener(this)
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = adapter
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(activity)



        // Tapping the empty or error view shows loading and reloads with isRefresh true. It
        // requests whatever page currently holds and replaces the list with that result.
        findViewById<ViewStatusManager>(R.id.mViewStatusManager)
            .setListenerForStatusView(
                ViewStatusManager.ViewStatus.empty,
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                            ViewStatusManager.ViewStatus.loading
                        loadData(true)
                    }
                }
            )
        findViewById<ViewStatusManager>(R.id.mViewStatusManager)
            .setListenerForStatusView(
                ViewStatusManager.ViewStatus.error,
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                            ViewStatusManager.ViewStatus.loading
                        loadData(true)
                    }
                }
            )
        // First load: loading is shown, then page 1 is requested and replaces the list.
        findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
            ViewStatusManager.ViewStatus.loading
        loadData(true)

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            finish()
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Page is advanced before the request. For example, after the first load page is 1;
        // reaching the end asks for page 2 and appends it, because isRefresh is false.
        page++
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData(true)
        // Clears the no-more-data flag that an earlier error set through
        // finishLoadMoreWithNoMoreData, so load-more works again after a refresh.
        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).resetNoMoreData()
    }
    /**
     * Runs on the UI thread after a 500 ms delay through uiThread. If either view can no longer be
     * found, it does nothing. A moreData of false (passed from onError) ends load-more with the
     * no-more-data state, and true just closes the load-more indicator.
     */
    private fun loadFinished(moreData: Boolean) {
        uiThread(this, 500) {
            if (findViewById<ViewStatusManager>(R.id.mViewStatusManager) == null ||
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout) == null
            ) {
                return@uiThread
            }
            findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                ViewStatusManager.ViewStatus.success
            findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
                .finishRefresh(100)
            if (!moreData) {
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
                    .finishLoadMoreWithNoMoreData()
            } else {
                findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)
                    .finishLoadMore(200)
            }
            // After the indicators settle, an empty adapter replaces success with the empty view,
            // for example when a refresh returns zero items.
            if (adapter.itemCount == 0) {
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                    ViewStatusManager.ViewStatus.empty
            }
        }
    }
    private fun loadData(isRefresh: Boolean) {
        launchNet(
            this,
            videoApi.getTextbookListAsync(page = page),
            object : ToastDialogCallback<List<LearningLibraryBean>>(){
                override fun onSuccess(result: List<LearningLibraryBean>) {
                    // On a refresh the old items are dropped first, so the result replaces the
                    // list. On load-more the result is appended instead.
                    if (isRefresh) {
                        adapter.data.clear()
                    }
                    // This empty status is overwritten by success a few lines below. The empty
                    // view that stays on screen comes from the itemCount check in loadFinished.
                    if (page == 1 && result.isEmpty()) {
                        findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                            ViewStatusManager.ViewStatus.empty
                    }
                    adapter.addData(result)
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                        ViewStatusManager.ViewStatus.success
                    loadFinished(true)
                }

                // After the base callback's handling, the no-more-data state is set and status
                // goes straight to success, so this path never shows the error view. The delayed
                // check in loadFinished may still switch to empty when the adapter has no items.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                        ViewStatusManager.ViewStatus.success
                }
            },
            scope)
    }
}
