/*
 * Shows a banner of course types above a paged exam list, and reloads the list whenever the banner
 * page changes. Course types are fetched once during view setup; each one adds a banner image, and
 * a chosen type's code becomes typeCode, which loadData sends along with the page number. Until
 * typeCode is set, loadData makes no request and only marks the view as successful.
 */
package com.valdevik.hsjt.main.activity

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.CourseTypeBean
import com.valdevik.hsjt.bean.ExamListBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListActivity
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.adapter.BannerAdapter
import com.valdevik.hsjt.main.adapter.ExamListAdapter
import com.valdevik.hsjt.showSquareNoGap

class SelfTestActivity : BaseListActivity(), OnPageChangeListener {
  private val bannerImages = ArrayList<String>()
  /**
   * Both lazies wait until the api and headView getters first read them, so every caller shares
   * one service and one inflated header.
   */
  private val apiLazy = lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }
  private val headViewLazy = lazy { View.inflate(activity, R.layout.head_self_test, null) }
  private val examAdapter: ExamListAdapter = ExamListAdapter()
  private var typeCode = ""
  private var courseTypes: List<CourseTypeBean> = ArrayList()

  override fun initViewAfterView() {
    super.initViewAfterView()
    setToolbar(UserSession.currentTitle, true)
    recyclerView.showSquareNoGap(activity, 1F)
    examAdapter.addHeaderView(headView)
    // The adapter holds the bannerImages list itself, so filling that list later and notifying the
    // adapter is enough to show the images.
    headView.findViewById<Banner<String, BannerAdapter>>(R.id.banner1).setAdapter(BannerAdapter(bannerImages, 0))
    headView.findViewById<Banner<*, *>>(R.id.banner1)
      .setScrollTime(200).isAutoLoop(false)
      .setBannerRound(4F)
      .setBannerGalleryEffect(60, 10)

    getCourseType()
  }

  private fun getCourseType() {
    launchNet(api.getCourseTypeAsync(1), object : ToastDialogCallback<List<CourseTypeBean>>() {
        override fun onSuccess(data: List<CourseTypeBean>) {
          courseTypes = data
          courseTypes.forEach {
            // One URL per course type, added in the same order as courseTypes, so a banner
            // position matches an index into courseTypes in onPageSelected.
            bannerImages.add(String.format("http://www.studyapp.example/mobile/%s.jpg", it.type_img))
          }
          headView.findViewById<Banner<*, *>>(R.id.banner1).setCurrentItem(2)
          headView.findViewById<Banner<*, *>>(R.id.banner1).adapter.notifyDataSetChanged()
          // The first list load uses the type at index 1 and runs on the UI thread 500 ms later.
          typeCode = data.get(1).type_code
          uiThread(500) { loadData(true) }
        }
      }, scope)
  }

  override fun getAdapter() = examAdapter

  override fun layoutManager() = LinearLayoutManager(activity)

  private val api: HomeApi
    get() = apiLazy.value

  private val headView: View
    get() = headViewLazy.value

  override fun hasToolbar() = true

  override fun loadData(isRefresh: Boolean) {
    // A refresh restarts at page 1; otherwise the request uses the current value of currentPage.
    if (isRefresh) currentPage = 1
    if (TextUtils.isEmpty(typeCode)) {
      viewStatusManager.status = ViewStatusManager.ViewStatus.success
      return
    }
    launchNet(api.getExamListByTypeCodeAsync(exam_type_code = typeCode, total_date = "", page = currentPage),
      object : ToastDialogCallback<List<ExamListBean>>() {
        override fun onSuccess(data: List<ExamListBean>) {
          // A refresh replaces the old rows; a later page is appended after the existing items.
          if (isRefresh) examAdapter.data.clear()
          examAdapter.addData(data)
          loadFinished(true)
          viewStatusManager.status = ViewStatusManager.ViewStatus.success
        }

        override fun onError(error: RequestException) {
          super.onError(error)
          // A failed load still ends loading and sets success status after the base callback has
          // handled the error, so rows already loaded stay on screen.
          loadFinished(false)
          viewStatusManager.status = ViewStatusManager.ViewStatus.success
        }
      }, scope)
  }

  override fun onPageScrollStateChanged(state: Int) {}

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

  override fun onPageSelected(pos: Int) {
    // pos indexes courseTypes directly, which works because the banner images were built in the
    // same order.
    typeCode = courseTypes.get(pos).type_code
    // Each page change reloads the first page after 500 ms; changes within that window each
    // queue their own reload.
    uiThread(500) { loadData(true) }
  }

  override fun setListener() {
    headView.findViewById<Banner<*, *>>(R.id.banner1).addOnPageChangeListener(this)
  }

}
