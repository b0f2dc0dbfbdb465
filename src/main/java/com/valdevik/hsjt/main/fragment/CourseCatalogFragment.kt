/*
 * Shows a course's catalog as a paged list and announces the entry to play on the event bus.
 * loadData calls loadCatalog, which sends the session token, account, course id, current page and
 * a page size of 20 as one JSON string. With no playCode, each page is appended and the first
 * entry of page 1 is announced with type 0. With a playCode, pages are loaded one after another
 * until an entry whose course_id matches is found. That entry is selected, scrolled to and
 * announced, and playCode is then cleared. Tapping a row announces that row with type 1.
 */
package com.valdevik.hsjt.main.fragment

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.eightbitlab.rxbus.Bus
import com.google.gson.Gson
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.addDivider
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.CourseCatalogBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.CourseCatalogAdapter

class CourseCatalogFragment : BaseListFragment() {
  /**
   * Falls back to an empty string when the fragment was built without arguments.
   */
  private val courseId by lazy { arguments?.getString("courseId") ?: "" }

  companion object Factory {
    /**
     * playCode may be null here; initView turns a missing value into an empty string.
     */
    fun create(courseId: String, playCode: String?): CourseCatalogFragment {
      return CourseCatalogFragment().apply {
        arguments = bundleOf("courseId" to courseId, "playCode" to playCode)
      }
    }
  }

  /**
   * Must be set by initView before loadCatalog reads it; once a match is found it is blanked, so
   * later pages do not search again.
   */
  private lateinit var playCode: String

  override var openRefresh: Boolean = false
  override var openLoading: Boolean = false

  private val api by lazy { RetrofitClient.instance.create<VideoApi>(VideoApi::class.java) }
  override val mAdapter: CourseCatalogAdapter = CourseCatalogAdapter()


  override fun initView() {
    super.initView()
    playCode = arguments?.getString("playCode") ?: ""
    recyclerView.addDivider(mContext, 1.0f)
  }

  override fun setListener() {
    mAdapter.setOnItemClickListener { _, _, position ->
      mAdapter.setSelectedPosition(position)
      // Type 1 marks a row the user tapped, while automatic picks in loadCatalog are sent with
      // type 0.
      mAdapter.data[position].type = 1
      Bus.send(mAdapter.data[position])
    }
  }

  override fun loadData(refresh: Boolean) {
    loadCatalog()
  }

  override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(context)

  private fun loadCatalog() {
    val params = HashMap<String, String>()

    params["token"] = UserSession.getToken()
    params["account"] = UserSession.getAccount()
    params["course_id"] = courseId
    // currentPage comes from the base list class and is moved forward by its load-more handling.
    params["page"] = currentPage.toString()
    params["limit"] = "20"

    // The whole parameter map goes to the API as a single JSON string.
    val zdbj = Gson().toJson(params)
    launchNet(api.courseCatalogAsync(zdbj), object : ToastDialogCallback<List<CourseCatalogBean>>(false) {
      override fun onSuccess(result: List<CourseCatalogBean>) {

        // playCode is a non-null String, so this only tests for an empty value.
        if (playCode.isNullOrEmpty()) {
          mAdapter.addData(result)
          // on the first page, send the first item
          if (currentPage == 1 && result.isNotEmpty()) {
            LogUtils.e("通知VideoActivity")
            result[0].type = 0
            Bus.send(result[0])
          }
        } else {
          if (result.isEmpty()) return
          mAdapter.addData(result)
          var flag = 0
          // Scans every loaded row, not just the new page; because playCode is cleared on a match,
          // later rows in the same pass normally do not match.
          mAdapter.data.forEachIndexed { index, course ->
            if (playCode == course.course_id) {
              recyclerView.scrollToPosition(index)
              mAdapter.setSelectedPosition(index)
              mAdapter.notifyDataSetChanged()
              mAdapter.data[index].type = 0
              Bus.send(mAdapter.data[index])
              playCode = ""
              flag++

            }
          }
          // the item to play is not loaded yet, fetch the next page
          if (flag == 0) {
            // Loads the next page, which runs loadCatalog again; an empty page ends the chain
            // through the early return above.
            onLoadMore(smartRefreshView)
          }
        }
        loadFinished(true)
      }

      override fun onError(e: RequestException) {
        super.onError(e)
        loadFinished(false)
      }
    }, scope)
  }

  override fun onDestroyView() {
    super.onDestroyView()

  }
}
