/*
 * Shows the introduction texts for one course. initData requests the details for the courseId
 * given to create. It writes the course intro and video intro into two TextViews. An empty id
 * shows a toast and sends no request.
 */
package com.valdevik.hsjt.main.fragment

import android.widget.TextView
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ToastUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.VideoDetailBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.extension.launchNet

class CourseDetailFragment : BaseFragment() {
  private val courseId by lazy { arguments?.getString("courseId") ?: "" }

  companion object Factory {
    fun create(courseId: String): CourseDetailFragment {
      return CourseDetailFragment().apply {
        arguments = bundleOf("courseId" to courseId)
      }
    }
  }

  private val api by lazy { RetrofitClient.instance.create<VideoApi>(VideoApi::class.java) }

  override fun initData() {
    if (courseId.isEmpty()) {
      ToastUtils.showShort("视频不存在")
      return
    }
    // The course id goes to the call as a named argument; the callback uses its default
    // constructor, unlike the list fragments, which pass false.
    launchNet(api.videoDetailAsync(courseId = courseId), object : ToastDialogCallback<VideoDetailBean>() {
      override fun onSuccess(result: VideoDetailBean) {
        // requireView throws if the view is already gone when the response arrives.
        requireView().findViewById<TextView>(R.id.tv_kcjj).text = result.course_intro
        requireView().findViewById<TextView>(R.id.tv_xxmb).text = result.video_intro
      }
    }, scope)
  }

  override fun getLayoutId(): Int = R.layout.fragment_course_detail

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
