/*
 * Lists red pavilions page by page, optionally filtered by province, on top of BaseListActivity's
 * paging. A popup grid lists the provinces, with a "全部" entry first whose id is empty. Picking an
 * entry resets currentPage to 1, stores its p_id in provinceId and reloads the list. loadData
 * sends provinceId and currentPage with every request. The same popAddressAdapter is filled by
 * loadProvinces and bound by setupPopup, so the province data can arrive before or after the popup
 * is built.
 */
package com.valdevik.hsjt.main.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.AddressBean
import com.valdevik.hsjt.bean.RedPavilionBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.PopAddressAdapter
import com.valdevik.hsjt.main.adapter.RedPavilionAdapter

class RedPavilionActivity : BaseListActivity() {
    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("红色展馆", true)
        mFilte.visibility = View.VISIBLE
        mTvFilte.text = "按照地区筛选"
        mFilte.setOnClickListener {
            // popup stays null until setupPopup has run; a tap before then does nothing.
            if (popup != null) {
                popup!!.show(mFilte)
            }
        }
        loadProvinces()
        setupPopup()
    }

    /**
     * With refresh true, the old rows are cleared inside the success callback, so the list stays
     * on screen until new data arrives. A failed refresh leaves it unchanged.
     */
    override fun loadData(refresh: Boolean) {
        launchNet(
            api.getRedPavilionAsync(p_id = provinceId, page = currentPage),
            object : ToastDialogCallback<List<RedPavilionBean>>() {
                override fun onSuccess(result: List<RedPavilionBean>) {
                    if (refresh) {
                        adapter.data.clear()
                        adapter.notifyDataSetChanged()
                    }
                    // An empty first page shows the empty status and ends the refresh animation
                    // after 100 ms. loadFinished is not called in this branch.
                    if (currentPage == 1 && result.isEmpty()) {
                        findViewById<ViewStatusManager>(R.id.mViewStatusManager).status = ViewStatusManager.ViewStatus.empty
                        findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh(100)
                    } else {
                        // Later pages are appended, so an empty later page only adds nothing and
                        // reports loadFinished(true).
                        adapter.addData(result)
                        findViewById<ViewStatusManager>(R.id.mViewStatusManager).status = ViewStatusManager.ViewStatus.success
                        loadFinished(true)
                    }
                }

                // A failure still sets the success status, so rows loaded earlier stay visible
                // instead of an error view.
                override fun onError(e: RequestException) {
                    findViewById<SmartRefreshLayout>(R.id.mSmartRefreshLayout).finishRefresh(100)
                    loadFinished(false)
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).status = ViewStatusManager.ViewStatus.success
                }
            }, scope
        )
    }

    private fun loadProvinces() {
        launchNet(
            api.getProvinceListAsync(),
            object : ToastDialogCallback<ArrayList<AddressBean>>() {
                override fun onSuccess(result: ArrayList<AddressBean>) {
                    // Clearing first keeps repeated loads from stacking duplicate provinces.
                    popAddressAdapter.data.clear()
                    result.apply {
                        // The "全部" entry's empty id equals provinceId's initial value, so choosing
                        // it gives the same unfiltered request as the first load.
                        add(0, AddressBean("全部", ""))
                        popAddressAdapter.addData(this)
                    }
                }
            }, scope
        )
    }

    @SuppressLint("WrongConstant")
    private fun setupPopup() {
        val view = View.inflate(activity, R.layout.pop_address, null)
        // The popup opens below the anchor with no arrow, no offsets, zero edge protection and a
        // 0.2 background dim.
        popup = QMUIPopups.popup(activity)
            .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
            .animStyle(QMUIPopup.ANIM_AUTO)
            .arrow(false)
            .edgeProtection(QMUIDisplayHelper.dp2px(activity, 0))
            .offsetX(QMUIDisplayHelper.dp2px(activity, 0))
            .offsetYIfBottom(QMUIDisplayHelper.dp2px(activity, 0))
            .dimAmount(0.2f)
            .view(view)
        val rv = view.findViewById<RecyclerView>(R.id.rv)
        view.findViewById<ImageView>(R.id.img_close).setOnClickListener {
            popup?.dismiss()
        }
        // The provinces are laid out three per row.
        rv.layoutManager = GridLayoutManager(activity, 3)
        rv.adapter = popAddressAdapter
        popAddressAdapter.setOnItemClickListener { _, _, position ->
            // A new region starts again at page 1.
            currentPage = 1
            provinceId = popAddressAdapter.data[position].p_id
            // The filter label shows the chosen province's name, so it reads "全部" after the all
            // entry is picked.
            mTvFilte.text = popAddressAdapter.data[position].province
            loadData(true)
            popup!!.dismiss()
        }
    }

    override fun getAdapter(): RedPavilionAdapter = adapter

    override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(activity)

    override fun hasToolbar(): Boolean {
        return true
    }

    override var openEmpty = false
    private var popup: QMUIPopup? = null
    private val api by lazy { RetrofitClient.instance.create(HomeApi::class.java) }
    /**
     * Sent as p_id on every request; empty until a province is chosen.
     */
    private var provinceId: String = ""
    private val adapter = RedPavilionAdapter()
    /**
     * Shared between loadProvinces, which fills it, and the popup's RecyclerView, which shows it
     * and reports taps by position.
     */
    private val popAddressAdapter = PopAddressAdapter()
}
