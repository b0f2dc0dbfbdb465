/*
 * Loads the subjects under the session's subject code and shows the first one. The user may pick
 * another in a checkable dialog. On start, the picked subject's typeCode is passed with the
 * checked name and time to RandomExamNumActivity. Until the request succeeds, subjects is empty,
 * so the button and the dialog do nothing.
 */
package com.valdevik.hsjt.main.activity

import android.content.DialogInterface
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.SubjectsBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.checkInput
import com.valdevik.hsjt.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_random_exam.*

/**
 * 随机组卷: the user picks a subject and names the paper and its time; the next screen sets how
 * many questions of each type it draws.
 */
class RandomExamActivity : BaseActivity() {

    private val api by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }
    private var subjects: List<SubjectsBean.Data> = emptyList()
    // Always an index into subjects; it is reset whenever subjects is replaced and set by the
    // dialog.
    private var subjectIndex = 0

    override fun getContentView() = R.layout.activity_random_exam

    override fun hasToolbar() = true

    override fun initView() {
        setToolbar("随机组卷", true)
    }

    override fun initData() {
        launchNet(api.getByGrandTypeCodeAsync(typeCode = UserSession.subjectCode), object : ToastDialogCallback<List<SubjectsBean.Data>>() {
            override fun onSuccess(result: List<SubjectsBean.Data>) {
                // With no child subjects the session's own subject is the only choice.
                subjects = result.ifEmpty { listOf(SubjectsBean.Data(UserSession.subjectCode, UserSession.subjectName)) }
                // A reset keeps the index in range of the new list. A stale 3 would fail on a list
                // of two.
                subjectIndex = 0
                tv_subjects.text = subjects[0].typeName
            }
        }, scope)
    }

    override fun setListener() {
        ll_subjects.setOnClickListener { showSubjectDialog() }
        iv_history.setOnClickListener { CreatHistoryActivity.start(this, 1) }
        bt_start.setOnClickListener {
            if (subjects.isEmpty()) return@setOnClickListener
            // The name is checked before the time. With both blank, only the name hint shows and
            // nothing starts. Text with spaces around it passes as typed.
            val name = et_exam_name.text.toString().checkInput("请输入试卷名称") ?: return@setOnClickListener
            val time = et_exam_time.text.toString().checkInput("请输入考试时间") ?: return@setOnClickListener
            RandomExamNumActivity.start(this, subjects[subjectIndex].typeCode, name, time)
        }
    }

    private fun showSubjectDialog() {
        if (subjects.isEmpty()) return
        // The dialog opens with the current pick checked.
        QMUIDialog.CheckableDialogBuilder(this)
            .setCheckedIndex(subjectIndex)
            .addItems(subjects.map { it.typeName }.toTypedArray(), DialogInterface.OnClickListener { dialog, index ->
                subjectIndex = index
                // The dialog's items were built from subjects in the same order, so index selects
                // the same entry in subjects.
                tv_subjects.text = subjects[index].typeName
                dialog.dismiss()
            })
            .create()
            .show()
    }
}
