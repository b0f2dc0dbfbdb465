/*
 * Shows the research areas, research results and position title of the teacher linked to a course.
 * initData asks VideoApi for the teacher by course id and writes each field into its TextView
 * through ImageLoader.orDefault, with a fixed placeholder text as the default. It fills the same
 * three view ids as the speaker-code screen but uses a different endpoint and key.
 */
package com.valdevik.hsjt.main.fragment

import android.widget.TextView
import androidx.core.os.bundleOf
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.VideoApi
import com.valdevik.hsjt.bean.TeacherDetailBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.extension.launchNet

class TeacherIntroductionFragment : BaseFragment() {

    companion object Factory {
        /**
         * The argument key is "courseId", which the lazy courseId property reads back.
         */
        fun newInstance(courseId: String): TeacherIntroductionFragment {
            return TeacherIntroductionFragment().apply {
                arguments = bundleOf(
                    "courseId" to courseId,
                )
            }
        }
    }

    /**
     * A missing argument becomes an empty string, so the request still goes out, with a blank
     * course id.
     */
    private val courseId by lazy { arguments?.getString("courseId") ?: "" }
    override fun getLayoutId(): Int = R.layout.fragment_teacher_introduction

    private val api: VideoApi by lazy {
        RetrofitClient.getInstance().create(VideoApi::class.java)
    }

    override fun initView() {
    }

    override fun initData() {

        // Only success is handled here, so on failure the callback's default handling runs and the
        // fields stay unchanged.
        launchNet(
            api.teacherInfoAsync(courseId = courseId),
            object : ToastDialogCallback<TeacherDetailBean>() {

            override fun onSuccess(result: TeacherDetailBean) {


                // requireView throws if the response arrives while the fragment has no view.
                requireView().findViewById<TextView>(R.id.tv_yjly).text =
                    ImageLoader.orDefault(result.research_areas, "暂无信息")

                requireView().findViewById<TextView>(R.id.tv_yjcg).text =
                    ImageLoader.orDefault(result.research_results, "暂无信息")

                requireView().findViewById<TextView>(R.id.tv_zyzz).text =
                    ImageLoader.orDefault(result.position_title, "暂无信息")


            }
        }, scope)


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
