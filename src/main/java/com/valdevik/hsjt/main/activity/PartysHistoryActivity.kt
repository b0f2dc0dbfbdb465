/*
 * Shows a single-column list of history entries from one HomeApi request, with an image header
 * above the rows and a top bar that fades in as the list scrolls. initView wires the list, header,
 * refresh and status views, then starts the first load. loadData sends the result into the
 * adapter, and loadFinished then closes the refresh and load-more indicators. The page counter and
 * the adapter's rows are shared by onRefresh, onLoadMore and the network callbacks.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.PartsHistoryBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.PartsHistoryAdapter
import com.valdevik.hsjt.widget.RecycerScrollListener
import kotlinx.android.synthetic.main.activity_theme.*
import kotlinx.android.synthetic.main.head_theme.view.*
import kotlin.math.roundToInt

class PartysHistoryActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    private val api by lazy {
        RetrofitClient.getInstance().create(HomeApi::class.java)
    }

    private val headView by lazy { View.inflate(activity, R.layout.head_theme, null) }

    val adapter: PartsHistoryAdapter = PartsHistoryAdapter()

    /**
     * Starts at 1, is reset to 1 on refresh and is incremented on load-more; it is read only by
     * the empty-result check in loadData.
     */
    private var page = 1

    private val manager: GridLayoutManager by lazy { GridLayoutManager(activity, 1) }

    private fun loadData(refresh: Boolean) {
        // The request always asks for the same fixed argument and ignores page, so a refresh
        // replaces the rows.
        launchNet(api.getDsCourseAsync(4), object : ToastDialogCallback<PartsHistoryBean>() {
            override fun onSuccess(result: PartsHistoryBean) {
                // A refresh drops the old rows before the new ones are added; a load-more appends
                // after the existing rows.
                if (refresh) adapter.data.clear()
                if (page == 1 && result.list.isEmpty())
                    mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.empty)
                adapter.addData(result.list)
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                // Passing true keeps load-more open rather than marking the list as finished.
                loadFinished(true)

            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // Passing false marks the list as having no more data until onRefresh calls
                // resetNoMoreData.
                loadFinished(false)
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)
    }

    private fun loadFinished(moreData: Boolean) {
        // Runs 500 ms later and checks that both views are non-null before using them; refresh
        // finishes after 100 ms and load-more after 200 ms.
        uiThread(500L) {
            if (mViewStatusManager != null && mSmartRefreshLayout != null) {
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                mSmartRefreshLayout.finishRefresh(100)
                if (!moreData) mSmartRefreshLayout.finishLoadMoreWithNoMoreData() else mSmartRefreshLayout.finishLoadMore(200)
            }
        }
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, ll_top)
        headView.img_big.setImageResource(R.mipmap.ic_dsxxjy)
        // Gives the header image a 750:500 (3:2) shape.
        headView.img_big.setDimensionRatio(750, 500)
        mRecyclerView.setBackgroundColor(Color.parseColor("#ffffff"))
        mRecyclerView.layoutManager = manager
        mRecyclerView.adapter = adapter
        adapter.addHeaderView(headView)
        mSmartRefreshLayout.setOnRefreshListener(this)
        // With load-more off, only pull-to-refresh and the error-view click start later loads.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mViewStatusManager.setListenerForStatusView(ViewStatusManager.ViewStatus.error, View.OnClickListener {
            mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
            loadData(true)
        })
        mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
        loadData(true)
        imgClose.setOnClickListener {
            finish()
        }
        // Fade the top bar in as the list scrolls
        mRecyclerView.addOnScrollListener(RecycerScrollListener(mRecyclerView, SizeUtils.dp2px(48f).toFloat(), object : RecycerScrollListener.EventListener {
            override fun onOffsetChange(showPercent: Float) {
                // Examples: showPercent 0.2 gives alpha 0, 0.5 gives 128 (127.5 rounded), and 0.9
                // or more gives 255. The bar jumps from 0 to about 77 at 0.3. mutate() keeps the
                // change off other users of the same drawable state.
                if (showPercent < 0.9f) {
                    val alpha = if (showPercent < 0.3f) 0 else (showPercent * 255).roundToInt()
                    ll_top.background.mutate().setAlpha(alpha)
                } else {
                    ll_top.background.mutate().setAlpha(255)

                }
            }
        }))

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        loadData(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        loadData(true)
        // Clears any no-more-data state left by an earlier failed load.
        mSmartRefreshLayout.resetNoMoreData()
    }

    public override fun getContentView(): Int {
        return R.layout.activity_theme
    }

    companion object Launcher {
        /**
         * Opens the screen with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, PartysHistoryActivity::class.java))
        }

    }
}
