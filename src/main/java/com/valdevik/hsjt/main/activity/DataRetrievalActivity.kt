/*
 * Drives a search form for courses or exam papers and hands the chosen criteria to
 * SearchResultActivity. On start it fetches a subject list into a two-column grid. Bottom sheets
 * set the search type, matching mode and recent-time range, and date dialogs fill the start and
 * stop views. Each option is kept as a "label-code" string: refreshLabels shows the label part,
 * and submitSearch sends the code part. searchMode decides which type list the sheet offers and
 * which type code is submitted.
 */
package com.valdevik.hsjt.main.activity

import android.app.DatePickerDialog
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.dialog.QMUIBottomSheet
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.SubjectBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.access
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.SearchTypeAdapter
import com.valdevik.hsjt.widget.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.activity_data_retrieval.*
import java.util.ArrayList
import java.util.Calendar

class DataRetrievalActivity : BaseActivity() {
    /**
     * Each entry is "label-code"; split("-")[0] is displayed and split("-")[1] is sent, so "6个月-6"
     * shows its label and submits "6".
     */
    private val videoSearchTypes = arrayListOf("课程名称-name", "课程主讲-teacher", "课程关键词-keyword", "课程简介-intro")
    private val examSearchTypes = arrayListOf("试卷名称-name")
    private val matchingTypes = arrayListOf("模糊-like", "精确-accuracy")
    private val timeOptions = arrayListOf("3个月-3", "6个月-6", "12个月-12", "24个月-24", "36个月-36")
    /**
     * Built on first use, which is the first loadSubjects call from initView.
     */
    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    private val searchTypeAdapter = SearchTypeAdapter()
    /**
     * Only "examSearch" is ever compared, so any other value behaves as course search.
     */
    private var searchMode = "courseSearch" // courseSearch-课程 examSearch-试卷

    private var videoSearchType = "课程名称-name" // 课程主讲-teacher 课程关键词-keyword 课程简介-intro
    private var examSearchType = "试卷名称-name"

    private var matchingType = "模糊-like" // 模糊-like 精确-accuracy

    private var timeRange = "36个月-36" // 3个月-3 6个月-6 12个月-12 24个月-24 36个月-36

    /**
     * Updated only by a submit in timeMode "1". In mode "0" these go out with whatever an earlier
     * submit stored, or empty.
     */
    private var startTime = ""
    private var stopTime = ""
    /**
     * The two checkbox clicks in onClick set this and uncheck each other by hand, so exactly one
     * box stays checked.
     */
    private var timeMode = "0" // 0-timeRange 1-startTime,stopTime

    override fun initView() {
        StatusBarUtil.setPaddingSmart(this, mLeftToolbar)
        // Matches the default timeMode "0".
        cb_near_time.isChecked = true
        // The error view's tap loads the subjects again.
        mViewStatusManager.setListenerForStatusView(ViewStatusManager.ViewStatus.error) { loadSubjects() }
        loadSubjects()
    }

    override fun onClick(v: View) {
        when (v.id) {
            bt_search.id -> submitSearch()
            tv_search_type.id -> {
                // Sheet type 1 writes examSearchType and type 2 writes videoSearchType, so the
                // code passed here picks the field the listener assigns.
                if (searchMode == "examSearch")
                    showSelectionSheet(1, "检索类型", examSearchTypes)
                else
                    showSelectionSheet(2, "检索类型", videoSearchTypes)
            }
            tv_search_matching.id -> showSelectionSheet(3, "检索精度", matchingTypes)
            tv_near_time.id -> showSelectionSheet(4, "最近", timeOptions)
            tv_start_time.id -> showDatePicker(tv_start_time)
            tv_stop_time.id -> showDatePicker(tv_stop_time)
            cb_near_time.id -> {
                timeMode = "0"
                cb_near_time.isChecked = true
                cb_search_time.isChecked = false
            }
            cb_search_time.id -> {
                cb_near_time.isChecked = false
                cb_search_time.isChecked = true
                timeMode = "1"
            }
            rb_video.id -> {
                searchMode = "courseSearch"
                refreshLabels()
            }
            rb_exam.id -> {
                searchMode = "examSearch"
                refreshLabels()
            }
        }
    }

    override fun setListener() {
        tv_search_type.setOnClickListener(this)
        tv_search_matching.setOnClickListener(this)
        bt_search.setOnClickListener(this)
        tv_near_time.setOnClickListener(this)
        tv_start_time.setOnClickListener(this)
        tv_stop_time.setOnClickListener(this)

        cb_near_time.setOnClickListener(this)
        cb_search_time.setOnClickListener(this)

        rb_video.setOnClickListener(this)
        rb_exam.setOnClickListener(this)

        mLeftToolbar.setOnClickListener { finish() }
    }

    override fun getContentView() = R.layout.activity_data_retrieval

    private fun showSelectionSheet(type: Int, title: String, list: ArrayList<String>) {
        val builder = QMUIBottomSheet.BottomListSheetBuilder(activity)
        // The sheet's list position must match the index into the same list, because the click
        // handler reads the chosen value back by position.
        builder.setGravityCenter(true).setTitle(title).setAddCancelBtn(true).setAllowDrag(true)
        builder.setOnSheetItemClickListener(object : QMUIBottomSheet.BottomListSheetBuilder.OnSheetItemClickListener {
            override fun onClick(sheet: QMUIBottomSheet, view: View, position: Int, tag: String) {
                sheet.dismiss()
                // position indexes the field's own list rather than the list parameter; this works
                // because each type is always shown with that same list.
                if (type == 1) {
                    examSearchType = examSearchTypes[position]
                } else if (type == 2) {
                    videoSearchType = videoSearchTypes[position]
                } else if (type == 3) {
                    matchingType = matchingTypes[position]
                } else if (type == 4) {
                    timeRange = timeOptions[position]
                }
                // Repaints all three labels from the current fields, not just the one that
                // changed.
                refreshLabels()
            }
        })
        for (data in list) {
            // Only the text before the first hyphen becomes the item, e.g. "模糊-like" shows "模糊".
            builder.addItem(data.split("-")[0])
        }
        builder.build().show()
    }

    private fun loadSubjects() {
        launchNet(
            this@DataRetrievalActivity,
            api
                .subjectAsync(),
            object :
                ToastDialogCallback<SubjectBean>() {
                override fun onSuccess(result: SubjectBean) {
                    mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
                    // Two columns with vertical scrolling switched off on both the view and its
                    // layout manager, so the grid itself never scrolls.
                    mRecyclerView.setHasFixedSize(true)
                    mRecyclerView.isNestedScrollingEnabled = false
                    mRecyclerView.layoutManager =
                        object : GridLayoutManager(
                            activity,
                            2
                        ) {
                            override fun canScrollVertically() = false
                        }
                    mRecyclerView.addItemDecoration(
                        GridSpacingItemDecoration(
                            2,
                            10,
                            true
                        )
                    )
                    mRecyclerView.adapter = searchTypeAdapter
                    // addData appends, and each item's is_sel and type_code are read back in
                    // submitSearch.
                    searchTypeAdapter.addData(result.list)
                }

                override fun onError(e: RequestException) {
                    // On failure the grid is never configured until a retry succeeds.
                    if (mViewStatusManager != null) mViewStatusManager.setStatus(
                        ViewStatusManager.ViewStatus.error
                    )
                }
            },
            scope
        )
    }

    private fun submitSearch() {
        val list = ArrayList<String>()
        // Keeps the type codes of selected grid items in adapter order.
        for (data in searchTypeAdapter.data) {
            if (data.is_sel) list.add(data.type_code)
        }
        var subject = ""
        for ((index, type) in list.withIndex()) {
            subject += type
            // The index check stops a trailing comma: codes A and B give "A,B", one code gives
            // "A", and no selection gives "".
            if (index != list.size - 1) subject += ","
        }

        if (timeMode == "1") {
            var startTime = tv_start_time.text.toString()
            var stopTime = tv_stop_time.text.toString()
            // The date views hold "年-月-日" until a date is picked, since DateSetListener writes
            // digits, so that text counts as unset.
            if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(stopTime) || startTime == "年-月-日" || stopTime == "年-月-日") {
                ToastUtils.showShort("请选择时间")
                return
            }

            this.startTime = startTime
            this.stopTime = stopTime
        }

        // If access returns null for the key text, the search stops here.
        etKey.text.toString().access("请输入检索关键字") ?: return
        // This local shadows the field and holds only the code. "课程主讲-teacher" becomes "teacher",
        // and exam mode replaces it with the exam type code "name".
        var videoSearchType = videoSearchType.split("-")[1]
        if (searchMode == "examSearch") videoSearchType = examSearchType.split("-")[1]
        //课程名称-name 课程主讲-teacher 课程关键词-keyword 课程简介-intro 试卷名称-name
        SearchResultActivity.start(
            activity,
            searchMode,
            etKey.text.toString(),
            videoSearchType,
            subject,
            timeMode,
            timeRange.split("-")[1],
            startTime,
            stopTime,
            matchingType.split("-")[1]
        )
    }

    private fun refreshLabels() {
        // The branches differ only in which type field fills tv_search_type.
        if (searchMode == "examSearch") {
            tv_search_type.text = examSearchType.split("-")[0]
            tv_search_matching.text = matchingType.split("-")[0]
            tv_near_time.text = timeRange.split("-")[0]
        } else {
            tv_search_type.text = videoSearchType.split("-")[0]
            tv_search_matching.text = matchingType.split("-")[0]
            tv_near_time.text = timeRange.split("-")[0]
        }
    }

    private fun showDatePicker(view: TextView) {
        // The dialog opens on today's date, not on the date already shown in the view.
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(
                activity,
                DateSetListener(
                    view
                ),
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH]
        )
        dialog.setCancelable(true)
        dialog.show()
    }

    /**
     * A nested, not inner, class, so it holds only the target TextView and not the activity.
     */
    private class DateSetListener(private val view: TextView) :
            DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker, year: Int, month: Int, dayOfMonth: Int) {
            // DatePicker months start at 0, so one is added. There is no zero padding: month index
            // 2, day 5 of year Y gives "Y-3-5".
            this.view.text = "$year-${(month + 1)}-$dayOfMonth"
        }
    }
}
