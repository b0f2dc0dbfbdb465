/*
 * Shows the question types of one exam type, lets the user enter a count for each, and builds an
 * exam from those counts. initData fills the adapter from the server. The start button runs
 * submitExam, which sums the entered counts and sends them as JSON. On success it chains to
 * createExam, which reads page 1 of the random exams and opens ExamActivity on the first one. The
 * screen should be opened through Starter.start so that the three extras it reads are set.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.CreatExamBean
import com.valdevik.hsjt.bean.ErrorExamBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.activity.exam.ExamActivity
import com.valdevik.hsjt.main.adapter.RandomExamNumAdapter
import kotlinx.android.synthetic.main.activity_random_exam_num.*
import org.json.JSONArray
import org.json.JSONObject

class RandomExamNumActivity : BaseActivity() {
    override fun hasToolbar(): Boolean {
        return true
    }

    override fun getContentView(): Int {
        return R.layout.activity_random_exam_num
    }

    private val api by lazy { RetrofitClient.instance.create(TestCenterApi::class.java) }
    /**
     * A missing extra falls back to an empty string here and for name, and to "0" for time, so the
     * request fields are never null.
     */
    private val typeCode by lazy { intent.getStringExtra("typeCode") ?: "" }
    private val name by lazy { intent.getStringExtra("name") ?: "" }
    private val time by lazy { intent.getStringExtra("time") ?: "0" }
    override fun initView() {
        setToolbar("题型设置", true)
        recyclerView.layoutManager = LinearLayoutManager(this@RandomExamNumActivity)
        com.valdevik.hsjt.ImageLoader.addDivider(recyclerView, this, 1f)
        recyclerView.adapter=adapter
    }

    override fun setListener() {
        bt_start.setOnClickListener { submitExam() }
    }

    private val adapter by lazy {
        RandomExamNumAdapter()
    }
    override fun initData() {
        launchNet(
            api.getRandomExamTypeAsync(typeCode = typeCode),
            object : ToastDialogCallback<List<ErrorExamBean.Data>>() {
                override fun onSuccess(result: List<ErrorExamBean.Data>) {
                    // Rows are appended, not replaced, so each call of initData adds another copy
                    // of the list.
                    adapter.addData(result)
                }
            }, scope
        )
    }

    companion object Starter {
        fun start(context: Context, typeCode: String, name: String, time: String) {
            context.startActivity(
                Intent(context, RandomExamNumActivity::class.java)
                    .putExtra("typeCode", typeCode)
                    .putExtra("name", name)
                    .putExtra("time", time)
            )
        }
    }

    /**
     * Builds the request from every adapter row, or stops before sending if any row fails to parse
     * or the counts sum to zero.
     */
    private fun submitExam() {
        val jsonObject = JSONObject()
        val rows = JSONArray()
        var num = 0
        adapter.data.forEach {
            if (TextUtils.isEmpty(it.input_content)) {
                // A blank entry is written back into the row as "0", so the list keeps showing it
                // and it counts as zero questions.
                it.input_content = "0"
            }
            try {
                val row = JSONObject()
                // For entries "3", "" and "2", num becomes 5 and rows holds three entries with
                // importcount "3", "0" and "2". A non-integer such as "1.5" throws here.
                val i = Integer.parseInt(it.input_content)
                num += i
                row.put("subjectTypeEname", it.subjectTypeEname)
                row.put("importcount", it.input_content)
                rows.put(row)
            } catch (e: Exception) {
                ToastUtils.showShort("请输入正确的题目数量");
                // forEach is inline, so this return leaves submitExam itself and no request is
                // sent.
                return
            }
        }
        jsonObject.put("token", UserSession.getToken())
        jsonObject.put("account", UserSession.getAccount())
        jsonObject.put("ExamName", name)
        jsonObject.put("importcount", num.toString())
        jsonObject.put("TimeLimit", time)
        jsonObject.put("ExamTypeCode", typeCode)
        // The per-type rows are sent as one JSON string, not as a nested array.
        jsonObject.put("cNameByCode", rows.toString())
        // The check runs on the sum, so entries "5" and "-5" also stop here.
        if (num == 0) {
            ToastUtils.showShort("请输入题目数量");
            return
        }
        // the token is left out of the log output
        val logObject = JSONObject(jsonObject.toString())
        logObject.remove("token")
        LogUtils.e("这是什么：$logObject")
        launchNet(
            api.getRandomExamAsync(jsonObject.toString()),
            object : ToastDialogCallback<String>(dialog = dialog("抽取中")) {
                override fun onSuccess(result: String) {
                    // The exam is opened only after the draw request succeeds.
                    createExam()
                }
            }, scope
        )
    }

    private fun createExam() {
        launchNet(
            api.showRandomExamAsync(page = 1),
            object : ToastDialogCallback<List<CreatExamBean.Data>>(dialog = dialog("创建中")) {
                override fun onSuccess(result: List<CreatExamBean.Data>) {
                    // Opens the first exam of page 1 in mode 2.
                    ExamActivity.startWithId(
                        activity, result.get(0).examID,
                        2
                    )
                }
            }, scope
        )
    }
}
