/*
 * Lists HomeClassicBean entries from HomeApi.resourceStatisticsAsync on one screen, with both
 * pull-to-refresh and load-more turned off. The base list activity calls loadData, and the results
 * go into the TypeListAdapter that it gets back from getAdapter.
 */
package com.valdevik.hsjt.main.activity

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.HomeClassicBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.TypeListAdapter

class TypeListActivity : BaseListActivity() {
    private val homeApiLazy = lazy { RetrofitClient.instance.create(HomeApi::class.java) }

    override var openRefresh: Boolean = false
    override var openloadMore: Boolean = false

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("选择科目", true)
        // Painting the RecyclerView in the line colour makes that colour show in any space between
        // rows.
        recyclerView.setBackgroundColor(ContextCompat.getColor(this, R.color.line_color))
    }

    override fun loadData(refresh: Boolean) {
        launchNet(homeApi.resourceStatisticsAsync(), object : ToastDialogCallback<List<HomeClassicBean>>() {
            override fun onSuccess(result: List<HomeClassicBean>) {
                // Only success is handled here; a failure sets no error status.
                viewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                // Results are appended without clearing first, so each call to loadData adds its
                // rows after any that are already shown.
                adapter.addData(result)
            }
        }, scope)
    }

    /**
     * Keeping the adapter in a field means getAdapter hands the base class the same instance every
     * time.
     */
    private val adapter: TypeListAdapter = TypeListAdapter()
    override fun getAdapter(): TypeListAdapter = adapter

    override fun layoutManager() = LinearLayoutManager(this)

    private val homeApi: HomeApi
        get() = homeApiLazy.value

    override fun hasToolbar(): Boolean = true

    companion object
}
