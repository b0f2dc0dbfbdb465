/*
 * Shows a paged list of daily practice exams under a header card for the newest exam. During view
 * setup it requests the newest exam to fill the header, then attaches the header to the adapter.
 * The base list class drives paging by calling loadData with a refresh flag and keeping
 * currentPage. Each page's results go into the adapter, and tapping the header card opens that
 * exam.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager

import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.ExamDetailBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.activity.exam.ExamActivity
import com.valdevik.hsjt.main.adapter.DailyPraticeAdapter

class DailyPracticeActivity: BaseListActivity() {

    private val homeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    /**
     * Inflated once with no parent; the same instance is given to the adapter and later filled by
     * loadHeadInfo.
     */
    private val headView by lazy { View.inflate(activity, R.layout.head_daily_practice, null) }

    private val adapter = DailyPraticeAdapter()

    override fun hasToolbar() = true

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("每日一练", true)

        // The request is asynchronous, so the header is attached empty and its texts are set when
        // the response arrives.
        loadHeadInfo()

        adapter.addHeaderView(headView)

    }

    override fun loadData(refresh: Boolean) {

        // The page number comes from currentPage in the base class; loadFinished reports the
        // outcome back to it.
        launchNet(homeApi.getDailyPracticeListAsync(page = currentPage), object : ToastDialogCallback<List<ExamDetailBean>>(){
            override fun onSuccess(result: List<ExamDetailBean>) {
                // A refresh clears the old rows, so the first page replaces the list while later
                // pages append.
                if(refresh){
                    adapter.data.clear()
                }
                adapter.addData(result)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
                loadFinished(true)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
                // The error path also sets the success status, so the list stays visible after a
                // failed page.
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)
    }


    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    override fun getAdapter(): DailyPraticeAdapter {
        return adapter
    }

    private fun loadHeadInfo() {
        launchNet(homeApi.getDailyPracticeNewAsync(), object : ToastDialogCallback<ExamDetailBean>(){
            override fun onSuccess(result: ExamDetailBean) {
                headView.findViewById<TextView>(R.id.tv_title).text = result.exam_name
                headView.findViewById<TextView>(R.id.tv_time).text = String.format("更新日期：%s", result.exam_date)
                headView.findViewById<CardView>(R.id.layout).setOnClickListener {
                    ExamActivity.startWithId(activity, result.exam_id, 0)
                }
            }
        }, scope)
    }

}
