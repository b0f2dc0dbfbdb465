/*
 * Shows a paged list of courses for one type code, loaded from HomeApi and rendered through
 * ClassicListAdapter. Callers open it with Starter.start, which stores the type code and title as
 * intent extras that the lazy properties read back. initViewAfterView sets the toolbar and header
 * image, and adds the header only when a type code is present. loadData requests the page in
 * currentPage, wraps each returned item in a ClassicListBean and either replaces the adapter data
 * (refresh) or appends to it. It then reports the outcome through loadFinished.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.ClassicListBean
import com.valdevik.hsjt.bean.MorePartsHistoryBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.hideDivider
import com.valdevik.hsjt.main.adapter.ClassicListAdapter
import com.valdevik.hsjt.widget.RatioImageView

class MorePartsHistoryActivity : BaseListActivity() {

    companion object Starter {
        /**
         * The extra keys written here must match the ones read by the typeCode and title
         * properties below, or both read back as null.
         */
        fun start(context: Context, typeCode: String, title: String) {
            val intent = Intent(context, MorePartsHistoryActivity::class.java).apply {
                putExtra("typeCode", typeCode)
                putExtra("title", title)
            }
            context.startActivity(intent)
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    private val adapter = ClassicListAdapter()
    private val headView by lazy { View.inflate(getActivity(), R.layout.head_theme, null) }
    /**
     * Null when the activity was started without the "typeCode" extra; read lazily so the intent
     * is only consulted on first use.
     */
    private val typeCode by lazy {
        intent.getStringExtra("typeCode")
    }

    private val title by lazy {
        intent.getStringExtra("title")
    }

    override fun getAdapter() = adapter

    override fun layoutManager() = LinearLayoutManager(getActivity())

    override fun hasToolbar() = true

    override fun initViewAfterView() {
        super.initViewAfterView()
        // Falls back to the more_courses string resource when no "title" extra was passed.
        val title = this.title ?: getString(R.string.more_courses)
        setToolbar(title, true)
        headView.apply {
            findViewById<RatioImageView>(R.id.img_big).setImageResource(R.mipmap.ic_more_dsjy)
            findViewById<RatioImageView>(R.id.img_big).setDimensionRatio(690, 260)
        }
        // Without a type code this returns early, so the divider is not hidden and the header is
        // never added; loadData still runs and sends a null typecode.
        typeCode ?: return
        recyclerView.hideDivider(getActivity(), 1f)
        adapter.addHeaderView(headView)
    }

    override fun loadData(isRefresh: Boolean) {
        // currentPage comes from BaseListActivity and selects which page the request returns.
        launchNet(
            api.getDsCourseByTypeAsync(typecode = typeCode, page = currentPage),
            object : ToastDialogCallback<MorePartsHistoryBean>() {
                override fun onSuccess(result: MorePartsHistoryBean) {
                    // On refresh the old rows are cleared first so the new first page replaces
                    // them; otherwise the results are appended after the rows already loaded.
                    if (isRefresh) {
                        adapter.data.clear()
                    }
                    result.list.forEach {
                        // Every item gets the same first argument, 99, before it is added to the
                        // adapter.
                        adapter.addData(ClassicListBean(99, it))
                    }
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
                    loadFinished(true)
                }

                override fun onError(exception: RequestException) {
                    super.onError(exception)
                    // super.onError runs ToastDialogCallback's own error handling first;
                    // loadFinished(false) then reports the failed load to the list base class.
                    loadFinished(false)
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
                }
            }, scope = scope
        )
    }
}
