/*
 * Builds the self-test screen: a RecyclerView whose adapter lists hot exams fetched once in
 * initData, below a header that holds a three-image banner and shortcut entries that open other
 * activities. headView and mAdapter are lazy, so the header is inflated on first use, whether that
 * is in initView or setListener, and the same instance serves initView, setListener and onClick.
 * Five header entries share onClick, which compares view ids, while three others carry their own
 * lambdas. The fetched exams are appended to the adapter and never cleared.
 */
package com.valdevik.hsjt.main.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.youth.banner.indicator.CircleIndicator
import com.valdevik.hsjt.addDivider
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.TestCenterApi
import com.valdevik.hsjt.bean.HotExamBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.main.activity.DailyPracticeActivity
import com.valdevik.hsjt.main.activity.ErrorExamNumActivity
import com.valdevik.hsjt.main.activity.ErrorQuestionActivity
import com.valdevik.hsjt.main.activity.ExamCalendarActivity
import com.valdevik.hsjt.main.activity.MyExamActivity
import com.valdevik.hsjt.main.activity.RandomExamActivity
import com.valdevik.hsjt.main.activity.ZclxActivity
import com.valdevik.hsjt.main.activity.ZtjsActivity
import com.valdevik.hsjt.main.adapter.HomeBannerAdapter
import com.valdevik.hsjt.main.adapter.TestCenterAdapter
import kotlinx.android.synthetic.main.fragment_test_center.*
import kotlinx.android.synthetic.main.head_test_center.view.*
import org.jetbrains.anko.support.v4.startActivity

class ExamCenterFragment : BaseFragment(), View.OnClickListener {

    private val api:TestCenterApi by lazy {
        RetrofitClient.instance.create(TestCenterApi::class.java)
    }

    /**
     * Local drawable resource ids, handed to the banner adapter in initView.
     */
    private val bannerImages =
        arrayListOf(R.mipmap.test_center_banner_1,R.mipmap.test_center_banner_2,R.mipmap.test_center_banner_3)

    /**
     * Inflated without a parent; every id checked in onClick comes from this single header
     * instance.
     */
    private val headView by lazy {
        View.inflate(context,R.layout.head_test_center,null)
    }

    private val mAdapter by lazy {
        TestCenterAdapter()
    }

    override fun initData() {
        // addData runs without clearing first, so calling initData again would append a second
        // copy of the list.
        launchNet(api.hotExamAsync(), object : ToastDialogCallback<List<HotExamBean.Data>>(){
            override fun onSuccess(result: List<HotExamBean.Data>) {
                mAdapter.addData(result)
            }
        },scope)
    }

    override fun initView() {
        setToolbar("学习自测")
        setLeftLogo()
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        // The header is added after the adapter is attached and stays above the exam rows.
        mAdapter.addHeaderView(headView)
        mRecyclerView.addDivider(mContext,1f)
        (headView.banner as com.youth.banner.Banner<Int, HomeBannerAdapter>).setAdapter(HomeBannerAdapter(bannerImages, -1))
        headView.banner.setIndicator(CircleIndicator(mContext))
    }

    override fun onClick(v: View) {
        val id = v.id
        // A subject-less when that compares ids; a view matching none of them does nothing. Only
        // the error-question entry passes an argument, the string "1"; the other entries start
        // their activity with no extras.
        when{
            id == headView.ll_ctjl.id -> {
                ErrorQuestionActivity.start(mContext, "1")
            }
            id == headView.ll_ctzj.id -> {
                startActivity<ErrorExamNumActivity>()
            }
            id == headView.ll_zxlx.id -> {
                startActivity<MyExamActivity>()
            }
            id == headView.ll_sjzj.id -> {
                startActivity<RandomExamActivity>()
            }
            id == headView.tv_exam_calendar.id -> {
                startActivity<ExamCalendarActivity>()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Reading headView here inflates the header if initView has not done so yet, so the listeners
     * always land on the same views that initView attaches.
     */
    override fun setListener() {
        headView.tv_exam_calendar.setOnClickListener(this)
        headView.ll_ctjl.setOnClickListener(this)
        headView.ll_ctzj.setOnClickListener(this)
        headView.ll_zxlx.setOnClickListener(this)
        headView.ll_sjzj.setOnClickListener(this)
        // These three entries bypass onClick and open their activities straight from their own
        // lambdas.
        headView.ll_zclx.setOnClickListener {
            startActivity<ZclxActivity>()
        }
        headView.ll_ztjs.setOnClickListener {
            startActivity<ZtjsActivity>()
        }
        headView.ll_mryl.setOnClickListener {
            startActivity<DailyPracticeActivity>()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_test_center
    }

    override fun hasToolbar(): Boolean {
       return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
