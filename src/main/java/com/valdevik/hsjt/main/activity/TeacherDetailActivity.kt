/*
 * Lecturer profile screen: a header with avatar, name and job title loaded by teacherDetailAsync,
 * above two pager tabs (profile and course list) whose fragments are built from the same
 * speakerCode. initView sets up the pager and tabs, and initData then fetches the header data. The
 * companion start function is how callers open the screen with a speakerCode extra.
 */
package com.valdevik.hsjt.main.activity

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.androidkun.xtablayout.XTabLayout
import com.xzwzz.raisebook.core.utils.StatusBarUtil
import com.valdevik.hsjt.ImageLoader
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.TeacherDetailBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.adapter.CourseListAdapter
import com.valdevik.hsjt.main.fragment.TeacherCourseFragment
import com.valdevik.hsjt.main.fragment.TeacherInfoFragment

class TeacherDetailActivity : BaseActivity() {

    /**
     * Read lazily from the launching intent; start() is the only place that sets it.
     */
    private val speakerCode by lazy { intent.getStringExtra("speakerCode") }

    private val api by lazy { RetrofitClient.getInstance().create(HomeApi::class.java) }

    /**
     * Lazy so that supportFragmentManager is read only after the activity exists.
     */
    private val mAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }
    private val courseListAdapter = CourseListAdapter()

    override fun getContentView() = R.layout.activity_teacher_detail


    override fun initData() {
        loadDetail()
    }

    override fun initView() {
        StatusBarUtil.setPaddingSmart(this@TeacherDetailActivity, findViewById<LinearLayout>(R.id.ll_top))
        findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter
        // addData returns the adapter, so the calls chain. notifyDataSetChanged runs after both
        // pages are added, so the pager sees two pages, and the second argument of each call
        // becomes its tab title.
        mAdapter.addData(TeacherInfoFragment.newInstance(speakerCode), "专家简介")
                .addData(TeacherCourseFragment.newInstance(speakerCode), "课程列表")
                .notifyDataSetChanged()
        // Called after the adapter is filled, so the tabs are created from its two titles.
        findViewById<XTabLayout>(R.id.xTabLayout).setupWithViewPager(findViewById(R.id.mViewPager))
        findViewById<ImageView>(R.id.imgClose).setOnClickListener { finish() }
    }

    private fun loadDetail() {


        // The server parameter is lecturer_code, filled from the intent's speakerCode.
        launchNet(this, api.teacherDetailAsync(
                lecturer_code = speakerCode),
                object : ToastDialogCallback<TeacherDetailBean>() {
                    override fun onSuccess(result: TeacherDetailBean) {
                        showDetail(result)
                    }
                }, getScope())
    }

    private fun showDetail(bean: TeacherDetailBean) {
        // The avatar field is first turned into a full address by ImageLoader.imageUrl and only
        // then loaded into the view.
        ImageLoader.loadImage(findViewById<ImageView>(R.id.img_avatar), ImageLoader.imageUrl(this, bean.speaker_introdufirstphoto))
        findViewById<TextView>(R.id.tv_name).text = bean.speaker_name
        findViewById<TextView>(R.id.tv_desc).text = String.format("职务职称：%s", bean.position_title)
    }

    companion object {
        fun start(context: Context, speakerCode: String) {
            var starter = Intent(context, TeacherDetailActivity::class.java)
                    .putExtra("speakerCode", speakerCode)
            context.startActivity(starter)
        }
    }
}
