/*
 * Loads the lecturers of one lecture_type into a two-column grid, one page per call. newInstance
 * puts the type in the arguments, and type reads it lazily. loadData builds one JSON object
 * holding the session's token and account, the type, currentPage and a limit of "20". It sends
 * that object to the API as a single string. On success the rows are replaced on a refresh or
 * appended otherwise, and loadFinished is told whether the page had rows.
 */
package com.valdevik.hsjt.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.TeacherBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.HomeTeacherAdapter
import org.json.JSONObject

/**
 * The lecturers of one kind (the lecture_type, e.g. "中央党校(国家行政学院)"), paged.
 */
class TeacherListFragment : BaseListFragment() {

    companion object Factory {
        fun newInstance(type: String) = TeacherListFragment().apply {
            arguments = bundleOf("type" to type)
        }
    }

    /**
     * Without the argument an empty lecture_type is sent.
     */
    private val type by lazy { arguments?.getString("type") ?: "" }
    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    override val mAdapter = HomeTeacherAdapter()

    /**
     * Two cells per row.
     */
    override fun layoutManager() = GridLayoutManager(mContext, 2)

    override fun loadData(refresh: Boolean) {
        // The whole request travels as one JSON "data" field.
        val data = JSONObject()
            .put("token", UserSession.getToken())
            .put("account", UserSession.getAccount())
            .put("lecture_type", type)
            .put("page", currentPage)
            .put("limit", "20")
        // toString serialises the object, so the session values are read on each load and not
        // cached.
        launchNet(api.moreTeachersAsync(data.toString()), object : ToastDialogCallback<List<TeacherBean>>() {
            override fun onSuccess(result: List<TeacherBean>) {
                if (refresh) mAdapter.setList(result) else mAdapter.addData(result)
                loadFinished(result.isNotEmpty())
            }

            override fun onError(e: RequestException) {
                // The toast handling runs first, then the load ends as it does for an empty page.
                super.onError(e)
                loadFinished(false)
            }
        }, scope)
    }
}
