/*
 * Shows the exam calendar as one unpaged list. loadData, called with a refresh flag, requests the
 * calendar through launchNet on the activity's scope. On success the callback replaces or appends
 * the adapter's rows and marks the status view successful; on error it leaves the rows as they are
 * and switches the status view to error.
 */
package com.valdevik.hsjt.main.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.CalendarBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.ExamCalendarAdapter

class ExamCalendarActivity : BaseListActivity() {

    /**
     * Load-more is turned off because getCalendarAsync takes no page argument, so one response
     * carries the whole calendar.
     */
    override var openloadMore: Boolean = false

    private val api: TestCenterApi by lazy { RetrofitClient.instance.create(TestCenterApi::class.java) }

    private val adapter: ExamCalendarAdapter = ExamCalendarAdapter()
    override fun getAdapter(): ExamCalendarAdapter = adapter
    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun hasToolbar(): Boolean = true

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("月历", true)
    }

    override fun loadData(isRefresh: Boolean) {
        launchNet(
            this, api.getCalendarAsync(), object : ToastDialogCallback<List<CalendarBean.Calendar>>() {
                override fun onSuccess(result: List<CalendarBean.Calendar>) {
                    // The list is cleared only on refresh, so a repeated refresh does not
                    // duplicate rows; with isRefresh false the result is appended after the
                    // existing rows.
                    if (isRefresh) adapter.data.clear()
                    adapter.addData(result)
                    // loadFinished ends the refresh and shows the empty view for an empty list.
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).status = ViewStatusManager.ViewStatus.success
                    loadFinished(false)
                }

                override fun onError(e: RequestException) {
                    // The base handling in super.onError runs before the status view is set to
                    // error.
                    super.onError(e)
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).status = ViewStatusManager.ViewStatus.error
                }
            },scope
        )
    }

}
