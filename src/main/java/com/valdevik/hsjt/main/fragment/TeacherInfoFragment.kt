/*
 * Shows a speaker's research areas, research results and position title, looked up by speaker
 * code. initData requests the teacher details from HomeApi. On success it writes each field into
 * its TextView through ImageLoader.orDefault, with a fixed placeholder text as the default.
 * requireView throws if the success callback runs while the fragment has no view.
 */
package com.valdevik.hsjt.main.fragment

import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.TeacherDetailBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.extension.launchNet

class TeacherInfoFragment : BaseFragment() {
    companion object Factory {
        /**
         * Stores the code under "speakerCode", the same key the lazy speakerCode property reads.
         */
        fun newInstance(speakerCode: String): TeacherInfoFragment {
            return TeacherInfoFragment().apply {
                arguments = bundleOf(
                    "speakerCode" to speakerCode,
                )
            }
        }
    }

    private val api: HomeApi by lazy {
        RetrofitClient.getInstance().create(HomeApi::class.java)
    }
    /**
     * This is null without arguments, and the request then sends an empty lecturer code.
     */
    private val speakerCode by lazy { arguments?.getString("speakerCode") }


    override fun getLayoutId(): Int = R.layout.fragment_teacher_info

    override fun initData() {

        val map: MutableMap<String, String?> = HashMap()
        map["token"] = UserSession.instance.token()
        map["account"] = UserSession.instance.account()
        map["page"] = "1"
        map["limit"] = "20"
        map["istopunvise"] = UserSession.instance.isTopUnvise()
        map["speakerCode"] = speakerCode ?: ""
        Gson().toJson(map)
        // Only onSuccess is overridden, so a failure gets ToastDialogCallback's default handling
        // and the three TextViews keep whatever the layout gave them.
        launchNet(
            api.teacherDetailAsync(lecturer_code = speakerCode ?: ""),
            object : ToastDialogCallback<TeacherDetailBean>() {

            override fun onSuccess(result: TeacherDetailBean) {


                // All three fields use the same placeholder, so an empty field and a missing field
                // look the same on screen.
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
