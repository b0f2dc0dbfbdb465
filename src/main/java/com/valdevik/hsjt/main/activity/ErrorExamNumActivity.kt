/*
 * Builds a practice exam from wrong-answer questions, filtered by a type code that start() passes
 * in or the user picks from a popup. initView fills two filter lists from course-type requests 1
 * and 3, and the header opens a two-column popup showing one of them. Choosing an item sets
 * typeCode and reloads the counts, which also reload on every resume. submitExam reads a count
 * typed into each adapter row, checks it against that row's num, and joins the counts into one
 * string for randomExamAsync. On success it opens ExamActivity.
 */
package com.valdevik.hsjt.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.ErrorExamBean
import com.valdevik.hsjt.bean.ExamBean
import com.valdevik.hsjt.bean.ZtjsBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.activity.exam.ExamActivity
import com.valdevik.hsjt.main.adapter.ErrorExamNumAdapter
import com.valdevik.hsjt.main.adapter.PopTypeAdapter
import com.valdevik.hsjt.widget.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.activity_error_exam_num.*
import kotlinx.android.synthetic.main.layout_error_head.*

/**
 * desc   : 错题组卷
 */
class ErrorExamNumActivity : BaseActivity() {

    private val api by lazy { RetrofitClient.instance.create(TestCenterApi::class.java) }
    private var popup: QMUIPopup? = null
    // Rows are ErrorExamBean.Data; submitExam reads num, e_name and the user-typed input_content
    // from each one.
    private val adapter by lazy { ErrorExamNumAdapter() }
    // Inflated with no parent and appended to ll_contain in initView; tapping it shows the filter
    // popup anchored to ll_contain.
    private val headerView by lazy { View.inflate(getActivity(), R.layout.layout_error_head, null) }
    // The type code start() passes, or empty, until a filter item is chosen. It is passed as-is to
    // both count queries.
    private var typeCode: String = ""
    // Shared by both filter lists; item clicks index into whichever list it currently holds.
    private val popTypeAdapter = PopTypeAdapter()
    // Filled from course type 1, with an added "全部" entry at index 0.
    private val subjectList = ArrayList<ZtjsBean.Data>()
    // Filled from course type 3 and given the same leading "全部" entry, but only shown once rb_zt
    // is tapped.
    private val topicList = ArrayList<ZtjsBean.Data>()

    companion object {
        fun start(context: Context, typeCode: String) {
            val intent = Intent(context, ErrorExamNumActivity::class.java)
            intent.putExtra("typeCode", typeCode)
            context.startActivity(intent)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_error_exam_num
    }

    override fun initView() {
        setToolbar("错题组卷", true)
        // A missing extra falls back to an empty type code.
        typeCode = intent.getStringExtra("typeCode") ?: ""
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        ll_contain.addView(headerView)

        initPopup()
        // The requests finish asynchronously, so tapping rb_km or rb_zt before a response shows an
        // empty or partial list.
        loadFilterTypes()
        headerView.setOnClickListener {
            popup?.show(ll_contain)
        }
        rb_km.setOnClickListener {
            popTypeAdapter.setList(subjectList)
        }
        rb_zt.setOnClickListener {
            popTypeAdapter.setList(topicList)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on the first resume after initView as well as on every later return to this screen,
        // so the counts are re-fetched each time.
        loadErrorData()
    }

    override fun setListener() {
        bt_start.setOnClickListener {
            submitExam()
        }
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    private fun loadErrorData() {
        // Sums num over all rows for the total label; for example, rows with num 3 and 5 show "8".
        // On failure the label is reset to "0".
        launchNet(this, api.getErrQuestionNumAsync(typeCode = typeCode), object : ToastDialogCallback<List<ErrorExamBean.Data>>(false) {
            override fun onSuccess(result: List<ErrorExamBean.Data>) {
                var num = 0
                for (next in result) {
                    num += next.num
                }
                tv_error_num.text = "$num"
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                ToastUtils.showShort("暂无错题")
                tv_error_num.text = "0"
            }
        }, scope)

        // Issues the same query again and replaces the adapter rows with its result, clearing
        // first so repeated resumes don't stack duplicates.
        launchNet(this, api.getErrQuestionNumAsync(typeCode = typeCode), object : ToastDialogCallback<List<ErrorExamBean.Data>>() {
            override fun onSuccess(result: List<ErrorExamBean.Data>) {
                adapter.data.clear()
                adapter.addData(result)
            }
        }, scope)
    }

    private fun loadFilterTypes() {
        launchNet(this, api.getCourseTypeAsync(1), object : ToastDialogCallback<ZtjsBean>() {
            override fun onSuccess(result: ZtjsBean) {
                subjectList.addAll(result.data)
                // Inserted after addAll, so the "全部" entry sits first, ahead of the server items.
                subjectList.add(0, ZtjsBean.Data("", "", "", "", "全部"))
                // Subjects are the popup's default contents; topics are only swapped in by rb_zt.
                popTypeAdapter.addData(subjectList)
                popTypeAdapter.notifyDataSetChanged()
            }

            override fun onError(e: RequestException) {
                // Marks the screen as errored when a view-status manager exists; a failed subject
                // list leaves the popup empty.
                mViewStatusManager?.setStatus(ViewStatusManager.ViewStatus.error)
            }
        }, scope)

        launchNet(this, api.getCourseTypeAsync(3), object : ToastDialogCallback<ZtjsBean>() {
            override fun onSuccess(result: ZtjsBean) {
                topicList.addAll(result.data)
                topicList.add(0, ZtjsBean.Data("", "", "", "", "全部"))
            }

            override fun onError(e: RequestException) {
                mViewStatusManager?.setStatus(ViewStatusManager.ViewStatus.error)
            }
        }, scope)
    }

    @SuppressLint("WrongConstant")
    private fun initPopup() {
        val contentView = View.inflate(getActivity(), R.layout.menu_classify, null)
        val popup =
            com.qmuiteam.qmui.widget.popup.QMUIPopups.popup(getActivity())

        popup.preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
        popup.animStyle(QMUIPopup.ANIM_AUTO)
        popup.arrow(false)
        popup.edgeProtection(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getActivity(), 0))
        popup.offsetX(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getActivity(), 0))
        popup.offsetYIfBottom(com.qmuiteam.qmui.util.QMUIDisplayHelper.dp2px(getActivity(), 0))
        popup.dimAmount(0.2f)
        popup.view(contentView)
        this.popup = popup

        val recyclerView = contentView.findViewById<RecyclerView>(R.id.rv)
        contentView.findViewById<ImageView>(R.id.img_close).setOnClickListener {
            popup.dismiss()
        }
        //创建一个GridLayoutManager
        val manager = GridLayoutManager(getActivity(), 2)
        recyclerView.layoutManager = object : GridLayoutManager(getActivity(), 2){
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        //设置布局管理器
        recyclerView.layoutManager = manager
        //设置适配器
        recyclerView.adapter = popTypeAdapter
        // Two columns with 10 spacing, matching the grid's span count.
        recyclerView.addItemDecoration(GridSpacingItemDecoration(2, 10, true))
        // Updates the header label and typeCode from the tapped entry, reloads both count queries
        // with the new code, then closes the popup.
        popTypeAdapter.setOnItemClickListener { adapter, view, position ->
            tv_filte.text = String.format("当前选择：%s", popTypeAdapter.data[position].type_name)
            typeCode = popTypeAdapter.data[position].type_code
            loadErrorData()
            popup.dismiss()
        }
    }

    // Example: row A has num 5 and input "3", and row B has num 2 with empty input. B's input is
    // rewritten to "0", giving exam_epids "A_3,B_0,", exam_amount 3 and exam_num 7. Any row whose
    // input isn't an integer or exceeds its num stops with a toast before any request is made.
    private fun submitExam() {
        var exam_epids = ""
        var exam_amount = 0
        var exam_num = 0
        for (data in adapter.data) {
            // Writes "0" back into the row itself, so later submits see "0" rather than empty.
            if (TextUtils.isEmpty(data.input_content)) data.input_content = "0"
            try {
                val amount = data.input_content.toInt()
                if (amount > data.num) {
                    ToastUtils.showShort("请输入正确的题目数量")
                    return
                }
                exam_amount += amount
                exam_num += data.num
                // Every entry ends with a comma, including the last one.
                exam_epids = exam_epids + data.e_name + "_" + amount + ","
            } catch (e: Exception) {
                ToastUtils.showShort("请输入正确的题目数量")
                return
            }
        }
        // Rejects a submit where every row's count is zero.
        if (exam_amount == 0) {
            ToastUtils.showShort("请输入题目数量")
            return
        }
        if (exam_amount > exam_num) {
            ToastUtils.showShort("请输入正确的题目数量")
            return
        }
        LogUtils.e("选择题的数量：$exam_epids")

        // The current typeCode goes out as examType, so the exam uses the same filter as the
        // counts shown. A "创建中" dialog is shown while the request runs.
        launchNet(
            this,
            api.randomExamAsync(examType = typeCode, questiontype = exam_epids),
            object : ToastDialogCallback<ExamBean>(dialog = dialog("创建中")) {
                override fun onSuccess(result: ExamBean) {
                    ExamActivity.startWithResult(getActivity(), result, 1, 1)
                }
            }, scope
        )
    }
}
