/*
 * A base fragment for paged RecyclerView screens. Subclasses supply the adapter, the layout
 * manager and loadData, then report back through loadFinished or loadError. initView wires the
 * SmartRefreshLayout listeners, the empty and error retry clicks and the first status view, and
 * initData then requests the first page. Refresh resets currentPage to 1 and load-more increments
 * it before calling loadData, so subclasses read currentPage to choose the page. loadFinished and
 * loadError defer their view updates through uiThread, so the views may already be gone when those
 * updates run.
 */
package com.valdevik.hsjt.core.base

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.valdevik.hsjt.core.R
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.glide.GlideApp
import com.valdevik.hsjt.core.widget.ViewStatusManager
import kotlinx.android.synthetic.main.fragment_base_list.*

/**
 * @describe RecyclerView 列表页面
 */
abstract class BaseListFragment : BaseFragment(), OnRefreshListener, OnLoadMoreListener {

    //依赖分页
    protected var currentPage = 1

    //加载动画
    open fun dialog(tips: String = "加载中"): QMUITipDialog {
        //加载动画
        val builder = QMUITipDialog.Builder(mContext)
        // 1 为加载中图标
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
        builder.setTipWord(tips)
        val tipDialog = builder.create()
        tipDialog.setOnDismissListener { dialog -> dialog.dismiss() }
        // The dialog is already showing when it is returned, so callers keep the reference only to
        // dismiss it.
        tipDialog.show()
        return tipDialog
    }

    // This layout must provide mSmartRefreshLayout, mRecyclerView, mViewStatusManager and
    // ll_contain, which the synthetic import resolves by id.
    override fun getLayoutId(): Int = R.layout.fragment_base_list

    override fun initData() {
        // currentPage already starts at 1, so the first load is treated like a refresh.
        loadData(true)
    }

    /**
     * 加载数据
     */
    protected abstract fun loadData(refresh: Boolean)

    // loadFinished and loadError read itemCount to choose between the empty, error and content
    // views, so the adapter must already hold the new data before they run.
    protected abstract val mAdapter: RecyclerView.Adapter<*>

    protected abstract fun layoutManager(): RecyclerView.LayoutManager

    /**
     * 是否开启刷新
     */
    protected open var openRefresh: Boolean = true

    /**
     * 是否开启加载更多
     */
    protected open var openloadMore: Boolean = true
    /**
     * RecyclerView 第一次启动是否开启动画
     */
    protected open var openLoading: Boolean = true

    /**
     * 初始化View
     */
    protected open fun initViewAfterView() {
    }

    override fun initView() {
        // This runs before the flags below are read, so subclasses can change openRefresh,
        // openloadMore and openLoading here.
        initViewAfterView()
        //刷新事件
        if (openRefresh) {
            mSmartRefreshLayout.setOnRefreshListener(this)
        } else {
            // Refresh is switched off outright rather than only left without a listener, so the
            // pull gesture is not offered at all.
            mSmartRefreshLayout.setEnableRefresh(false)
        }
        if (openloadMore) {
            mSmartRefreshLayout.setOnLoadMoreListener(this)
        } else {
            mSmartRefreshLayout.setEnableLoadMore(false)
        }

        mRecyclerView.adapter = mAdapter

        mRecyclerView.layoutManager = layoutManager()
        // Glide image requests are paused while the list is dragged or flinging and resumed once
        // it is idle, and any exception from Glide is swallowed.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                try {
                    if(newState==RecyclerView.SCROLL_STATE_IDLE){ //0 是滑动停止 。1是拖动状态 。 2 是惯性拖动
                        GlideApp.with(this@BaseListFragment.mContext).resumeRequests() //resumeRequests恢复请求
                    }else{
                        //暂停加载图片
                        GlideApp.with(this@BaseListFragment.mContext).pauseRequests()
                    }
                }catch (e:Exception){
                }
            }
        })


        //空状态的点击事件
        mViewStatusManager.setListenerForStatusView(ViewStatusManager.ViewStatus.empty, object : View.OnClickListener {
            // Retrying from the empty view shows loading and reloads as a refresh from page 1.
            override fun onClick(v: View?) {
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
                currentPage = 1
                loadData(true)
            }
        })
        //错误状态的点击事件
        mViewStatusManager.setListenerForStatusView(ViewStatusManager.ViewStatus.error, object : View.OnClickListener {
            // Retrying from the error view works like the empty-view retry and restarts from page
            // 1.
            override fun onClick(v: View?) {
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
                currentPage = 1
                loadData(true)
            }
        })
        //开始打开页面的时候是否需要Loading动画
        if (openLoading) {
            // With openLoading the loading view stays until loadFinished runs; otherwise the list
            // is shown at once.
            mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
        } else {
            mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
        }
    }

    /**
     * 加载完成直接使用这个方法
     * @param moreData 是否还有更多数据
     */
    protected fun loadFinished(moreData: Boolean = true) {
        // The status is set to success first and then replaced by empty when nothing loaded. For
        // example, a refresh with zero items and openLoading true shows the empty view, while with
        // openLoading false an empty list stays visible.
        uiThread (this,500){
            // 视图已销毁时跳过
            if (mViewStatusManager != null && mSmartRefreshLayout != null) {
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                if (openRefresh) {
                    mSmartRefreshLayout.finishRefresh(200)
                }
                if (openloadMore) {
                    if (!moreData) {
                        // The footer now reports no more data and load-more stays off until
                        // onRefresh calls resetNoMoreData.
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                    } else {
                        mSmartRefreshLayout.finishLoadMore(200)
                    }
                }
                if (mAdapter.itemCount == 0 && openLoading) {
                    mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.empty)
                }
            }
        }
    }

    /**
     * 加载失败直接使用这个方法
     */
    protected fun loadError() {
        // This ends both spinners and marks the list as having no more data. The error view only
        // replaces an empty list, so a failed load-more keeps the items already shown.
        loadFinished(false)
        // Posted with the same delay after loadFinished's success status, so the error view shown
        // here replaces it and stays.
        uiThread(this, 500) {
            if (mViewStatusManager != null && mAdapter.itemCount == 0) {
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.error)
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is advanced before the request, so loadData(false) reads the next page number.
        currentPage++
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        currentPage = 1
        loadData(true)
        // This re-enables load-more after an earlier finishLoadMoreWithNoMoreData.
        mSmartRefreshLayout.resetNoMoreData()
    }

    //网络状态View
    protected val mStatusManager
        get() = mViewStatusManager

    //内容容器
    protected val llContain: LinearLayout
    get() = ll_contain

    //列表
    protected val recyclerView
    get() = mRecyclerView

    //刷新布局
    protected val smartRefreshView
        get() = mSmartRefreshLayout

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
