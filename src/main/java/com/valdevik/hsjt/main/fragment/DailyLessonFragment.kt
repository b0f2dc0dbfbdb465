/*
 * Shows a paged list of courses and publishes a chosen course on the Bus event bus. Each page is
 * requested with the base class's currentPage; a refresh replaces the adapter's rows, and the
 * first non-empty page also publishes its first course, so listeners get a course without a tap.
 * loadFinished passes success or failure back to the base list class. Tapping a row marks it
 * selected and publishes that row's course.
 */
package com.valdevik.hsjt.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.eightbitlab.rxbus.Bus
import com.valdevik.hsjt.addDivider
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.CourseBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.DailyLessonAdapter

class DailyLessonFragment : BaseListFragment() {

    private val api:VideoApi by lazy {
        RetrofitClient.instance.create(VideoApi::class.java)
    }

    override val mAdapter: DailyLessonAdapter = DailyLessonAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        recyclerView.addDivider(mContext,1f)
        // A tap publishes the same CourseBean type as the automatic first-page send, so a receiver
        // sees both the same way.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mAdapter.selectItem(position)
            Bus.send(mAdapter.data[position])
        }
    }

    override fun loadData(refresh:Boolean) {
        launchNet(api.getEveryListAsync(page = currentPage),
            object :ToastDialogCallback<List<CourseBean>>(false){
                override fun onSuccess(result: List<CourseBean>) {
                    // Clearing happens only on success, so a failed refresh leaves the old rows in
                    // place.
                    if (refresh) mAdapter.data.clear()
                    if (result.isNotEmpty()) {
                        mAdapter.addData(result)
                        // the first page also announces its first course
                        if (currentPage == 1) Bus.send(result[0])
                    }
                    // Reports success even for an empty page, so an empty result still counts as a
                    // finished load.
                    loadFinished(true)
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                }
            }, scope)

    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    companion object {
        fun newInstance() = DailyLessonFragment()
    }
}
