/*
 * Lists the study items of a course under a header with a randomly chosen banner. Refresh,
 * load-more and the loading view are all off, and loadData does nothing. The list is filled only
 * when a CourseXlEventBean with a non-empty course_id arrives on the bus. Each successful response
 * replaces the rows, sets the header title and is kept in currentVideo. Tapping a row opens
 * XlVideoActivity with that stored result and the tapped position.
 */
package com.valdevik.hsjt.main.fragment

import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.CourseXlEventBean
import com.valdevik.hsjt.bean.ZxkVideoBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseListFragment
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.activity.XlVideoActivity
import com.valdevik.hsjt.main.adapter.CourseXlAdapter
import kotlin.random.Random

class CourseXlFragment : BaseListFragment() {

  override var openRefresh: Boolean = false
  override var openloadMore: Boolean = false
  override var openLoading: Boolean = false

  /**
   * Ten entries, matching Random.nextInt(10), which yields 0 to 9; change both together.
   */
  private val bannerList = arrayListOf(R.mipmap.zxk1,
      R.mipmap.zxk2,
      R.mipmap.zxk3,
      R.mipmap.zxk4,
      R.mipmap.zxk5,
      R.mipmap.zxk6,
      R.mipmap.zxk7,
      R.mipmap.zxk8,
      R.mipmap.zxk9,
      R.mipmap.zxk10)

  private val mVideoApi by lazy { RetrofitClient.instance.create<VideoApi>(VideoApi::class.java) }

  override val mAdapter: CourseXlAdapter = CourseXlAdapter()
  private val headView by lazy { View.inflate(mContext, R.layout.head_course_xl, null) }
  /**
   * Stays null until the first successful load, so taps made before then do nothing.
   */
  private var currentVideo: ZxkVideoBean? = null
  override fun initViewAfterView() {
    super.initViewAfterView()

    // A banner drawn at random each time the page is built.
    headView.findViewById<RelativeLayout>(R.id.root).setBackgroundResource(bannerList[Random.nextInt(10)])
    llContain.addView(headView)
    StatusBarUtil.setPaddingSmart(mContext, headView.findViewById<RelativeLayout>(R.id.root))
    // The subscription is registered against this fragment; events with an empty course_id are
    // ignored.
    Bus.observe<CourseXlEventBean>()
        .subscribe {
          if (!TextUtils.isEmpty(it.course_id)) loadList(it.course_id)
        }.registerInBus(this)

    mAdapter.setOnItemClickListener { _, _, position ->
      currentVideo?.let {
        XlVideoActivity.start(mContext, it, position)
      }
    }
  }

  override fun layoutManager(): LinearLayoutManager = LinearLayoutManager(mContext)

  private fun loadList(course_id: String) {
    launchNet(mVideoApi.studyClassListAsync(course_id), object : ToastDialogCallback<ZxkVideoBean>(false) {
      override fun onSuccess(result: ZxkVideoBean) {
        currentVideo = result
        // Clearing first makes each event replace the list instead of appending to it.
        mAdapter.data.clear()
        headView.findViewById<TextView>(R.id.tv_title).text = result.title
        mAdapter.addData(result.list)
      }
    }, scope)
  }

  /**
   * Left empty because loading is driven by bus events.
   */
  override fun loadData(refresh: Boolean) {

  }

  override fun onDestroyView() {
    super.onDestroyView()

  }
}
