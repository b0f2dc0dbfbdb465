/*
 * Binds each exam question item into a recycled row that shows the question text, either a text
 * input or up to five lettered options, an optional audio player and an answer/analysis block. The
 * adapter's convert drives everything: it picks the question text, chooses input or options from
 * whether the first option is empty, then calls bindOptions and bindAnalysis. The
 * ExamBean.Children item is the shared state, since typing and option clicks write inputContent
 * and choosePositionList back into it, and each later bind redraws from those fields. Review mode
 * comes from showAnswer, which disables options and marks right and wrong choices.
 */
package com.valdevik.hsjt.main.adapter

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ExamBean
import com.valdevik.hsjt.core.extension.getStringRes
import com.valdevik.hsjt.main.activity.exam.AudioPlayView
import com.valdevik.hsjt.widget.QuestionTextView

/**
 * Every row inflates R.layout.item_exam, and all views are looked up again on each bind because
 * holders are reused across items.
 */
class ExamAdapter : BaseQuickAdapter<ExamBean.Children, BaseViewHolder>(R.layout.item_exam) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ExamBean.Children) {
        holder.itemView.findViewById<TextView>(R.id.tv_type).text = item.cname
        // Shows the one-based position over the list size, so adapter position 0 in a 10-item list
        // reads "1/10".
        holder.itemView.findViewById<TextView>(R.id.tv_num).text = (holder.adapterPosition + 1).toString() + "/" + data.size
        holder.itemView.findViewById<TextView>(R.id.tv_question_content).movementMethod = ScrollingMovementMethod.getInstance()
        // A non-empty groupCodePrimQuestion wins over primQuestion, and a null in the chosen field
        // becomes an empty string.
        val questionStr = if (item.groupCodePrimQuestion.isNullOrEmpty()) item.primQuestion ?: "" else item.groupCodePrimQuestion ?: ""
        // For an item with children, secondQuestion becomes the title and the shared stem goes in
        // the scrollable content view, which is hidden when that stem is empty.
        if (item.hasChildren) {
            //子题目
            holder.itemView.findViewById<QuestionTextView>(R.id.tv_question_title).text = ImageLoader.buildRichText(this, item.secondQuestion ?: "", item.primPic ?: "")
            if (questionStr.isEmpty()) {
                holder.itemView.findViewById<TextView>(R.id.tv_question_content).visibility = View.GONE
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_question_content).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_question_content).text = questionStr
            }
        } else {
            holder.itemView.findViewById<QuestionTextView>(R.id.tv_question_title).text = ImageLoader.buildRichText(this, questionStr, item.primPic ?: "")
            holder.itemView.findViewById<TextView>(R.id.tv_question_content).visibility = View.GONE
        }

        // An empty first option means the question has no choices, so it is answered by typing
        // instead.
        if (TextUtils.isEmpty(item.first)) {
            holder.itemView.findViewById<EditText>(R.id.et_input_answer).visibility = View.VISIBLE
            holder.itemView.findViewById<LinearLayout>(R.id.layout_options).visibility = View.GONE
            // The previous item's watcher is kept in the EditText tag and must be removed before
            // setText, or the old watcher would copy this item's text into the previous item and
            // watchers would pile up on the reused view.
            if (holder.itemView.findViewById<EditText>(R.id.et_input_answer).tag is TextWatcher) {
                holder.itemView.findViewById<EditText>(R.id.et_input_answer).removeTextChangedListener(holder.itemView.findViewById<EditText>(R.id.et_input_answer).tag as TextWatcher)
            }
            // The saved text is set before the new watcher is attached, so restoring it does not
            // fire that watcher.
            holder.itemView.findViewById<EditText>(R.id.et_input_answer).setText(item.inputContent)
            val watcher = AnswerTextWatcher(item)
            holder.itemView.findViewById<EditText>(R.id.et_input_answer).addTextChangedListener(watcher)
            holder.itemView.findViewById<EditText>(R.id.et_input_answer).tag = watcher
        } else {
            holder.itemView.findViewById<EditText>(R.id.et_input_answer).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.layout_options).visibility = View.VISIBLE
            bindOptions(holder, item)
        }
        if (TextUtils.isEmpty(item.audioFiles)) {
            holder.itemView.findViewById<AudioPlayView>(R.id.mPlayerView).visibility = View.GONE
        } else {
            holder.itemView.findViewById<AudioPlayView>(R.id.mPlayerView).visibility = View.VISIBLE
            // The audio file name from audioFiles is substituted into a fixed URL template, and
            // the adapter position is passed along with it.
            holder.itemView.findViewById<AudioPlayView>(R.id.mPlayerView).bindAudio("http://audio.example/Sound/%s.mp3".format(item.audioFiles!!), holder.adapterPosition)
        }
        bindAnalysis(holder, item)
    }

    /**
     * Copies the edited text into the bound item's inputContent after each change, so the answer
     * survives scrolling and is read back by convert and bindAnalysis.
     */
    class AnswerTextWatcher internal constructor(private val children: ExamBean.Children) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(editable: Editable) {
            if (TextUtils.isEmpty(editable.toString())) {
                children.inputContent = ""
            } else {
                children.inputContent = editable.toString()
            }
        }
    }

    /**
     * Built fresh on each bind for one option row, holding that row's index and the shared image
     * and resource lists, so a click updates both the item's chosen indexes and the matching
     * image.
     */
    private class OptionClickListener internal constructor(private val index: Int, private val adapter: ExamAdapter, private val children: ExamBean.Children, private val images: ArrayList<ImageView>, private val resIds: ArrayList<Int>) : View.OnClickListener {
        override fun onClick(view: View) {
            // When basic is "1", "5" or "7", a click replaces the choice: all images reset to
            // their letters and only this index is marked and stored. Any other basic value
            // toggles this index on or off independently.
            if (children.basic.equals("1") || children.basic.equals("5") || children.basic.equals("7")) {
                //选择题
                adapter.setOptionImages(images, resIds)
                children.choosePositionList.clear()
                images[index].setImageResource(R.mipmap.dadui)
                children.choosePositionList.add(index)
            } else {
                //多选
                if (children.choosePositionList.contains(index)) {
                    children.choosePositionList.remove(index)
                    images[index].setImageResource(resIds[index])
                } else {
                    images[index].setImageResource(R.mipmap.dadui)
                    children.choosePositionList.add(index)
                }
            }
        }
    }

    /**
     * Indexes 0 to 4 line up across the row list, the image list and the letter resources, so
     * index 2 is the third row, the third image and the C letter.
     */
    private fun bindOptions(holder: BaseViewHolder, children: ExamBean.Children) {
        val layoutOptions = arrayListOf(holder.itemView.findViewById<LinearLayout>(R.id.ll_options_1)
                , holder.itemView.findViewById<LinearLayout>(R.id.ll_options_2), holder.itemView.findViewById<LinearLayout>(R.id.ll_options_3), holder.itemView.findViewById<LinearLayout>(R.id.ll_options_4), holder.itemView.findViewById<LinearLayout>(R.id.ll_options_5))

        val imgOptions = arrayListOf( holder.itemView.findViewById<ImageView>(R.id.img_options_1), holder.itemView.findViewById<ImageView>(R.id.img_options_2), holder.itemView.findViewById<ImageView>(R.id.img_options_3), holder.itemView.findViewById<ImageView>(R.id.img_options_4),holder.itemView.findViewById<ImageView>(R.id.img_options_5))
        val imgRes = arrayListOf(R.mipmap.zimu_a, R.mipmap.zimu_b, R.mipmap.zimu_c, R.mipmap.zimu_d, R.mipmap.zimu_e)
        // Every row starts hidden and gets a listener bound to the current item; a row is shown
        // again below only when its option text is non-empty.
        for (i in layoutOptions.indices) {
            val view = layoutOptions[i]
            view.visibility = View.GONE
            view.setOnClickListener(OptionClickListener(i, this, children, imgOptions, imgRes))
        }
        setOptionImages(imgOptions, imgRes)
        // Restores the R.mipmap.dadui mark on each stored choice, because a reused row may still
        // show marks from another item.
        if (children.choosePositionList.isEmpty()) {
            setOptionImages(imgOptions, imgRes)
        } else {
            for (index in children.choosePositionList) {
                imgOptions[index].setImageResource(R.mipmap.dadui)
            }
        }
        try {
            if (!TextUtils.isEmpty(children.first)) {
                holder.itemView.findViewById<QuestionTextView>(R.id.tv_options_1).text =
                        ImageLoader.buildRichText(this, children.first, children.firstPic
                                ?: "")
                layoutOptions[0].visibility = View.VISIBLE
            }


            if (!TextUtils.isEmpty(children.second)) {
                holder.itemView.findViewById<QuestionTextView>(R.id.tv_options_2).text =
                        ImageLoader.buildRichText(this, children.second, children.secondPic
                                ?: "")
                layoutOptions[1].visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(children.third)) {
                holder.itemView.findViewById<QuestionTextView>(R.id.tv_options_3).text =
                        ImageLoader.buildRichText(this, children.third, children.thirdPic
                                ?: "")
                layoutOptions[2].visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(children.fourth)) {
                holder.itemView.findViewById<QuestionTextView>(R.id.tv_options_4).text =
                        ImageLoader.buildRichText(this, children.fourth, children.fourthPic
                                ?: "")
                layoutOptions[3].visibility = View.VISIBLE
            }
            if (!TextUtils.isEmpty(children.fifth)) {
                holder.itemView.findViewById<QuestionTextView>(R.id.tv_options_5).text =
                        ImageLoader.buildRichText(this, children.fifth, children.fifthPic
                                ?: "")
                layoutOptions[4].visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // showAnswer of 1 is the only value that disables the rows and marks answers; any other
        // value, including values above 1, leaves them clickable.
        if (children.showAnswer == 1) {

            for (view in layoutOptions) {
                view.isEnabled = false
            }
            setOptionImages(imgOptions, imgRes)

            try {
                // Both the full-width comma and the ASCII comma separate answers, and each is
                // trimmed and upper-cased; for example "A， c" becomes ["A", "C"], which marks
                // images 0 and 2.
                val strAnswer = (children.ref_answer ?: "").replace("，", ",")
                val answers = strAnswer.split(",").map { it.trim().uppercase() }.toTypedArray()
                for (letter in answers) {
                    if (!TextUtils.isEmpty(letter)) {
                        val index: Int = letterToIndex(letter)
                        imgOptions[index].setImageResource(R.mipmap.dadui)
                    }
                }
                // A chosen index whose letter is missing from the reference answer is switched to
                // R.mipmap.dacuo, while correct choices keep the mark from the loop above; with
                // answer "A" and choices [0, 2], A is marked right and C wrong.
                for (index in children.choosePositionList) {
                    if (!listOf(*answers).contains(indexToLetter(index))) {
                        //答案不包含用户选择
                        imgOptions[index].setImageResource(R.mipmap.dacuo)
                    }
                }
            } catch (e: Exception) {
            }

        } else {
            for (view in layoutOptions) {
                view.isEnabled = true
            }
        }
    }

    /**
     * Resets each image to the letter resource at the same index, so imgRes must have at least as
     * many entries as imgOptions.
     */
    private fun setOptionImages(imgOptions: ArrayList<ImageView>, imgRes: ArrayList<Int>) {
        for (index in imgOptions.indices) {
            imgOptions[index].setImageResource(imgRes[index])
        }
    }

    /**
     * 将大写字母转换为对应的int型数值，比如A->0,B->1
     *
     * @param letter 要转换的大写字母
     */
    private fun letterToIndex(letter: String): Int {
        when (letter) {
            "A" -> return 0
            "B" -> return 1
            "C" -> return 2
            "D" -> return 3
            "E" -> return 4
        }
        return -1
    }

    /**
     * 将int型数值转换为对应的大写字母，比如0->A，1->B
     *
     * @param index 要转换的数字
     */
    private fun indexToLetter(index: Int): String {
        when (index) {
            0 -> return "A"
            1 -> return "B"
            2 -> return "C"
            3 -> return "D"
        }
        return "E"
    }

    /**
     * Fills the answer block for every item, but it is visible only when showAnswer is not 0.
     */
    private fun bindAnalysis(holder: BaseViewHolder, children: ExamBean.Children) {
        if (children.showAnswer == 0) {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_anser_analysis).visibility = View.GONE
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.layout_anser_analysis).visibility = View.VISIBLE
        }
        // The original text is shown through the R.string.original_text format only when
        // originalText is non-empty.
        if (!TextUtils.isEmpty(children.originalText)) {
            holder.itemView.findViewById<TextView>(R.id.tv_original).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.tv_original).text = String.format(getStringRes(R.string.original_text), children.originalText)
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_original).visibility = View.GONE
        }
        holder.itemView.findViewById<TextView>(R.id.tv_my_answer).visibility = View.VISIBLE
        // Starts from a fixed placeholder that stays in place when there are neither choices nor
        // typed text.
        var strMyAnswer = "未作答"
        if (children.choosePositionList.size > 0) {
            // Sorting changes the item's list in place, and the letters are joined with a leading
            // space, so choices [2, 0] become " A C".
            children.choosePositionList.sort()
            strMyAnswer = ""
            for (index in children.choosePositionList) {
                strMyAnswer = strMyAnswer + " " + indexToLetter(index)
            }
        } else {
            // Typed input is shown only when no option was chosen.
            if (!TextUtils.isEmpty(children.inputContent)) {
                strMyAnswer = children.inputContent
            }
        }
        holder.itemView.findViewById<TextView>(R.id.tv_my_answer).text =ImageLoader.orDefault(strMyAnswer,"未作答")
        // When ref_answer is null the text falls back to the default from orDefault.
        holder.itemView.findViewById<QuestionTextView>(R.id.tv_true_answer).text = ImageLoader.buildRichText(this, children.ref_answer?:ImageLoader.orDefault("","暂无信息"),  children.answerPic?:"")
        // A fixed placeholder is used when discription is null or empty, and otherwise the
        // description text is passed with discPic.
        var jxStr = "暂无解析"
        if (!TextUtils.isEmpty(children.discription)) {
            jxStr = children.discription ?: jxStr
        }
        holder.itemView.findViewById<QuestionTextView>(R.id.tv_analysis).text =ImageLoader.buildRichText(this, jxStr,  children.discPic?:"")

    }

}
