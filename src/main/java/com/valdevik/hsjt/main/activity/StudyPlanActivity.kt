/*
 * Loads all of the user's plans in one request and keeps them in plans. The list shows only the
 * plans of the day picked on the calendar, so changing the day filters locally and sends no new
 * request. showDay rebuilds the list from plans and the picked day. Every add, edit or delete ends
 * in loadPlans: a delete reloads on success, and an add or edit reloads when StudyPlanAddActivity
 * returns RESULT_OK.
 */
package com.valdevik.hsjt.main.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.StudyPlanBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.StudyPlanAdapter
import kotlinx.android.synthetic.main.activity_study_plan.*
import java.util.Calendar

/**
 * 学习计划: a calendar with the plans of the picked day. Plans are added for that day, opened,
 * edited and deleted from here; adding and editing happen in StudyPlanAddActivity.
 */
class StudyPlanActivity : BaseActivity() {

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    private val adapter = StudyPlanAdapter()

    // All of the user's plans, as last loaded.
    private var plans: List<StudyPlanBean> = emptyList()

    // The picked day; month counts from 0 as in Calendar.
    private var year = 0
    private var month = 0
    private var day = 0

    override fun getContentView() = R.layout.activity_study_plan

    override fun hasToolbar() = true

    override fun initView() {
        setToolbar("学习计划", true)
        // Today's date seeds the picked day, so showDay has a day to filter by before the calendar
        // is ever touched.
        val today = Calendar.getInstance()
        year = today.get(Calendar.YEAR)
        month = today.get(Calendar.MONTH)
        day = today.get(Calendar.DAY_OF_MONTH)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
    }

    override fun initData() {
        loadPlans()
    }

    override fun setListener() {
        // The listener's month counts from 0 like Calendar's, so it is stored unchanged and
        // shifted by one only when formatted; showDay then filters the plans already loaded.
        calendarView.setOnDateChangeListener { _, y, m, d ->
            year = y
            month = m
            day = d
            showDay()
        }
        btn_add.setOnClickListener {
            // StudyPlanAddActivity reads the day as "year.month.day", with months from 1.
            startActivityForResult(Intent(this, StudyPlanAddActivity::class.java)
                .putExtra("type", 0)
                .putExtra("time", "$year.${month + 1}.$day"), 0)
        }
        // position indexes adapter.data, which holds only the picked day's plans, not the full
        // plans list.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(this, PlanDetailActivity::class.java)
                .putExtra("title", adapter.data[position].title)
                .putExtra("content", adapter.data[position].body))
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            val plan = adapter.data[position]
            when (view.id) {
                R.id.tv_edit -> startActivityForResult(Intent(this, StudyPlanAddActivity::class.java)
                    .putExtra("type", 1)
                    .putExtra("bean", plan), 0)
                R.id.tv_delete -> deletePlan(plan)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out of StudyPlanAddActivity, leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            loadPlans()
        }
    }

    private fun loadPlans() {
        launchNet(api.planAllData(), object : ToastDialogCallback<List<StudyPlanBean>>() {
            override fun onSuccess(result: List<StudyPlanBean>) {
                plans = result
                showDay()
            }
        }, scope)
    }

    private fun deletePlan(plan: StudyPlanBean) {
        // The row is not removed locally; on success all plans are fetched again, so the list
        // matches the server.
        launchNet(api.planDelete(plan.plan_id), object : ToastDialogCallback<String>(dialog = dialog()) {
            override fun onSuccess(result: String) {
                loadPlans()
            }
        }, scope)
    }

    /**
     * Lists the plans whose setting_date falls on the picked day; it starts "yyyy-MM-dd".
     */
    private fun showDay() {
        // Zero padding keeps the key in the same shape as setting_date, e.g. month 0 and day 7 end
        // the key in "-01-07"; an unpadded "-1-7" would never match.
        val key = "%04d-%02d-%02d".format(year, month + 1, day)
        adapter.setList(plans.filter { it.setting_date.startsWith(key) })
    }
}
