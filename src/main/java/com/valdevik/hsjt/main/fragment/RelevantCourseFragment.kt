/*
 * Pages the courses related to one course from VideoApi into a CourseListAdapter. loadData sends
 * currentPage with the courseId from create's arguments, replaces the list on a refresh or appends
 * otherwise, and tells loadFinished whether more pages may follow.
 */
package com.valdevik.hsjt.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.CourseListAdapter

/**
 * 相关课程: the courses related to one course, paged.
 */
class RelevantCourseFragment : BaseListFragment() {

    companion object Factory {
        fun create(courseId: String) = RelevantCourseFragment().apply {
            arguments = bundleOf("courseId" to courseId)
        }
    }

    /**
     * Read once, on first use; with no argument, the request goes out with an empty courseId.
     */
    private val courseId by lazy { arguments?.getString("courseId") ?: "" }
    private val api by lazy { RetrofitClient.getInstance().create(VideoApi::class.java) }

    override val mAdapter = CourseListAdapter()

    override fun layoutManager() = LinearLayoutManager(mContext)

    override fun loadData(refresh: Boolean) {
        launchNet(api.relevantCourseAsync(page = currentPage, courseId = courseId), object : ToastDialogCallback<List<CourseListBean.Data>>() {
            override fun onSuccess(result: List<CourseListBean.Data>) {
                if (refresh) mAdapter.setList(result) else mAdapter.addData(result)
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                // After the parent callback's own handling, a failed request ends loading as if no
                // more pages followed.
                loadFinished(false)
            }
        }, scope)
    }
}
