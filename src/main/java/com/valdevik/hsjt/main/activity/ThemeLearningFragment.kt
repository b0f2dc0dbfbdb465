/*
 * Shows one full list of ThemeLearningBean items from HomeApi.getKeyListsAsync, with a fixed image
 * header above the rows and load-more turned off. The base list fragment calls loadData. Its
 * callback runs through launchNet on this fragment's scope. On success it fills the adapter and
 * sets the status view to success; on error it stops the refresh spinner and sets the status view
 * to error.
 */
package com.valdevik.hsjt.main.activity

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.ThemeLearningBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.ThemeLearningAdapter
import com.valdevik.hsjt.setShadow

class ThemeLearningFragment : BaseListFragment() {
    /**
     * The Retrofit proxy is built only on the first call through the api getter, not when the
     * fragment is constructed.
     */
    private val apiLazy = lazy { RetrofitClient.instance.create(HomeApi::class.java) }
    
    /**
     * Each request fetches the whole list with no page argument, so there is nothing further to
     * load.
     */
    override var openloadMore: Boolean = false

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("专题学习")
        setLeftLogo()
        recyclerView.setShadow(mContext, 10F)
        // The header is kept apart from the adapter's data list, so clearing that list on refresh
        // leaves the header in place.
        mAdapter.addHeaderView(View.inflate(mContext, R.layout.head_home_theme_img, null))
    }

    override fun loadData(refresh: Boolean) {
        launchNet(api.getKeyListsAsync(), object :
            ToastDialogCallback<List<ThemeLearningBean>>() {
            override fun onSuccess(result: List<ThemeLearningBean>) {
                // The old rows are dropped before the new ones are added, so a refresh that
                // returns 3 items shows 3 rows, not the old rows plus 3.
                if (refresh) {
                    mAdapter.data.clear()
                }
                mAdapter.addData(result)
                loadFinished(false)
                view?.findViewById<ViewStatusManager>(R.id.mViewStatusManager)
                    ?.setStatus(ViewStatusManager.ViewStatus.success)
            }

            override fun onError(e: RequestException) {
                // The refresh animation is ended after a 100 ms delay, so the pull indicator does
                // not keep spinning after a failure.
                view?.findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout)?.finishRefresh(100)
                // Safe lookups because the view may be gone by the time the answer arrives.
                val mViewStatusManager = view?.findViewById<ViewStatusManager>(R.id.mViewStatusManager)
                if (mViewStatusManager != null) {
                    mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.error)
                }
            }
        }, this.scope)
    }

    override val mAdapter = ThemeLearningAdapter()

    override fun layoutManager() = LinearLayoutManager(activity)

    private val api
        get() = apiLazy.value

    override fun hasToolbar() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
