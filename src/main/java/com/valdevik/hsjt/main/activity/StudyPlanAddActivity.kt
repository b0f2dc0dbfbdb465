/*
 * Screen that either adds a study plan for a given day or edits an existing one, chosen by the
 * intent's "type" extra (0 adds and reads a dotted "time" string, 1 edits the StudyPlanBean passed
 * as "bean"). initData must fill settingDates, and in edit mode mStudyPlanBean, before the button
 * set up in setListener can send anything. The button checks both text fields, then calls planAdd
 * or planApply. When either call succeeds, loadPlanAndFinish fetches all plans, returns the one
 * whose date matches settingDates as the "result" extra, and finishes.
 */
package com.valdevik.hsjt.main.activity

import android.app.Activity
import android.content.Intent
import android.widget.Button
import android.widget.EditText
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.StudyPlanBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import java.util.Calendar

class StudyPlanAddActivity : BaseActivity() {
    /**
     * Set in both branches of initData. Add mode also sends it to planAdd, and both modes compare
     * it with the refetched plans' dates in loadPlanAndFinish.
     */
    private lateinit var settingDates: String



    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    private lateinit var mStudyPlanBean: StudyPlanBean

    override fun getContentView(): Any? = R.layout.activity_study_plan_add
    override fun initView() {
    }

    override fun initData() {
        if (getOperationType() == 0) {
            val time = intent.getStringExtra("time")
            // The "time" extra is expected as year.month.day. The middle part is a one-based
            // month, hence the "- 1", since Calendar.MONTH counts from zero. A missing part or a
            // non-numeric part throws here.
            val split = time.split(".")
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, split[0].toInt())
            calendar.set(Calendar.MONTH, split[1].toInt() - 1)
            calendar.set(Calendar.DAY_OF_MONTH, split[2].toInt())
            // Zeroing the time of day makes the formatted string end in 00:00:00, the same form
            // loadPlanAndFinish builds from the server dates. Milliseconds are left as they are,
            // but the default millis2String pattern does not show them.
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            settingDates = TimeUtils.millis2String(calendar.timeInMillis)
            findViewById<Button>(
                R.id.btn_add_plan
            ).setText("添加")
            setToolbar("添加学习计划", true)
        } else {
            findViewById<Button>(
                R.id.btn_add_plan
            ).setText("修改")
            setToolbar("修改学习计划", true)
            mStudyPlanBean = intent.getSerializableExtra("bean") as StudyPlanBean
            // replace removes every ".0" in the string, so a server value ending in " 00:00:00.0"
            // is cut to " 00:00:00", the form used for matching later.
            settingDates = mStudyPlanBean.setting_date.replace(".0", "")
            findViewById<EditText>(R.id.et_title).setText(mStudyPlanBean.title)
            findViewById<EditText>(R.id.et_content).setText(mStudyPlanBean.body)
        }
    }

    override fun setListener() {
        findViewById<Button>(R.id.btn_add_plan).setOnClickListener {
            val title = findViewById<EditText>(R.id.et_title).text
            // The text is an Editable and isEmpty only rejects zero length, so a title made only
            // of spaces still passes.
            if (title.isEmpty()) {
                ToastUtils.showShort("请输入标题")
                return@setOnClickListener
            }

            val content = findViewById<EditText>(R.id.et_content).text
            if (content.isEmpty()) {
                ToastUtils.showShort("请输入内容")
                return@setOnClickListener
            }

            // A "type" other than 0 or 1 passes validation but sends no request.
            if (getOperationType() == 0) {
                addPlan()
            } else if (getOperationType() == 1) {
                updatePlan()
            }
        }
    }

    private fun addPlan() {
        launchNet(
            this,
            api.planAdd(
                settingDates,
                findViewById<EditText>(R.id.et_title).text.toString(),
                findViewById<EditText>(R.id.et_content).text.toString()
            ),
            object : ToastDialogCallback<String>() {
                override fun onSuccess(result: String) {
                    loadPlanAndFinish()
                }
            },
            getScope()
        )
    }

    /**
     * Identifies the plan by plan_id from mStudyPlanBean, which initData sets only when type is 1.
     * The date cannot be changed here.
     */
    private fun updatePlan() {
        launchNet(
            this,
            api.planApply(
                mStudyPlanBean.plan_id,
                findViewById<EditText>(R.id.et_title).text.toString(),
                findViewById<EditText>(R.id.et_content).text.toString()
            ),
            object : ToastDialogCallback<String>() {
                override fun onSuccess(result: String) {
                    loadPlanAndFinish()
                }
            },
            getScope()
        )
    }

    override fun hasToolbar() = true

    private fun getOperationType() = intent.getIntExtra("type", 0)

    private fun loadPlanAndFinish() {
        launchNet(
            this, api.planAllData()
            , object : ToastDialogCallback<List<StudyPlanBean>>(){
                override fun onSuccess(result: List<StudyPlanBean>) {
                    val intent = Intent()
                    // Normalize each plan's date and pick the one saved for settingDates
                    val savedPlan = result.find {
                        // The lambda changes each bean's setting_date in place. A date-only value
                        // such as "yyyy-MM-dd" becomes "yyyy-MM-dd 00:00:00.0" and is then
                        // compared as "yyyy-MM-dd 00:00:00". find stops at the first match, so
                        // when several plans share the date only the first is returned, and the
                        // beans after it are left unchanged.
                        if (!it.setting_date.contains(" 00:00:00.0")) {
                            it.setting_date += " 00:00:00.0"
                        }
                        it.setting_date.replace(".0", "") == settingDates
                    }
                    // savedPlan is null when no plan matches, so the caller can get a null "result"
                    // even though RESULT_OK is set.
                    intent.putExtra("result", savedPlan)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }

            },getScope()

        )
    }
}
