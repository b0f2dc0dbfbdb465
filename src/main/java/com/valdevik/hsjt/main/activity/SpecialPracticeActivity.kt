/*
 * Shows a form for drawing a practice exam and starts that exam. On load it fetches the subjects
 * for the session's subject code, shows the first one, and then fetches that subject's exam types,
 * so exam types always load after subjects. The user picks a subject and an exam type in checkable
 * dialogs; the chosen positions are kept as indexes into the two cached lists. Start runs two
 * requests in order: it draws the exam, and on success it fetches page 1 of the exam list and
 * opens its first entry in ExamActivity.
 */
package com.valdevik.hsjt.main.activity

import android.content.DialogInterface
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.CreatExamBean
import com.valdevik.hsjt.bean.ExamTypeBean
import com.valdevik.hsjt.bean.SubjectsBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.checkInput
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.activity.exam.ExamActivity

class SpecialPracticeActivity : BaseActivity() {
    /**
     * Created on first access and reused by every request in this screen.
     */
    private val testCenterApi: TestCenterApi by lazy { RetrofitClient.getInstance().create(TestCenterApi::class.java) }

    private fun getApi(): TestCenterApi = testCenterApi

    /**
     * Position in subjects of the chosen subject; only the subject dialog changes it, and a new
     * subject list does not reset it.
     */
    private var subjectIndex = 0
    /**
     * Position in examTypes of the chosen exam type; set back to 0 each time a new exam-type list
     * arrives.
     */
    private var examTypeIndex = 0
    /**
     * Null until loadSubjects succeeds; the start button and the subject dialog do nothing while
     * it is null or empty.
     */
    private var subjects: List<SubjectsBean.Data>? = null
    private var examTypes: List<ExamTypeBean.CNameAndeName>? = null

    override fun getContentView(): Int = R.layout.activity_special_practice

    /**
     * Starts the load chain: subjects first, then the exam types of the first subject.
     */
    override fun initData() {
        loadSubjects()
    }

    fun setSubjects(list: List<SubjectsBean.Data>?) {
        subjects = list
    }

    fun getSubjects(): List<SubjectsBean.Data>? = subjects

    fun setExamTypes(list: List<ExamTypeBean.CNameAndeName>?) {
        examTypes = list
    }

    override fun initView() {
        findViewById<LinearLayout>(R.id.root).apply { StatusBarUtil.setPaddingSmart(this@SpecialPracticeActivity, this) }
    }


    /**
     * Replaces the cached exam types with those of the given subject code. If the list is empty,
     * the label keeps its old text and the start button does nothing.
     */
    private fun loadExamTypes(typeCode: String) {
        launchNet(testCenterApi.getCNameByCodeAsync(typeCode = typeCode), object : ToastDialogCallback<List<ExamTypeBean.CNameAndeName>>() {
            override fun onSuccess(result: List<ExamTypeBean.CNameAndeName>) {
                setExamTypes(result)
                // the shown exam type is the first one, so the selection starts there again
                setExamTypeIndex(0)
                if (result.isNotEmpty()) findViewById<TextView>(R.id.tv_exam_type).run { text = result[0].cName }
            }
        }, scope)
    }

    override fun setListener() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.ll_subjects).setOnClickListener { showSubjectDialog() }
        findViewById<LinearLayout>(R.id.ll_exam_type).setOnClickListener { showExamTypeDialog() }
        findViewById<Button>(R.id.bt_start).setOnClickListener { startDrawExam() }
        // Opens the history screen with 2, the same value later passed to
        // ExamActivity.startWithId.
        findViewById<ImageView>(R.id.iv_history).setOnClickListener { CreatHistoryActivity.start(this, 2) }
    }

    /**
     * 抽题考试
     */
    private fun startDrawExam() {
        // Both lists must be loaded and non-empty before anything is read or sent.
        val examType = examTypes ?: return
        if (examType.isEmpty()) return
        val subjects = subjects ?: return
        if (subjects.isEmpty()) return
        // Each field goes through checkInput with its prompt; a null result ends the method before
        // any request is sent.
        val name = findViewById<EditText>(R.id.et_exam_name).run { text.toString() }.checkInput("请输入试卷名称") ?: return
        val num = findViewById<EditText>(R.id.et_exam_num).run { text.toString() }.checkInput("请输入题目数量") ?: return
        val time = findViewById<EditText>(R.id.et_exam_time).run { text.toString() }.checkInput("请输入考试时间") ?: return
        val api = getApi()
        // The request uses the current selections; for example, subjectIndex 1 and examTypeIndex 0
        // send the second subject's typeCode with the first exam type's English name.
        val typeCode = subjects[subjectIndex].typeCode
        val eName = examType[examTypeIndex].subjectTypeEname
        // The returned string is not used; success only triggers the second step,
        // triggerCreateExam.
        launchNet(
            api.getExerciseExamAsync(typeCode = typeCode, SubjectTypeEname = eName, examName = name, num = num, timeLimit = time),
            object : ToastDialogCallback<String>(dialog = dialog("抽取中")) {
                override fun onSuccess(result: String) {
                    triggerCreateExam()
                }
            },
            scope
        )
    }

    /**
     * 创建考试
     */
    private fun triggerCreateExam() {
        launchNet(getApi().showExamAsync(page = 1), object : ToastDialogCallback<List<CreatExamBean.Data>>(dialog = dialog("创建中")) {
            override fun onSuccess(result: List<CreatExamBean.Data>) {
                // Opens the first entry of page 1 of the exam list in exam mode 2.
                ExamActivity.startWithId(activity, result[0].examID, 2)
            }
        }, scope)
    }

    /**
     * 加载科目
     */
    private fun loadSubjects() {
        // The request is keyed by the session's subject code, which also serves as the fallback
        // subject.
        launchNet(
            getApi().getByGrandTypeCodeAsync(typeCode = UserSession.subjectCode),
            object : ToastDialogCallback<List<SubjectsBean.Data>>() {
                override fun onSuccess(result: List<SubjectsBean.Data>) {
                    // An empty subject list falls back to the session's own subject, so
                    // subjectList[0] and the subject dialog always have an entry.
                    val subjectList = result.toMutableList()
                    if (subjectList.isEmpty()) {
                        subjectList.add(SubjectsBean.Data(UserSession.subjectCode, UserSession.subjectName))
                    }
                    setSubjects(subjectList)
                    // The first subject is the one shown at start, matching subjectIndex's
                    // starting value of 0.
                    findViewById<TextView>(R.id.tv_subjects).run { text = subjectList[0].typeName }
                    loadExamTypes(subjectList[0].typeCode)
                }
            }, scope
        )
    }

    private fun showSubjectDialog() {
        val subjects = subjects ?: return
        if (subjects.isEmpty()) return
        val subjectNames = subjects
            .map { it.typeName }
        QMUIDialog.CheckableDialogBuilder(activity)
            .apply {
                // Pre-checks the current selection so the dialog opens on the subject already
                // shown.
                setCheckedIndex(subjectIndex)
                addItems(subjectNames.toTypedArray(), object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, index: Int) {
                        setSubjectIndex(index)
                        findViewById<TextView>(R.id.tv_subjects).run { text = subjectNames[index] }
                        // Changing the subject reloads its exam types; on success examTypeIndex
                        // goes back to 0 and the exam-type label shows the new first entry.
                        loadExamTypes(getSubjects()!![index].typeCode)
                        dialogInterface.dismiss()
                    }
                })
            }
            .create()
            .show()
    }

    /**
     * 显示考试类型
     */
    private fun showExamTypeDialog() {
        val examType = examTypes ?: return
        if (examType.isEmpty()) return
        val examTypeNames = examType
            .map { it.cName }
        QMUIDialog.CheckableDialogBuilder(activity)
            .apply {
                // Pre-checks the exam type that is currently selected.
                setCheckedIndex(examTypeIndex)
                addItems(examTypeNames.toTypedArray(), object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, index: Int) {
                        setExamTypeIndex(index)
                        // Only the index and the label change; no request is sent until the start
                        // button is pressed.
                        findViewById<TextView>(R.id.tv_exam_type).run { text = examTypeNames[index] }
                        dialogInterface.dismiss()
                    }
                })
            }
            .create()
            .show()
    }

    fun setSubjectIndex(index: Int) {
        subjectIndex = index
    }

    fun setExamTypeIndex(index: Int) {
        examTypeIndex = index
    }
}
