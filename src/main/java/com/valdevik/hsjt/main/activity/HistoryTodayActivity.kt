/*
 * Shows a paged list of "on this day" history entries under a header for one day, and opens a
 * player screen for that day's entry. Every fetch goes through loadData, which reads the page,
 * month and day fields and hands the request to launchNet, with results arriving in onSuccess or
 * onError. initView, pull-to-refresh, load-more and the date picker each set those fields before
 * calling loadData, so they are shared state that must be ready before the call. Refresh and the
 * picker start again from page 1 and clear old rows, while load-more advances the page and
 * appends.
 */
package com.valdevik.hsjt.main.activity

import android.widget.DatePicker
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.HistoryDayBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.HistoryTodayPlayActivity
import com.valdevik.hsjt.main.adapter.HistoryTodayAdapter
import com.valdevik.hsjt.widget.MyDatePickerDialog
import kotlinx.android.synthetic.main.activity_history_today.*
import java.util.Calendar

/**
 * 历史上的今天
 */
class HistoryTodayActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener {

    /**
     * Empty day and month are sent as empty query values; the picker fills them and
     * pull-to-refresh empties them again.
     */
    private var day = ""
    private var month = ""
    override fun getContentView() = R.layout.activity_history_today
    /**
     * One-based page index sent with each request; only onLoadMore raises it.
     */
    private var page = 1

    /**
     * With moreData false the footer ends with the no-more-data mark, which onRefresh lifts
     * through resetNoMoreData; with true it just closes.
     */
    private fun loadFinished(moreData: Boolean) {
        uiThread(500) {
            // The views are checked for null because the block runs later through uiThread, when
            // the layout views may no longer be available.
            if (mViewStatusManager != null && mSmartRefreshLayout != null) {
                mViewStatusManager.status = ViewStatusManager.ViewStatus.success
                mSmartRefreshLayout.finishRefresh(100)
                if (!moreData) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    mSmartRefreshLayout.finishLoadMore(200)
                }
            }
        }
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(activity, ll_top)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity)

        //error view click
        mViewStatusManager.setListenerForStatusView(ViewStatusManager.ViewStatus.error) {
            // A retry reloads the current page, month and day and replaces the list.
            mViewStatusManager.status = ViewStatusManager.ViewStatus.loading
            loadData(true, false)
        }

        //刚打开显示loading
        mViewStatusManager.status = ViewStatusManager.ViewStatus.loading
        loadData(true, false)

        imgClose.setOnClickListener { finish() }
        tv_filter.setOnClickListener { openDatePicker() }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page moves before loadData reads it, so after a first load of page 1 a load-more
        // fetches page 2 and appends it to the existing rows.
        page += 1
        loadData(false, false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Pull-to-refresh drops any picked date and loads page 1 with empty month and day,
        // clearing the list; resetNoMoreData re-enables load-more after a failure set the
        // no-more-data mark.
        page = 1
        month = ""
        day = ""
        loadData(true, false)
        mSmartRefreshLayout.resetNoMoreData()
    }


    private fun openDatePicker() {
        val calendar = Calendar.getInstance()
        // The dialog opens on today's date; Calendar.MONTH is zero-based like the picker, so it is
        // passed on unchanged.
        MyDatePickerDialog(
            activity,
            object : MyDatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                    // Picker months are zero-based, so March arrives as 2 and is sent as "3"; the
                    // day needs no shift.
                    month = (monthOfYear + 1).toString()
                    day = dayOfMonth.toString()
                    // The picked day's entry heads a new list from page 1, and its video opens.
                    page = 1
                    loadData(true, true)
                }
            },
            calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
        ).show()
    }

    private fun playVideo(title: String, id: String, image: String, url: String) {
        HistoryTodayPlayActivity.start(activity, title, id, image, url)
    }

    //是否为播放直接播放视频
    private fun loadData(refresh: Boolean, play: Boolean) {
        launchNet(
            api.historyTodayAsync(page = page, month = month, day = day),
            object : ToastDialogCallback<HistoryDayBean>() {
                override fun onSuccess(result: HistoryDayBean) {
                    // The header and list always show the same day; refresh decides whether old
                    // rows are cleared before appending.
                    tv_today_time.text = "${result.today.red_month}月${result.today.red_day}日"
                    // For red_month 3 and red_day 15 the date line reads 3月15日; this line shows
                    // the entry's name.
                    tv_today_time2.text = result.today.redhistory_name
                    if (refresh) {
                        adapter.data.clear()
                    }
                    adapter.addData(result.list)
                    mViewStatusManager.status = ViewStatusManager.ViewStatus.success
                    // Success always reports more data, so only a failed request sets the
                    // no-more-data mark.
                    loadFinished(true)
                    // With play the picked day's video also opens.
                    if (play) {
                        playVideo(result.today.redhistory_name, result.today.rid.toString(), result.today.red_image, result.today.redplay_url)
                    }

                    // Rebound on every success, so a tap plays the entry the header shows.
                    ll_today.setOnClickListener {
                        playVideo(result.today.redhistory_name, result.today.rid.toString(), result.today.red_image, result.today.redplay_url)
                    }
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    // A failure still ends on the list rather than the error view, and its
                    // load-more footer closes with no more data.
                    loadFinished(false)
                    mViewStatusManager.status = ViewStatusManager.ViewStatus.success
                }
            },
            scope
        )


    }

    /**
     * Both are created on first use; initView attaches the adapter before the first load.
     */
    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }
    private val adapter by lazy { HistoryTodayAdapter() }
}
