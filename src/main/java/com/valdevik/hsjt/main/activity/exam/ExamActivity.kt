/*
 * Runs a paged exam screen: it loads an ExamBean either over the network by examId or from a
 * serialized "result" extra, converts it into questions for a horizontal pager and sections for a
 * bottom-sheet answer card, and can start a countdown. The shared position field is the current
 * question index. The snap helper, the arrow buttons and the card's bus events all write it.
 * refreshControls, collecting, error reporting and answer reveal all read it. Submitting builds a
 * JSON payload from every question's choices or typed text, posts it, shows the grade and then
 * allows answers to be revealed.
 */
package com.valdevik.hsjt.main.activity.exam

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.entity.SectionEntity
import com.blankj.utilcode.util.ToastUtils
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.AudioPlayManager
import com.valdevik.hsjt.R
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.ExamApi
import com.valdevik.hsjt.bean.CommitExamBean
import com.valdevik.hsjt.bean.EventExamBean
import com.valdevik.hsjt.bean.ExamBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.ExamAdapter
import com.valdevik.hsjt.main.adapter.ExamBottomAdapter

import kotlinx.android.synthetic.main.activity_exam.*
import kotlinx.coroutines.ExperimentalCoroutinesApi

import org.json.JSONArray
import org.json.JSONObject

class ExamActivity : BaseActivity() {

    override fun getContentView() = R.layout.activity_exam

    private val api by lazy { RetrofitClient.instance.create(ExamApi::class.java) }
    private var exam: ExamBean? = null

    /**
     * Empty when the extra is absent, which sends initData down the "result" path.
     */
    private val examId by lazy {
        intent.getStringExtra("examId") ?: ""
    }
    /**
     * Defaults to -1; only the value 1 (set through startWithResult) hides the collect button.
     */
    private val errorFlag by lazy {
        intent.getIntExtra("is_error", -1)
    }

    /**
     * A missing or wrongly typed extra makes the cast throw, and the catch turns that into null. A
     * non-null value also switches submitExam into reveal-only mode.
     */
    private val result by lazy {
        try {
            intent.getSerializableExtra("result") as ExamBean
        } catch (e: Exception) {
            null
        }
    }
    private val examType by lazy { intent.getIntExtra("type", 1) }
    private val adapter by lazy { ExamAdapter() }
    /**
     * Index of the current question in adapter.data; it starts at 0 and is never checked against
     * an empty list.
     */
    private var position = 0
    private var answerCard: AnswerCard? = null
    private var countdown: CountDownTimer? = null
    private var timerFactory: TimerFactory? = null
    /**
     * Set only after a successful commit, so a failed submission can be confirmed and sent again.
     */
    private var submitted = false

    override fun initData() {
        AudioPlayManager.registerObserver(this)
        if (!TextUtils.isEmpty(examId)) {
            // Types 0 and 1 load through examAsync and every other type through
            // exam2Async. Only an examId starts a load, so when an examId is present the
            // "result" extra is ignored.
            launchNet(if (examType == 1 || examType == 0) {
                api.examAsync(examId = examId)
            } else {
                api.exam2Async(examId = examId)
            }, object : ToastDialogCallback<ExamBean>() {
                override fun onSuccess(result: ExamBean) {
                    loadExam(result)
                }
            }, getScope())
        } else {
            // Neither an examId nor a usable "result" extra: a toast is shown and the screen
            // closes before anything is loaded.
            if (result == null) {
                ToastUtils.showShort("试卷不存在")
                finish()
                return
            }
            loadExam(result!!)
        }
    }

    /**
     * Both adapters are filled from the same section list, so sheet entries and pager pages
     * describe the same questions.
     */
    private fun loadExam(bean: ExamBean) {
        exam = bean
        val sections = ExamConverter().toSections(bean)
        sheetAdapter.addData(sections)
        val children = ExamConverter().toChildren(sections)
        LogUtils.e("试题数量：" + children.size)
        adapter.addData(children)
        refreshControls()
        // timerFactory is assigned in initView, so no countdown is created if this runs before
        // that.
        if (timerFactory != null) {
            // A limit of 0 means 180 minutes and is written back into the bean. Example: 180 * 60
            // = 10800 seconds, passed as 10,800,000 ms.
            if (bean.time_limit == 0) bean.time_limit = 180
            countdown = timerFactory?.create((bean.time_limit * 60).toLong() * 1000)
        }
    }

    private val snapHelper = object : PagerSnapHelper() {
        override fun findTargetSnapPosition(
            layoutManager: RecyclerView.LayoutManager,
            velocityX: Int,
            velocityY: Int
        ): Int {
            // A fling ends here, so the page index is recorded before the snap scroll finishes.
            position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
            refreshControls()
            return position
        }

        // A slow drag ends without a fling; the page it settles on is the snap view.
        override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? =
            super.findSnapView(layoutManager)?.also {
                position = layoutManager.getPosition(it)
                refreshControls()
            }
    }


    private val bottomView by lazy {
        View.inflate(
            getActivity(), R.layout.bottomsheet_exam, null
        )
    }
    private val sheetDialog by lazy {
        BottomSheetDialog(getActivity())
    }
    private val sheetAdapter by lazy {
        ExamBottomAdapter()
    }

    /**
     * Answer card and timer factory are created here; loadExam depends on the factory to start the
     * countdown.
     */
    override fun initView() {
        StatusBarUtil.setPaddingSmart(getActivity(), ll_title)
        setupMainRecycler()
        setupSheetRecycler()
        bindBus()
        answerCard = AnswerCard(this)
        timerFactory = TimerFactory(this)
        // For types 1 and 2 the sheet's look-answer view goes to invisible and the page's to gone.
        if (examType == 1 || examType == 2) {
            invisible(bottomView.findViewById<TextView>(R.id.ll_look_answer))
            gone(ll_look_answer)
        }
        if (errorFlag == 1) {
            ll_collect.visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshControls() {
        if (position > 0 && position <= adapter.data.size - 1) {
            img_next.setImageResource(R.mipmap.ic_exam_right_black)
            img_previous.setImageResource(R.mipmap.ic_exam_left_black)
        }

        if (position == adapter.data.size - 1) {
            img_next.setImageResource(R.mipmap.ic_exam_right_gray)
            img_previous.setImageResource(R.mipmap.ic_exam_left_black)
        }

        if (position == 0) {
            img_next.setImageResource(R.mipmap.ic_exam_right_black)
            img_previous.setImageResource(R.mipmap.ic_exam_left_gray)
        }

        if (position <= adapter.data.size - 1) {
            bottomView.findViewById<TextView>(R.id.ll_dtk).text =
                "${position + 1}" + "/" + "${adapter.data.size}"
        }

        val textView = bottomView.findViewById<TextView>(R.id.tv_next)
        // On the last page the sheet's next button reads as submit, and its click submits.
        if (position == adapter.data.size - 1) {
            textView.text = "交卷"
        } else {
            textView.text = "下一题"
        }

        // This runs from every scroll callback too, so any pager movement closes the answer card.
        if (sheetDialog.isShowing) sheetDialog.dismiss()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun setListener() {
        img_quit.setOnClickListener {
            confirmExit()
        }

        // 答题卡
        img_menu.setOnClickListener {
            answerCard?.show()
        }

        ll_dtk.setOnClickListener {
            showAnswerCard()
        }

        // 交卷
        ll_commit.setOnClickListener {
            confirmSubmit()
        }

        // 查看答案
        ll_look_answer.setOnClickListener {
            showCurrentAnswer()
        }

        bottomView.findViewById<TextView>(R.id.ll_look_answer).setOnClickListener {
            sheetDialog.dismiss()
            showCurrentAnswer()
        }

        // 下一题
        img_next.setOnClickListener {
            goNext()
        }

        // 上一题
        img_previous.setOnClickListener {
            goPrevious()
        }

        ll_collect.setOnClickListener {
            collectQuestion()
        }

        bottomView.findViewById<TextView>(R.id.tv_next).setOnClickListener {
            // Same test as refreshControls: on the last page this button confirms submission
            // instead of advancing.
            if (position == adapter.data.size - 1) confirmSubmit() else goNext()
        }

        ll_jiucuo.setOnClickListener {
            reportError()
        }

        // onScrolled fires many times per scroll, so the arrows, counter and sheet text follow the
        // page while it moves.
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                refreshControls()
            }
        })
    }

    private fun setupSheetRecycler() {
        val recycler = bottomView.findViewById<RecyclerView>(R.id.recyclerView)
        val sheetLayoutManager = GridLayoutManager(this, 6).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // A section header (SectionEntity.HEADER_TYPE) takes the full row of 6 columns
                    // and every other type takes one cell.
                    return if (sheetAdapter.getItemViewType(position) != SectionEntity.HEADER_TYPE) 1
                    else 6
                }
            }
        }
        recycler.layoutManager = sheetLayoutManager
        recycler.adapter = sheetAdapter
        sheetDialog.setCanceledOnTouchOutside(true)
        sheetDialog.setContentView(bottomView)
    }

    /**
     * Horizontal layout plus the PagerSnapHelper makes the list behave as one question per page.
     */
    private fun setupMainRecycler() {
        mRecyclerView.layoutManager = LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false)
        mRecyclerView.adapter = adapter
        // 禁止父容器拦截触摸事件
        mRecyclerView.requestDisallowInterceptTouchEvent(true)
        snapHelper.attachToRecyclerView(mRecyclerView)
    }

    /**
     * 下一页
     */
    private fun goNext() {
        // position is advanced before scrolling, so the controls refresh at once, and the snap
        // callbacks may overwrite it when the scroll settles.
        if (position < adapter.data.size - 1) {
            position++
            mRecyclerView.smoothScrollToPosition(position)
        }
        LogUtils.e("当前位置：$position")
    }


    /**
     * 上一页
     */
    private fun goPrevious() {
        if (position > 0) {
            position--
            mRecyclerView.smoothScrollToPosition(position)
        }
        LogUtils.e("当前位置：$position")
    }

    /**
     * 收藏试题
     */
    fun collectQuestion() {
        // A null question code is sent as an empty string.
        launchNet(api.addQCollectAsync(examId = examId,
            questioncode = adapter.data[position].questionCode ?: ""),
            object : ToastDialogCallback<String>(dialog = dialog("收藏中")) {
                override fun onSuccess(result: String) {
                    ToastUtils.showShort("收藏成功")
                }
            }, getScope())
    }

    /**
     * 提交试题
     */
    fun submitExam() {
        // Screens opened with a result bean never post; submitting only reveals every answer.
        if (result != null) {
            showAllAnswers()
            return
        }

        val params = JSONObject()
        val array = JSONArray()
        // Each question becomes one object. Selected options are sent as letters, otherwise the
        // typed text. Example: choices [0, 2] give refanswer "AC".
        adapter.data.forEach {
            val item = JSONObject()
            if (it.choosePositionList.size > 0) {
                item.put("refanswer", encodeChoices(it.choosePositionList))
            } else {
                item.put("refanswer", it.inputContent)
            }
            item.put("question_code", it.questionCode)
            item.put("grade", it.grade)
            item.put("questiontype", it.ename)
            item.put("basic", it.basic)
            array.put(item)
        }

        params.put("token", UserSession.getToken())
        params.put("account", UserSession.getAccount())
        params.put("exam_id", examId)
        params.put("exam_name", exam?.exam_name ?: "")
        params.put("exam_typecode", exam?.exam_typecode ?: "")
        params.put("examStyle", exam?.exam_style ?: "")
        params.put("count", exam?.count ?: 0)
        // The question array goes in as a JSON string nested inside the outer object, not as a
        // JSON array.
        params.put("testquestion", array.toString())

        launchNet(api.commitAsync(params.toString()),
            object : ToastDialogCallback<CommitExamBean>(dialog = dialog("交卷中")) {
                override fun onSuccess(result: CommitExamBean) {
                    showResultDialog(result.grade)
                    submitted = true
                    // The countdown is stopped only after the server accepts the submission.
                    countdown?.cancel()
                }
            }, getScope()
        )
    }

    /**
     * Maps option indices 0 to 4 onto A to E in list order, so [2, 0] gives "CA". Any other index
     * adds nothing.
     */
    private fun encodeChoices(list: ArrayList<Int>): String {
        var letters = ""
        list.forEach {
            when (it) {
                0 -> letters += "A"
                1 -> letters += "B"
                2 -> letters += "C"
                3 -> letters += "D"
                4 -> letters += "E"
            }
        }
        return letters
    }

    fun confirmSubmit() {
        if (submitted) {
            ToastUtils.showShort("已交卷，不能重复交卷")
            return
        }
        // A question counts as unanswered when it has no selected option and empty typed text.
        var unanswer = 0
        adapter.data.forEach {
            if (it.choosePositionList.size == 0 && TextUtils.isEmpty(it.inputContent)) {
                unanswer++
            }
        }
        if (unanswer == 0) {
            showSubmitConfirm(0)
            return
        }
        showSubmitConfirm(unanswer)
    }


    private fun showSubmitConfirm(unanswer: Int) {
        var message = "是否确认交卷？"
        if (unanswer != 0) {
            // Example: 3 unanswered questions make the message carry the number 3.
            message = String.format("您还剩余%d道题未答，确定要交卷吗？", unanswer)
        }
        val builder = QMUIDialog.MessageDialogBuilder(getActivity())
        builder.setTitle("温馨提示")
        builder.setMessage(message)
        builder.addAction(0, "交卷", QMUIDialogAction.ACTION_PROP_NEGATIVE, object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                submitExam()
            }
        })
        builder.addAction("取消", CancelAction)
        builder.create().show()
    }

    /**
     * Shared stateless listener that only closes the dialog.
     */
    private object CancelAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    private fun showResultDialog(grade: String) {
        val builder = QMUIDialog.MessageDialogBuilder(getActivity())
        builder.setTitle("考试结果")
        // The result dialog cannot be cancelled and offers no cancel action, only "look answer".
        builder.setCancelable(false)
        builder.setMessage(String.format("本次成绩为：%s", grade))
        builder.addAction(0, "查看答案", QMUIDialogAction.ACTION_PROP_NEGATIVE, object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                showAllAnswers()
            }
        })
        builder.create().show()
    }

    /**
     * Used by both the quit icon and the back key; the screen closes only on confirm.
     */
    private fun confirmExit() {
        val builder = QMUIDialog.MessageDialogBuilder(getActivity())
        builder.setTitle("温馨提示")
        builder.setMessage("是否退出考试")
        builder.addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, object : QMUIDialogAction.ActionListener {
            override fun onClick(dialog: QMUIDialog, index: Int) {
                dialog.dismiss()
                finish()
            }
        })
        builder.addAction("继续", ContinueAction)
        builder.create().show()
    }

    private object ContinueAction : QMUIDialogAction.ActionListener {
        override fun onClick(dialog: QMUIDialog, index: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Sheet entries are matched to pager questions by number and replaced with the pager's
     * objects, so the card shows current answers. Each child is compared with every entry before
     * the sheet is redrawn.
     */
    fun showAnswerCard() {
        adapter.data.forEach { child ->
            sheetAdapter.data.forEachIndexed { index, xSectionBean ->
                if (xSectionBean.entity != null) {
                    if ((xSectionBean.entity as ExamBean.Children).number == child.number) {
                        // child 修改过的
                        sheetAdapter.data[index].entity = child
                    }
                }
            }
        }
        sheetAdapter.notifyDataSetChanged()
        sheetDialog.show()
    }

    private fun bindBus() {
        // A jump from the bus updates position first and scrolls without animation, then closes
        // the sheet.
        Bus.bus.ofType(EventExamBean::class.java).subscribe {
            LogUtils.e("答题卡点击的位置：" + it.position)
            position = it.position
            mRecyclerView.scrollToPosition(it.position)
            sheetDialog.dismiss()
        }.registerInBus(this)
    }


    /**
     * 显示所有答案
     */
    private fun showAllAnswers() {
        // Marks every question for answer display and redraws the whole pager.
        adapter.data.forEach {
            it.showAnswer = 1
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * 显示当前答案
     */
    private fun showCurrentAnswer() {
        val child = adapter.data.get(position)
        // Only a value of 0 is changed, so an answer already shown is not redrawn again.
        if (child.showAnswer == 0) {
            child.showAnswer = 1
            adapter.notifyItemChanged(position)
        }
    }

    @ExperimentalCoroutinesApi
    override fun onDestroy() {
        super.onDestroy()

        // Removes the audio observer registered in initData and stops any running countdown when
        // the screen is destroyed.
        AudioPlayManager.removeObserver(this)
        if (answerCard != null) {
            answerCard = null
        }
        countdown?.cancel()
        if (timerFactory != null) {
            timerFactory = null
        }
    }

    /**
     * 拦截返回键
     * @param keyCode Int
     * @param event KeyEvent?
     * @return Boolean
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // For the back key super is skipped, so the default back handling does not run and the
        // exit dialog decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 试题纠错
     */
    private fun reportError() {
        // Opens the report screen for the current page's question; a null code is passed as an
        // empty string.
        val child = adapter.data[position]
        ReportErrorActivity.start(getActivity(), child.questionCode ?: "")
    }

    companion object Launcher {
        /**
         * Carries no "result" extra, so initData loads the exam by id.
         */
        fun startWithId(context: Context, id: String, type: Int) {
            val intent = Intent(context, ExamActivity::class.java)
            intent.putExtra("examId", id)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }

        /**
         * Carries no examId, so initData uses this bean directly and submitExam only reveals
         * answers; errorMark 1 hides collecting.
         */
        fun startWithResult(
            context: Context,
            result: ExamBean,
            type: Int,
            errorMark: Int
        ) {
            val intent = Intent(context, ExamActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("result", result)
            intent.putExtra("is_error", errorMark)
            context.startActivity(intent)
        }
    }
}
