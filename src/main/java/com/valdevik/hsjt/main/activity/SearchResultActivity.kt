/*
 * Shows a paged list of exam or course search results, with all search criteria passed in as
 * Intent extras through start. BaseListActivity calls loadData, which picks a request path by the
 * "type" extra. Each path builds the same JSON parameter map from the session and the extras and
 * sends it. On success, every returned item is wrapped in a SearchBean and added to the shared
 * adapter, and loadFinished reports the outcome back to the base class.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.R
import com.valdevik.hsjt.api.SearchApi
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.bean.SearchBean
import com.valdevik.hsjt.bean.SearchExamBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.SearchResultAdapter

class SearchResultActivity : BaseListActivity() {

    companion object {
        /**
         * The extra keys written here must match the keys the lazy properties read; renaming a key
         * on one side only leaves that property null.
         */
        fun start(
            context: Context,
            type: String,
            key: String,
            fields: String,
            courseType: String,
            dateType: String,
            month: String,
            startDate: String,
            endDate: String,
            matching: String
        ) {
            val intent = Intent(context, SearchResultActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("key", key)
            intent.putExtra("fields", fields)
            intent.putExtra("matching", matching)
            intent.putExtra("courseType", courseType)
            intent.putExtra("date_type", dateType)
            intent.putExtra("month", month)
            intent.putExtra("start_date", startDate)
            intent.putExtra("end_date", endDate)
            context.startActivity(intent)
        }
    }

    /**
     * Created on the first request and reused for every later page.
     */
    private val api by lazy { RetrofitClient.instance.create(SearchApi::class.java) }

    //搜索类型
    private val type by lazy { intent.getStringExtra("type") }
    private val month by lazy { intent.getStringExtra("month") }
    private val startDate by lazy { intent.getStringExtra("start_date") }
    private val endDate by lazy { intent.getStringExtra("end_date") }
    private val dateType by lazy { intent.getStringExtra("date_type") }
    private val fields by lazy { intent.getStringExtra("fields") }
    private val key by lazy { intent.getStringExtra("key") }
    private val matching by lazy { intent.getStringExtra("matching") }
    private val courseType by lazy { intent.getStringExtra("courseType") }

    override fun getAdapter(): SearchResultAdapter {
        return adapter
    }

    /**
     * One adapter serves both result kinds; getAdapter hands this same object to the base class,
     * so rows added in the callbacks appear in the list it manages.
     */
    private val adapter = SearchResultAdapter()

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(this)
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar("检索结果", true)
        ImageLoader.addDivider(recyclerView, activity, 1f)

        // Only the fields extra is checked here; a missing value shows a short toast and finishes
        // the screen.
        if (fields == null) {
            ToastUtils.showShort("数据异常")
            finish()
        }
    }

    /**
     * Any type other than "examSearch" or "courseSearch" sends no request.
     */
    override fun loadData(refresh: Boolean) {
        if (type == "examSearch") {
            loadExams(refresh)
        } else if (type == "courseSearch") {
            loadCourses(refresh)
        }
    }

    private fun loadExams(refresh: Boolean) {
        val token = UserSession.token
        val account = UserSession.account
        val topSubjects: List<String> = courseType.split(",")
        val map = HashMap<String, String>()
        map["token"] = token
        map["account"] = account
        // currentPage comes from the base class; with the limit fixed at 20, each request asks for
        // one page of at most 20 items.
        map["page"] = currentPage.toString()
        map["limit"] = "20"
        // Several extras go out under other names: matching as "matched", key as "keyword", month
        // as "months", fields as "colum", and the dates as "start_time" and "end_time".
        map["matched"] = matching
        map["keyword"] = key
        map["type"] = type
        map["date_type"] = dateType
        map["months"] = month
        map["start_time"] = startDate
        map["end_time"] = endDate
        map["colum"] = fields
        // List.toString gives bracketed, comma-space text, so a courseType of "a,b" is sent as
        // "[a, b]".
        map["top_subject"] = topSubjects.toString()
        // The whole map is serialised into one JSON string and passed as a single data argument.
        val params: String = Gson().toJson(map)
        launchNet(this, api.examSearchAsync(data = params), object : ToastDialogCallback<SearchExamBean>() {
            override fun onSuccess(result: SearchExamBean) {
                // A refresh empties the list before adding; a later page appends to what is
                // already shown.
                if (refresh) adapter.data.clear()
                for (examBean in result.data) {
                    // Exam results are wrapped with 1 as the first argument and course results
                    // with 8, which keeps the two kinds apart inside the shared SearchBean type.
                    val searchBean = SearchBean(1, examBean)
                    adapter.addData(searchBean)
                }
                loadFinished(true)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }

            override fun onError(e: RequestException) {
                // The super call runs the callback's own error handling before the list is told
                // that the load failed.
                super.onError(e)
                loadFinished(false)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)
    }

    /**
     * Builds the same parameter map as loadExams; only the endpoint, the result type and the way
     * each item is wrapped differ.
     */
    private fun loadCourses(refresh: Boolean) {
        val token = UserSession.token
        val account = UserSession.account
        val topSubjects: List<String> = courseType.split(",")
        val map = HashMap<String, String>()
        map["token"] = token
        map["account"] = account
        map["page"] = currentPage.toString()
        map["limit"] = "20"
        map["matched"] = matching
        map["keyword"] = key
        map["type"] = type
        map["date_type"] = dateType
        map["months"] = month
        map["start_time"] = startDate
        map["end_time"] = endDate
        map["colum"] = fields
        map["top_subject"] = topSubjects.toString()
        val params: String = Gson().toJson(map)
        launchNet(this, api.videoSearchAsync(params), object : ToastDialogCallback<CourseListBean>() {
            override fun onSuccess(result: CourseListBean) {
                // An empty first page ends in the empty view, set by loadFinished.
                if (refresh) adapter.data.clear()
                for (courseBean in result.data) {
                    // The course goes in the third argument, with null in the second, where exam
                    // results carry their item.
                    val searchBean = SearchBean(8, null, courseBean)
                    adapter.addData(searchBean)
                }
                loadFinished(true)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)
    }
}
