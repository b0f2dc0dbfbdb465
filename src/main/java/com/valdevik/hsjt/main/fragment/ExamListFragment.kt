/*
 * Pages the user's papers from HomeApi into an ExamListAdapter through BaseListFragment. loadData
 * asks for currentPage with the type argument, replaces the list on a refresh or appends on later
 * pages, and tells loadFinished whether more may follow. The type comes from newInstance's
 * arguments and is read once, on first use.
 */
package com.valdevik.hsjt.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.ExamListBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.ExamListAdapter

/**
 * The user's papers, paged: type "0" those still in progress, "1" the finished ones.
 */
class ExamListFragment : BaseListFragment() {

    companion object Factory {
        fun newInstance(type: String) = ExamListFragment().apply {
            arguments = bundleOf("type" to type)
        }
    }

    /**
     * With no arguments or no type key, the request is sent with an empty type.
     */
    private val type by lazy { arguments?.getString("type") ?: "" }
    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    override val mAdapter = ExamListAdapter()

    override fun layoutManager() = LinearLayoutManager(mContext)

    override fun loadData(refresh: Boolean) {
        launchNet(api.getNotAnswerExamListAsync(page = currentPage, type = type), object : ToastDialogCallback<List<ExamListBean>>() {
            override fun onSuccess(result: List<ExamListBean>) {
                if (refresh) mAdapter.setList(result) else mAdapter.addData(result)
                // An empty page reports that there is no more data, so paging stops at the first
                // page that returns nothing; a failed request also stops it.
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        }, scope)
    }
}
