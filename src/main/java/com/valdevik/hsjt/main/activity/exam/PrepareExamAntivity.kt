/*
 * Loads the details of the exam in the examId extra, shows them, and keeps them in detail. The
 * collect toggle reads and updates detail. Collecting sends an add or a delete according to
 * is_collection, and only on success flips the flag locally and relabels the toggle, with no
 * reload. Start opens ExamActivity for the same exam with type 1, whether or not the details have
 * loaded.
 */
package com.valdevik.hsjt.main.activity.exam

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.ExamApi
import com.valdevik.hsjt.bean.ExamDetailBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_prepare_exam.*

/**
 * The page before an exam: its name, type and date, a collect toggle and the start button.
 */
class PrepareExamAntivity : BaseActivity() {

    companion object Launcher {
        fun launch(context: Context, examId: String) {
            context.startActivity(Intent(context, PrepareExamAntivity::class.java).putExtra("examId", examId))
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(ExamApi::class.java) }
    // A missing extra becomes an empty string, which is still sent in the detail, collect and
    // start calls.
    private val examId by lazy { intent.getStringExtra("examId") ?: "" }

    // The loaded details; the collect toggle does nothing before they arrive.
    private var detail: ExamDetailBean? = null

    override fun getContentView() = R.layout.activity_prepare_exam

    override fun hasToolbar() = true

    override fun initView() {
        setToolbar("试卷详情", true)
    }

    override fun initData() {
        launchNet(api.getExamDetailsAsync(examId = examId), object : ToastDialogCallback<ExamDetailBean>() {
            override fun onSuccess(result: ExamDetailBean) {
                detail = result
                tv_exam_name.text = result.exam_name
                tv_exam_type.text = "类别：%s".format(result.type_name)
                tv_exam_date.text = "日期：%s".format(result.exam_date)
                // 0 means not collected; any other value shows as collected.
                showCollection(result.is_collection)
            }
        }, scope)
    }

    override fun setListener() {
        tv_collect.setOnClickListener { collect() }
        // Starting does not wait for the details; it needs only examId.
        bt_start.setOnClickListener { ExamActivity.startWithId(this, examId, 1) }
    }

    /**
     * Adds the exam to the collection, or removes it when it is collected already.
     */
    private fun collect() {
        val bean = detail ?: return
        // The request is chosen from the flag at the time of the tap: 0 sends add, any other value
        // sends delete.
        val request = if (bean.is_collection == 0) {
            api.addCollectAsync(examId = examId)
        } else {
            api.deleteCollectAsync(examId = examId)
        }
        launchNet(request, object : ToastDialogCallback<String>(dialog = dialog()) {
            override fun onSuccess(result: String) {
                // bean is the same object as detail, so flipping it here makes the next tap send
                // the opposite request; 0 becomes 1 and any other value becomes 0.
                bean.is_collection = if (bean.is_collection == 0) 1 else 0
                showCollection(bean.is_collection)
                ToastUtils.showShort(if (bean.is_collection == 1) "收藏成功" else "取消成功")
            }
        }, scope)
    }

    private fun showCollection(status: Int) {
        tv_collect.text = if (status == 0) "收藏" else "已收藏"
    }
}
