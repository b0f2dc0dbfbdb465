/*
 * Shows course learning-progress records as a paged list. loadData asks the progress API for the
 * currentPage page of type "course" through launchNet, scoped to this fragment's scope. The
 * callback then updates the adapter, sets the status view and reports the outcome through
 * loadFinished. An EventProgressBean posted on the bus resets the page to 1 and calls initData, so
 * another screen can force a fresh load.
 */
package com.valdevik.hsjt.main.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.LearningProgressApi
import com.valdevik.hsjt.bean.EventProgressBean
import com.valdevik.hsjt.bean.LearningProgressBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.LearningVideoRecordAdapter

class LearningVideoRecordFragment : BaseListFragment() {
    private val api by lazy {
        RetrofitClient.getInstance().create(LearningProgressApi::class.java)
    }
    override val mAdapter = LearningVideoRecordAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(mContext)
    }

    /**
     * isClear separates a refresh from a load-more. It only decides how the rows are written,
     * because the page number comes from currentPage as the base class left it.
     */
    override fun loadData(isClear: Boolean) {
        launchNet(api.learningProgressAsync(type = "course",
            page = currentPage),
            object : ToastDialogCallback<LearningProgressBean>() {
                override fun onSuccess(result: LearningProgressBean) {
                    // A refresh replaces the old rows with the new page; a load-more call keeps
                    // them and appends.
                    if (isClear) mAdapter.setList(result.list) else mAdapter.addData(result.list)
                    requireView().findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                        ViewStatusManager.ViewStatus.success
                    loadFinished(true)
                }

                override fun onError(e: RequestException) {
                    // The base callback's error handling runs before this fragment stops the
                    // loading state with loadFinished(false).
                    super.onError(e)
                    loadFinished(false)
                    requireView().findViewById<ViewStatusManager>(R.id.mViewStatusManager).status =
                        ViewStatusManager.ViewStatus.success
                }
            }, scope)
    }

    override fun setListener() {
        // Every EventProgressBean triggers a reload from page 1. registerInBus(this) files the
        // subscription under this fragment as its key.
        Bus.bus.ofType(EventProgressBean::class.java).subscribe {
            currentPage = 1
            initData()
        }.registerInBus(this)
    }
}
