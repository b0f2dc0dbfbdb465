/*
 * Lists the courses of one kind, chosen by the type string given to newInstance, as a paged list
 * with a divider between rows. loadData asks the video API for currentPage of that type. On
 * success, a refresh first clears the old rows, then the new page is appended and the status view
 * and loadFinished are updated. On an error, only loadFinished(false) follows the base callback.
 */
package com.valdevik.hsjt.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.addDivider
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.CourseListAdapter

class MyCourseFragment : BaseListFragment() {
    companion object {
        /**
         * The type travels in the arguments bundle under the "type" key. The lazy type property
         * reads it back on first use, after the fragment has its arguments.
         */
        fun newInstance(type: String): MyCourseFragment {
            val fragment = MyCourseFragment()
            fragment.arguments = bundleOf("type" to type)
            return fragment
        }
    }

    /**
     * If there are no arguments or no "type" entry, requests are sent with an empty type.
     */
    private val type by lazy {
        arguments?.getString("type") ?: ""
    }

    private val api by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }
    override val mAdapter = CourseListAdapter()

    override fun initViewAfterView() {
        super.initViewAfterView()
        recyclerView.addDivider(mContext, 1f)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    override fun loadData(isClear: Boolean) {
        launchNet(api.courseProgressAsync(
            page = currentPage,
            type = type),
            object : ToastDialogCallback<List<CourseListBean.Data>>(false) {
                override fun onSuccess(result: List<CourseListBean.Data>) {
                    // On a refresh the old rows are dropped before this page is added. On a
                    // load-more call they stay and the new rows follow them.
                    if (isClear) {
                        mAdapter.data.clear()
                    }
                    if (currentPage == 1 && result.isEmpty()) {
                        requireView().findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                            ViewStatusManager.ViewStatus.empty
                    }
                    mAdapter.addData(result)
                    requireView().findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                        ViewStatusManager.ViewStatus.success
                    loadFinished(true)
                }

                // The base ToastDialogCallback error handling runs first, then the list's loading
                // state is ended as failed.
                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                }
            }, scope)
    }
}
