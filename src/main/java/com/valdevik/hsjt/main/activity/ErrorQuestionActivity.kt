/*
 * Shows a paged list of the user's wrong questions, filtered by a type code picked from a popup.
 * Setup adds a header, builds the popup and fetches two tag lists; two radio buttons choose which
 * of those lists the popup shows. Picking a tag stores its type_code in typeCode and calls
 * loadData(true), which requests page currentPage and either replaces or extends the adapter's
 * rows. Row buttons collect, delete or open the detail screen for a question, using that row's
 * exam_id and question_code. The activity registers with AudioPlayManager during setup and
 * unregisters in onDestroy.
 */
package com.valdevik.hsjt.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.qmuiteam.qmui.widget.popup.QMUIPopups
import com.valdevik.hsjt.AudioPlayManager
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.MineApi
import com.valdevik.hsjt.bean.ErrorQuestionBean
import com.valdevik.hsjt.bean.ZtjsBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.ErrorQuestionAdapter
import com.valdevik.hsjt.main.adapter.PopTypeAdapter
import com.valdevik.hsjt.widget.GridSpacingItemDecoration

class ErrorQuestionActivity : BaseListActivity() {
    companion object Starter {
        /**
         * Puts the given type into the launching intent under the key "type"; the list request
         * below filters by typeCode instead.
         */
        fun start(context: Context, type: String) {
            context.startActivity(Intent(context, ErrorQuestionActivity::class.java).apply {
                putExtra("type", type)
            })
        }
    }

    /**
     * BaseListActivity's empty view is off for this list.
     */
    override var openEmpty = false

    /**
     * Lazy, so the Retrofit service is created on the first request rather than when the activity
     * is constructed.
     */
    private val api: MineApi by lazy {
        RetrofitClient.getInstance().create(MineApi::class.java)
    }
    /**
     * Inflated once, then added to llContain during setup; tapping it opens the filter popup.
     */
    private val headView: View by lazy {
        View.inflate(activity, R.layout.layout_error_head, null)
    }
    /**
     * An empty string means no filter. Only a popup item click changes it.
     */
    private var typeCode = ""

    //列表适配器
    private val adapter = ErrorQuestionAdapter()

    //弹窗布局适配器
    private val popTypeAdapter = PopTypeAdapter()

    //类型1的筛选标签数据
    private val subjects = ArrayList<ZtjsBean.Data>()

    //类型3的筛选标签数据
    private val statuses = ArrayList<ZtjsBean.Data>()

    //分类弹窗
    private var popup: QMUIPopup? = null


    override fun initViewAfterView() {
        super.initViewAfterView()
        recyclerView.apply {
            ImageLoader.addDivider(this, activity,12f)
        }

        setToolbar(getString(R.string.wrong_record), true)

        // Paired with removeObserver in onDestroy, so the registration lasts only as long as the
        // activity.
        AudioPlayManager.registerObserver(this)
        llContain.apply {
            addView(headView)
        }

        // Assigns popup. Until this runs popup is null, and the header click's safe call would do
        // nothing.
        setupFilterPopup()

        loadFilters()

        headView.setOnClickListener {
            // The popup opens anchored to mFilte, not to the header view that was tapped.
            popup?.show(mFilte)
        }

        findViewById<RadioButton>(R.id.rb_km).setOnClickListener {
            // The subject tags replace the popup items.
            popTypeAdapter.setList(subjects)
        }
        // The status tags reach the popup only here. Before any radio button is tapped, the popup
        // shows the subject tags that loadFilters adds.
        findViewById<RadioButton>(R.id.rb_zt).setOnClickListener {
            popTypeAdapter.setList(statuses)
        }
    }


    //获取列表数据
    override fun loadData(refresh: Boolean) {
        if (refresh) currentPage = 1
        // Each request sends the current typeCode and page, so a changed filter takes effect on
        // the next refresh.
        launchNet(this, api.getErrQuestionListAsync(type_code = typeCode, page = currentPage), object : ToastDialogCallback<List<ErrorQuestionBean.Data>>() {
            override fun onSuccess(result: List<ErrorQuestionBean.Data>) {
                // Clearing before the add makes a refresh replace the rows; a non-refresh load
                // keeps them and appends.
                if (refresh) {
                    adapter.data.clear()
                }
                // An empty first page switches the whole view to the empty state and only ends
                // the refresh, while an empty later page is appended (adding nothing) and still
                // reports success.
                if (currentPage == 1 && result.isEmpty()) {
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.empty)
                    smartRefreshView.finishRefresh()
                } else {
                    adapter.addData(result)
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
                    loadFinished(true)
                }
            }

            // On failure, loadFinished(false) ends the pending refresh or load-more, and the
            // success status keeps the rows already loaded visible.
            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)
    }

    override fun onDestroy() {
        AudioPlayManager.removeObserver(this)
        super.onDestroy()
    }

    override fun setListener() {
        // Only these child views are routed to the click listener below.
        adapter.addChildClickViewIds(R.id.rl_collection, R.id.rl_show_answer, R.id.rl_del)
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.rl_collection -> {//收藏
                    // A collect leaves the row in place; only a toast confirms success.
                    collect(this.adapter.data[position].exam_id, this.adapter.data[position].question_code)
                }

                R.id.rl_del -> {//删除
                    // The position is captured at click time and passed on, so the row removed
                    // later is the one tapped.
                    deleteQuestion(position, this.adapter.data[position].question_code)
                }
                R.id.rl_show_answer -> {//查看答案
                    QuestionDetailActivity.start(
                        activity,
                        this.adapter.data[position].exam_id,
                        this.adapter.data[position].question_code
                    )
                }
                else -> {}
            }
        }
    }


    private fun collect(examId: String, questionCode: String) {
        // The dialog labelled 收藏中 stays up while the request runs.
        launchNet(this, api.addQCollectAsync(examId = examId, questioncode = questionCode), object : ToastDialogCallback<String>(dialog = dialog("收藏中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("收藏成功")
            }
        }, scope)
    }

    private fun deleteQuestion(position: Int, questionCode: String) {
        launchNet(this, api.delErrQuestionAsync(questionCode = questionCode), object : ToastDialogCallback<String>(dialog = dialog("删除中")) {
            override fun onSuccess(result: String) {
                ToastUtils.showShort("删除成功")
                // The row is removed only after the server confirms. notifyDataSetChanged then
                // redraws the whole list.
                adapter.data.removeAt(position)
                adapter.notifyDataSetChanged()
            }
        }, scope)
    }

    /**
     * 获取筛选标签数据
     */
    private fun loadFilters() {//类型1
        // The two tag requests run independently, so either one can finish first.
        launchNet(this, api.getCourseTypeAsync(1), object : ToastDialogCallback<ZtjsBean>() {
            override fun onSuccess(result: ZtjsBean) {
                subjects.apply {
                    addAll(result.data)
                    // The "全部" entry goes to index 0 after the fetched items, so it is always
                    // first; its empty type_code makes the typeCode empty, which loads the list
                    // without a filter.
                    add(0, ZtjsBean.Data("", "", "", "", "全部"))
                }
                // Subject tags are pushed to the popup as soon as they arrive, making them its
                // default content.
                popTypeAdapter.addData(subjects)
                popTypeAdapter.notifyDataSetChanged()
            }

            override fun onError(e: RequestException) {
                // The null check keeps a failed tag request from crashing when the layout has no
                // status manager. When one exists, it switches to the error state.
                if (findViewById<ViewStatusManager>(R.id.mViewStatusManager) != null) {
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.error)
                }
            }
        }, scope)
        //类型3
        launchNet(this, api.getCourseTypeAsync(3), object : ToastDialogCallback<ZtjsBean>() {
            override fun onSuccess(result: ZtjsBean) {
                statuses.apply {
                    // Status tags are only stored here. The rb_zt button loads them into the popup
                    // later.
                    addAll(result.data)
                    add(0, ZtjsBean.Data("", "", "", "", "全部"))
                }
            }

            override fun onError(e: RequestException) {
                if (findViewById<ViewStatusManager>(R.id.mViewStatusManager) != null) {
                    findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.error)
                }
            }
        }, scope)
    }

    /**
     * 设置筛选弹窗
     */
    @SuppressLint("WrongConstant")
    private fun setupFilterPopup() {
        View.inflate(activity, R.layout.menu_classify, null).apply {
            // The popup opens below its anchor with no arrow, zero edge and offset padding, and a
            // 0.2 dim behind it; the result is cast to QMUIPopup for show and dismiss.
            popup = (QMUIPopups.popup(activity).preferredDirection(QMUIPopup.DIRECTION_BOTTOM)
                .animStyle(QMUIPopup.ANIM_AUTO)
                .arrow(false)
                .edgeProtection(QMUIDisplayHelper.dp2px(activity, 0))
                .offsetX(QMUIDisplayHelper.dp2px(activity, 0))
                .offsetYIfBottom(QMUIDisplayHelper.dp2px(activity, 0))
                .dimAmount(0.2f).view(this)) as QMUIPopup

            // The tag list lives inside the popup layout, not in the activity layout.
            val recyclerV = findViewById<RecyclerView>(R.id.rv)

            findViewById<ImageView>(R.id.img_close).setOnClickListener { popup?.dismiss() }
            val gridLayoutManager = GridLayoutManager(activity, 2)
            recyclerV.layoutManager = object : GridLayoutManager(activity, 2) {
                //禁止滑动
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // This two-column grid is the layout manager the tag list ends up with.
            recyclerV.layoutManager = gridLayoutManager
            recyclerV.adapter = popTypeAdapter
            recyclerV.addItemDecoration(GridSpacingItemDecoration(2, 10, true))

            popTypeAdapter.setOnItemClickListener { adapter, view, position ->
                this@ErrorQuestionActivity.findViewById<TextView>(R.id.tv_filte).setText(String.format("当前选择：%s", popTypeAdapter.data[position].type_name))
                // The typeCode is only read by loadData, so it must be set before the refresh call
                // below or the list reloads with the previous filter.
                typeCode = popTypeAdapter.data[position].type_code
                loadData(true)
                // Safe to force here, because popup is assigned above before this listener can
                // fire.
                popup!!.dismiss()
            }
        }
    }
    /**
     * The base list activity binds and pages through this same adapter instance.
     */
    override fun getAdapter(): ErrorQuestionAdapter  = adapter

    /**
     * A vertical list; a new manager is returned on each call.
     */
    override fun layoutManager(): LinearLayoutManager  = LinearLayoutManager(activity)

    override fun hasToolbar(): Boolean = true
}
