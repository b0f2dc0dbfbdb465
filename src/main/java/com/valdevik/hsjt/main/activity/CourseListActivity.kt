/*
 * Pages through more courses for the typeCode given in the intent, twenty per request. Each load
 * builds a parameter map from the user session and currentPage, sends it as a JSON string and
 * feeds the result into CourseListAdapter. The base list activity is told the outcome through
 * loadFinished.
 */
package com.valdevik.hsjt.main.activity

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.addDivider
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.CourseListBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.CourseListAdapter

class CourseListActivity : BaseListActivity() {

    override fun getAdapter(): CourseListAdapter = adapter

    override fun initViewAfterView() {
        super.initViewAfterView()
        setToolbar(getString(R.string.more_courses), true)
        recyclerView.addDivider(activity, 1f)
    }

    override fun layoutManager(): LinearLayoutManager {
        return LinearLayoutManager(activity)
    }

    /**
     * Each call requests currentPage; page 1 replaces the rows, later pages append.
     */
    override fun loadData(refresh: Boolean) {
        // The refresh flag is not consulted here; whether rows are cleared depends only on
        // currentPage.
        loadCourses()
    }

    override fun hasToolbar(): Boolean = true

    companion object

    private val api: HomeApi by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
    private val typeCode: String by lazy {
        // The caller must supply this extra. It is read once on first use and then sent with every
        // page.
        intent.getStringExtra("typeCode")
    }
    private val adapter: CourseListAdapter = CourseListAdapter()

    private fun loadCourses() {
        val params = hashMapOf<String, String>().apply {
            this["token"] = UserSession.getToken()
            this["account"] = UserSession.getAccount()
            this["collegeName"] = UserSession.getCollegeName()
            this["page"] = currentPage.toString()
            this["limit"] = "20"
            this["typeCode"] = typeCode
        }
        // The map is serialized with Gson into a single JSON string, and that string is what
        // moreCourseAsync receives.
        val requestBodyText = Gson().toJson(params)
        launchNet(api.moreCourseAsync(requestBodyText), object : ToastDialogCallback<CourseListBean>() {
            override fun onSuccess(result: CourseListBean) {
                // The resource type from each response is handed to the adapter before the rows
                // are added.
                adapter.setResourceType(result.resourceType)
                if (currentPage == 1) adapter.data.clear()
                adapter.addData(result.data)
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
                loadFinished(true)
            }

            override fun onError(e: RequestException) {
                super.onError(e)
                loadFinished(false)
                // As on success, the status view is set to success, so a failed page keeps the
                // rows already shown. Only loadFinished(false) marks the failure.
                findViewById<ViewStatusManager>(R.id.mViewStatusManager).setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)
    }
}
