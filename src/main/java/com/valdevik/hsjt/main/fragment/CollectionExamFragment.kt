/*
 * Shows the user's collected exams of one exam style as a paged vertical list. newInstance stores
 * the style in the fragment arguments, the lazy type reads it back, and loadData sends it with
 * currentPage to MineApi through launchNet. On success the rows replace or extend the adapter data
 * depending on refresh. After both success and error the status view is set to success and
 * loadFinished gets the outcome.
 */
package com.valdevik.hsjt.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.R
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.bean.CollectionExamBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.CollectionExamAdapter

class CollectionExamFragment : BaseListFragment() {

    companion object Factory {
        /**
         * Example: newInstance(2) stores 2 under the key "type", and each later request sends
         * examStyle = 2.
         */
        fun newInstance(type: Int) = CollectionExamFragment()
            .apply {
                arguments = bundleOf("type" to type)
            }
    }

    /**
     * Read once, on first use. With no arguments or no "type" key it falls back to 0, so a
     * fragment built without newInstance asks for style 0.
     */
    private val type: Int by lazy {
        arguments?.getInt("type", 0) ?: 0
    }

    private val api: MineApi by lazy {
        RetrofitClient.getInstance().create(MineApi::class.java)
    }

    override val mAdapter = CollectionExamAdapter()

    override var openLoading: Boolean = false

    override fun initViewAfterView() {
        super.initViewAfterView()
        // 绘制列表之间的分割线
        ImageLoader.addDivider(recyclerView, mContext, 1F)
    }

    override fun loadData(refresh: Boolean) {
        launchNet(
            caller = this@CollectionExamFragment,
            block = api.showECollectAsync(
                examStyle = type,
                page = currentPage
            ),
            callback = object : ToastDialogCallback<List<CollectionExamBean.Data>>() {
                override fun onSuccess(result: List<CollectionExamBean.Data>) {
                    // Clearing only on refresh means a next-page load appends to what is already
                    // shown instead of replacing it.
                    if (refresh) {
                        mAdapter.data.clear()
                    }
                    mAdapter.addData(result)
                    requireView().findViewById<ViewStatusManager>(R.id.mViewStatusManager)
                        .setStatus(ViewStatusManager.ViewStatus.success)
                    loadFinished(true)
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    loadFinished(false)
                    requireView().findViewById<ViewStatusManager>(R.id.mViewStatusManager)
                        .setStatus(ViewStatusManager.ViewStatus.success)
                }
            },
            scope = scope
        )
    }

    override fun layoutManager() = LinearLayoutManager(context)

}
