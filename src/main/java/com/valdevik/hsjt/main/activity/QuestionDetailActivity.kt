/*
 * Shows one answered question. start puts the exam id and question code into the Intent. They are
 * read lazily and sent to getAnswerAsync in initData, and the answer fills the text views.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.bean.QuestionDetailBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.extension.launchNet
import kotlinx.android.synthetic.main.activity_question_detail.*

/**
 * 查看答案: one question of an exam with its options, the right answer, the user's answer and
 * the analysis.
 */
class QuestionDetailActivity : BaseActivity() {

    companion object Launcher {
        /**
         * id is the question code.
         */
        fun start(context: Context, examId: String, id: String) {
            context.startActivity(Intent(context, QuestionDetailActivity::class.java)
                .putExtra("examId", examId)
                .putExtra("id", id))
        }
    }

    private val api by lazy { RetrofitClient.getInstance().create(MineApi::class.java) }
    // A missing extra becomes "", and the request is still sent with that empty value.
    private val examId by lazy { intent.getStringExtra("examId") ?: "" }
    private val questionCode by lazy { intent.getStringExtra("id") ?: "" }

    override fun getContentView() = R.layout.activity_question_detail

    override fun hasToolbar() = true

    override fun initView() {
        setToolbar("查看答案", true)
    }

    override fun initData() {
        launchNet(api.getAnswerAsync(questionCode = questionCode, examId = examId), object : ToastDialogCallback<QuestionDetailBean>() {
            override fun onSuccess(result: QuestionDetailBean) {
                // The question's text, options, right answer and analysis come from result.data,
                // while the user's answer sits on result itself.
                val question = result.data
                // Option letters come from each option's slot, not from how many are shown. With
                // first "x", second empty and third "z", the options read "A. x" and "C. z".
                tv_question.text = question.prim_question
                // Options without text are left out, so "A. x" and "B. y" show for a two-option
                // question.
                tv_options.text = listOf(question.first, question.second, question.third, question.fourth, question.fifth)
                    .mapIndexedNotNull { i, text -> if (text.isNullOrEmpty()) null else "${'A' + i}. $text" }
                    .joinToString("\n")
                // String.format writes a null argument as "null", so a missing value shows after
                // the label.
                tv_true_answer.text = "正确答案：%s".format(question.ref_answer)
                tv_my_answer.text = "我的答案：%s".format(result.user_answer)
                tv_analysis.text = "解析：%s".format(question.discription)
            }
        }, scope)
    }
}
