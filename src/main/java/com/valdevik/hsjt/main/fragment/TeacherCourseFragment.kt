/*
 * Lists one speaker's courses page by page in a list built on BaseListFragment. loadData asks
 * HomeApi for the current page, filtered by the speaker code. The callback then clears the adapter
 * on refresh, shows the empty status when the first page has no rows, or else appends the rows and
 * reports success through loadFinished. currentPage, mStatusManager and scope come from the base
 * class.
 */
package com.valdevik.hsjt.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.CourseListAdapter

class TeacherCourseFragment : BaseListFragment() {

    companion object Factory {
        /**
         * The argument key must match the one speakerCode reads back, or the request goes out with
         * an empty lecturer code.
         */
        fun newInstance(speakerCode: String): TeacherCourseFragment {
            return TeacherCourseFragment().apply {
                arguments = bundleOf(
                    "speakerCode" to speakerCode,
                )
            }
        }
    }

    override var openLoading: Boolean = false

    /**
     * This is null when the arguments or the key are missing, and loadData then sends an empty
     * string.
     */
    private val speakerCode by lazy { arguments?.getString("speakerCode") }

    private val courseId by lazy { arguments?.getString("courseId") ?: "" }

    private val api: HomeApi by lazy {
        RetrofitClient.getInstance().create(HomeApi::class.java)
    }

    override val mAdapter: CourseListAdapter = CourseListAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        // Adds a 1f divider between the course rows once the base class has set up recyclerView.
        ImageLoader.addDivider(recyclerView, mContext, 1f)

    }


    /**
     * For example, a refresh of page 1 that returns nothing clears the list, shows the empty
     * status and returns without calling loadFinished. Page 3 returning nothing adds no rows but
     * still calls loadFinished(true).
     */
    override fun loadData(refresh: Boolean) {
        launchNet(
            api.getMainCourseAsync(currentPage, lecturer_code = speakerCode ?: ""),
            object : ToastDialogCallback<List<CourseListBean.Data>>(false) {
                override fun onSuccess(result: List<CourseListBean.Data>) {
                    // Clearing comes before the empty check, so a refresh that returns no rows
                    // also leaves the list empty instead of showing stale rows.
                    if (refresh)
                        mAdapter.data.clear()
                    if (currentPage == 1) {
                        if (result.isEmpty()) {
                            mStatusManager.setStatus(ViewStatusManager.ViewStatus.empty)
                            return
                        }
                    }
                    if (result.isNotEmpty()) {
                        mAdapter.addData(result)
                    }
                    loadFinished(true)
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    // The base toast handling runs first, then the list is told that loading
                    // failed.
                    loadFinished(false)
                }
            }, scope)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
