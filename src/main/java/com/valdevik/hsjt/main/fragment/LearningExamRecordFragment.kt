/*
 * Loads the user's exam records page by page from LearningProgressApi with type "exam", replacing
 * the adapter's list on a refresh and appending otherwise. It also listens on the bus for
 * EventProgressBean and starts over when one arrives. Both paths share currentPage with
 * BaseListFragment, so the bus handler resets it before reloading.
 */
package com.valdevik.hsjt.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.LearningProgressApi
import com.valdevik.hsjt.bean.EventProgressBean
import com.valdevik.hsjt.bean.LearningProgressBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.LearningExamRecordAdapter

/**
 * 自测/竞赛答卷记录: the user's exam records, paged; the exam counterpart of
 * LearningVideoRecordFragment.
 */
class LearningExamRecordFragment : BaseListFragment() {

    private val api by lazy { RetrofitClient.getInstance().create(LearningProgressApi::class.java) }

    override val mAdapter = LearningExamRecordAdapter()

    override fun layoutManager() = LinearLayoutManager(mContext)

    override fun loadData(refresh: Boolean) {
        launchNet(api.learningProgressAsync(type = "exam", page = currentPage), object : ToastDialogCallback<LearningProgressBean>() {
            override fun onSuccess(result: LearningProgressBean) {
                if (refresh) mAdapter.setList(result.list) else mAdapter.addData(result.list)
                // Paging ends when a page's list comes back empty; a failed request ends it too,
                // through onError.
                loadFinished(result.list.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
            }
        }, scope)
    }

    override fun setListener() {
        // A refresh of the progress page reloads the records from page 1, as the video records do.
        Bus.bus.ofType(EventProgressBean::class.java).subscribe {
            // loadData reads currentPage, so without this reset a refresh would fetch whatever
            // later page had been reached and replace the whole list with it.
            currentPage = 1
            loadData(true)
        }.registerInBus(this)
    }
}
