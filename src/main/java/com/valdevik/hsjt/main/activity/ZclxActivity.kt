/*
 * Shows a paged list of exams for one course type, chosen by swiping a banner that holds one image
 * per course type, and narrowed by a year-range filter popup. All loading goes through loadData,
 * which reads the shared typeCode, filterText and pageIndex fields. Banner selection, the filter
 * popup and the refresh layout change those fields and then call loadData. The course types come
 * from loadCourseTypes, which fills the banner and picks the first type code, so no exam request
 * is made until it succeeds.
 */
package com.valdevik.hsjt.main.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.youth.banner.listener.OnPageChangeListener
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.addDivider
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.CourseTypeBean
import com.valdevik.hsjt.bean.ExamListBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.BannerAdapter
import com.valdevik.hsjt.main.adapter.ExamListAdapter
import kotlinx.android.synthetic.main.activity_zclx.*

class ZclxActivity : BaseActivity(), OnRefreshListener, OnLoadMoreListener,
    OnPageChangeListener {

    // Its data list is cleared on refresh and appended to on load-more, so it holds every page
    // loaded since the last refresh.
    private val adapter: ExamListAdapter by lazy { ExamListAdapter() }
    // Filled by loadCourseTypes with one URL per course type, in the same order as courseTypes, so
    // a banner position also indexes courseTypes.
    private val bannerImages = ArrayList<String>()
    private val api: HomeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    // Starts at 1, is set back to 1 on refresh and goes up by one on each load-more.
    private var pageIndex = 1
    // While this is empty, loadData makes no request.
    private var typeCode = ""
    private var filterPopup: QMUIPopup? = null
    private val filterView: View by lazy { View.inflate(activity, R.layout.layout_tag_flow, null) }
    // An empty value means no year filter; otherwise it holds a range such as "2019-2021".
    private var filterText = ""
    private var courseTypes: List<CourseTypeBean> = ArrayList()

    override fun getContentView() = R.layout.activity_zclx

    override fun hasToolbar() = true

    override fun initView() {
        setToolbar("同步自测", true)
        mSmartRefreshLayout.setOnRefreshListener(this)
        mSmartRefreshLayout.setOnLoadMoreListener(this)

        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        mViewStatusManager.setListenerForStatusView(ViewStatusManager.ViewStatus.empty) {
            mViewStatusManager.status = ViewStatusManager.ViewStatus.loading
            loadData(true)
        }
        mViewStatusManager.setListenerForStatusView(ViewStatusManager.ViewStatus.error) {
            mViewStatusManager.status = ViewStatusManager.ViewStatus.loading
            loadData(true)
        }
        mRecyclerView.addDivider(activity, 1f)
        (banner1 as com.youth.banner.Banner<String, BannerAdapter>).setAdapter(BannerAdapter(bannerImages, 6))
        banner1.setScrollTime(200).isAutoLoop(false).setBannerGalleryEffect(60, 10)

        // The loadData call below finds typeCode still empty, so it only sets the success status;
        // the real first load happens once the course types arrive.
        loadCourseTypes()
        mViewStatusManager.status = ViewStatusManager.ViewStatus.loading
        loadData(true)
        banner1.addOnPageChangeListener(this)
        // Consumes clicks so they don't reach the views underneath
        view.setOnClickListener { }

        setupFilterPopup()
        ll_filte.setOnClickListener {
            filterPopup?.show(tv_filte)
        }
    }

    // The refresh path clears the list before adding the results. Both the success and error paths
    // hide the click-blocking overlay and set the success status. An error calls
    // loadFinished(false), which stops further load-more until the next refresh.
    private fun loadData(isRefresh: Boolean) {
        if (isRefresh) pageIndex = 1
        if (TextUtils.isEmpty(typeCode)) {
            mViewStatusManager.status = ViewStatusManager.ViewStatus.success
            return
        }
        // The overlay stays visible while the request runs, so taps cannot start another filter or
        // page change.
        view.visibility = View.VISIBLE
        launchNet(
            api.getExamListByTypeCodeAsync(exam_type_code = typeCode, total_date = filterText, page = pageIndex),
            object : ToastDialogCallback<List<ExamListBean>>() {
                override fun onSuccess(result: List<ExamListBean>) {
                    view.visibility = View.GONE
                    if (isRefresh) {
                        adapter.data.clear()
                    }
                    adapter.addData(result)
                    loadFinished(true)
                    mViewStatusManager.status = ViewStatusManager.ViewStatus.success
                }

                override fun onError(e: RequestException) {
                    super.onError(e)
                    view.visibility = View.GONE
                    loadFinished(false)
                    mViewStatusManager.status = ViewStatusManager.ViewStatus.success
                }
            },
            getScope()
        )
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadData(true)
        // Clears the no-more-data state that an earlier failed load may have set, so load-more
        // works again.
        mSmartRefreshLayout.resetNoMoreData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        pageIndex++
        loadData(false)
    }

    // Runs after a 500 ms delay, so the views may already be gone. The null check stops the block
    // in that case. With moreData false, load-more is switched off until onRefresh calls
    // resetNoMoreData.
    private fun loadFinished(moreData: Boolean) {
        uiThread(500) {
            if (mViewStatusManager == null || mSmartRefreshLayout == null) {
                return@uiThread
            }
            mViewStatusManager.status = ViewStatusManager.ViewStatus.success
            mSmartRefreshLayout.finishRefresh(100)
            if (!moreData) {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
            } else {
                mSmartRefreshLayout.finishLoadMore(200)
            }
        }
    }

    // Each type's type_img is put into the URL pattern to give that type's banner image.
    private fun loadCourseTypes() {
        launchNet(
            api.getCourseTypeAsync(course_type = 1),
            object : ToastDialogCallback<List<CourseTypeBean>>() {
                override fun onSuccess(result: List<CourseTypeBean>) {
                    courseTypes = result
                    result.forEach { bean ->
                        bannerImages.add(String.format("http://www.coursehost.example/mobile/%s.jpg", bean.type_img))
                    }
                    banner1.setCurrentItem(2)
                    banner1.adapter.notifyDataSetChanged()

                    // Reads index 1, so the list needs at least two entries; the first exam load
                    // follows 500 ms later.
                    typeCode = result[1].type_code
                    uiThread(500) {
                        loadData(true)
                    }
                }
            },
            getScope()
        )
    }

    override fun onPageSelected(position: Int) {
        // Works because courseTypes and bannerImages have the same order, so position 0 is the
        // first course type.
        typeCode = courseTypes[position].type_code
        uiThread(500) {
            loadData(true)
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // Always starts with "全部" (all), followed by one "start年-end年" entry for each date range in
    // the user config, or "全部" alone if there is no config.
    private fun buildFilterOptions(): MutableList<String> {
        val list = ArrayList<String>()
        list.add("全部")
        if (UserSession.getConfig() == null) {
            return list
        }
        val userBase = UserSession.getConfig()!!
        for (item in userBase.course_type_date_list) {
            list.add(item.start_date + "年-" + item.end_date + "年")
        }
        return list
    }

    private fun setupFilterPopup() {
        filterPopup = QMUIPopups.popup(activity)
            .preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
            .animStyle(QMUIPopup.ANIM_GROW_FROM_CENTER)
            .arrow(false)
                .edgeProtection(QMUIDisplayHelper.dp2px(activity, 0))
                .offsetX(QMUIDisplayHelper.dp2px(activity, 0))
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(activity, 0))
            .dimAmount(0.2f)
                .view(filterView)

        val mFlowLayout = filterView.findViewById<TagFlowLayout>(R.id.mFlowLayout)
        val mVals = buildFilterOptions()
        val mAdapter: TagAdapter<String> = object : TagAdapter<String>(mVals) {
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                t: String?
            ): View? {
                val tv = LayoutInflater.from(activity).inflate(
                    R.layout.item_history,
                    mFlowLayout,
                    false
                ) as TextView
                tv.text = t
                return tv
            }
        }
        mFlowLayout.setAdapter(mAdapter)
        // The list is rebuilt on each click, so a position maps to the same label only while the
        // user config is unchanged.
        mFlowLayout.setOnTagClickListener(
            TagFlowLayout.OnTagClickListener { _, position, _ ->
                filterText = buildFilterOptions()[position].replace("年", "")
                if (filterText == "全部") {
                    filterText = ""
                }
                // The label keeps its "年" characters, while filterText keeps only the numbers.
                tv_filte.text = buildFilterOptions()[position]
                filterPopup?.dismiss()
                loadData(true)
                false
            })
    }

}
