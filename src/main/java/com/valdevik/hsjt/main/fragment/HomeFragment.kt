/*
 * Builds the home screen: a header view holding a banner carousel and shortcut tiles, followed by
 * a RecyclerView of content sections. initView shows the loading state, wires pull-to-refresh and
 * the reload button to initData, and calls loadConfig, which fills the banner's URL list and
 * stores the config in UserSession. initData starts a chain of requests in which each success
 * triggers the next, ending with the course request. Any failure along the chain ends the refresh
 * and shows the error state, and the success state is set only after the courses arrive. Banner
 * clicks look up the stored config entry at the clicked position.
 */
package com.valdevik.hsjt.main.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.youth.banner.Banner
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.util.BannerUtils
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.UserSession
import com.valdevik.hsjt.api.HomeApi
import com.valdevik.hsjt.bean.ConfigBean
import com.valdevik.hsjt.bean.ExamDetailBean
import com.valdevik.hsjt.bean.HomeBean
import com.valdevik.hsjt.bean.HomeCourseBean
import com.valdevik.hsjt.bean.HomeNewBean
import com.valdevik.hsjt.bean.HomeTeacherBean
import com.valdevik.hsjt.bean.HomeThemeListBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.exception.RequestException
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.MineActivity
import com.valdevik.hsjt.main.activity.ClassicListActivity
import com.valdevik.hsjt.main.activity.DailyLessonActivity
import com.valdevik.hsjt.main.activity.DataRetrievalActivity
import com.valdevik.hsjt.main.activity.HistoryTodayActivity
import com.valdevik.hsjt.main.activity.LearningLibraryActivity
import com.valdevik.hsjt.main.activity.MyCourseActivity
import com.valdevik.hsjt.main.activity.PartysHistoryActivity
import com.valdevik.hsjt.main.activity.RedPavilionActivity
import com.valdevik.hsjt.main.activity.StudyPlanActivity
import com.valdevik.hsjt.main.activity.TeacherListActivity
import com.valdevik.hsjt.main.activity.ThemeActivity
import com.valdevik.hsjt.main.activity.WebUrlActivity
import com.valdevik.hsjt.main.activity.exam.ExamActivity
import com.valdevik.hsjt.main.adapter.BannerAdapter
import com.valdevik.hsjt.main.adapter.HomeAdapter
import kotlinx.android.synthetic.main.fragment_home.*
import kotlinx.android.synthetic.main.head_home.view.*
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment(), OnBannerListener<String> {

    /**
     * BannerAdapter receives this same list instance in setupBanner, so loadConfig can add URLs
     * here and then just notify the adapter.
     */
    private val bannerUrls = arrayListOf<String>()

    private val homeApi by lazy {
        RetrofitClient.getInstance().getService(HomeApi::class.java)
    }

    /**
     * Inflated once per fragment with no parent; it becomes the adapter header in initView, and
     * all the synthetic head_home lookups go through it.
     */
    private val headView by lazy {
        View.inflate(mContext, R.layout.head_home, null)
    }

    private val homeAdapter by lazy {
        HomeAdapter()
    }

    // Sections load one after another: new courses, teachers, themes, then courses.
    override fun initData() {
        loadHomeNewCourses()
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    override fun initView() {
        setToolbar(getString(R.string.home))
        setLeftLogo()
        setupBanner()
        // Stays in loading until loadHomeCourses reports success or any step in the chain reports
        // an error.
        mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
        setupRecyclerView(mRecyclerView, LinearLayoutManager(context))
        mRecyclerView.adapter = homeAdapter
        homeAdapter.addHeaderView(headView)
        // Pull-to-refresh reruns the whole chain from the first request.
        mSmartRefreshLayout.setEnableLoadMore(false)
        mSmartRefreshLayout.setOnRefreshListener {
            initData()
        }
        mViewStatusManager.setStatusChangeListener(object : ViewStatusManager.StatusChangeListener {
            override fun ReLoad() {
                initData()
            }
        })
        // OnBannerClick below receives the clicked position, which indexes into the stored
        // config's banner_list.
        headView.findViewById<Banner<String, *>>(R.id.banner).setOnBannerListener(this)
        loadConfig()
    }

    override fun onStart() {
        super.onStart()
        // Banner autoplay runs only while the fragment is started; onStop halts it.
        headView.findViewById<Banner<*, *>>(R.id.banner).start()
    }

    override fun onStop() {
        super.onStop()
        headView.findViewById<Banner<*, *>>(R.id.banner).stop()
    }

    override fun setListener() {
        headView.ll_mryk.setOnClickListener {
            startActivity<DailyLessonActivity>()
        }
        headView.ll_xxsk.setOnClickListener {
            startActivity<LearningLibraryActivity>()
        }
        headView.ll_hszg.setOnClickListener {
            startActivity<RedPavilionActivity>()
        }
        headView.ll_dsjt.setOnClickListener {
            startActivity<HistoryTodayActivity>()
        }
        headView.ll_mryl.setOnClickListener {
            // The exam to open is not fixed, so the current daily practice is fetched first and
            // its exam_id is passed to ExamActivity.
            loadExamDetail()
        }
        headView.ll_my_course.setOnClickListener {
            startActivity<MyCourseActivity>()
        }
        headView.ll_results_analysis.setOnClickListener {
            startActivity<TeacherListActivity>()
        }
        headView.ll_study_plan.setOnClickListener {
            startActivity<StudyPlanActivity>()
        }
        headView.ll_classification.setOnClickListener {
            startActivity<MineActivity>()
        }
        headView.ll_data_retrieval.setOnClickListener {
            startActivity<DataRetrievalActivity>()
        }

        headView.theme_1.setOnClickListener {
            // Passes the id "1", a fixed title string and a fixed banner image, rather than data
            // from the server.
            ThemeActivity.start(
                mContext,
                "1",
                "深入学习贯彻习近平总书记重要论述与系列重要讲话精神专题课程",
                R.mipmap.big_banner1
            )
        }
        headView.theme_2.setOnClickListener {
            PartysHistoryActivity.start(mContext)
        }
    }

    /**
     * Nested scrolling is disabled, so the refresh layout handles scrolling; up to 12 off-screen
     * item views are kept cached.
     */
    private fun setupRecyclerView(view: RecyclerView, layoutManager: LinearLayoutManager) {
        view.apply {
            setHasFixedSize(true)
            setItemViewCacheSize(12)
            isDrawingCacheEnabled = true
            drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH
            isNestedScrollingEnabled = false
            setLayoutManager(layoutManager)
        }
    }

    private fun loadExamDetail() {
        launchNet(
            this@HomeFragment,
            homeApi.getDailyPracticeNewAsync(),
            object : ToastDialogCallback<ExamDetailBean>() {
                override fun onSuccess(result: ExamDetailBean) {
                    ExamActivity.startWithId(mContext, result.exam_id, 0)
                }
            }, scope
        )

    }

    private fun loadHomeCourses() {
        launchNet(
            this@HomeFragment,
            homeApi.homeCourseAsync(),
            object : ToastDialogCallback<HomeCourseBean>() {
                override fun onSuccess(result: HomeCourseBean) {
                    // The argument is SmartRefreshLayout's delay before the refresh indicator
                    // closes.
                    mSmartRefreshLayout.finishRefresh(100)
                    // Each course becomes its own type 2 row. Only the first row gets
                    // is_show_title, so three courses give flags true, false, false, and the
                    // section heading appears once.
                    result.list.forEachIndexed { index, course ->
                        course.is_show_title = index == 0
                        homeAdapter.addData(HomeBean(type = 2, homeCourse = course))
                    }
                    // The success status is deferred by the same 100 as the refresh finish. The
                    // safe call allows for the view no longer being present when the deferred
                    // block runs.
                    uiThread(this, 100) {
                        mViewStatusManager?.setStatus(ViewStatusManager.ViewStatus.success)
                    }
                }

                // Rows added by earlier steps stay in the adapter; only the status view switches
                // to error.
                override fun onError(e: RequestException) {
                    mSmartRefreshLayout.finishRefresh(100)
                    if (mViewStatusManager != null) {
                        mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.error)
                    }
                }
            }, scope
        )
    }

    private fun loadHomeNewCourses() {

        launchNet(
            this@HomeFragment,
            homeApi.homeNewCourseAsync(),
            object : ToastDialogCallback<HomeNewBean>() {
                override fun onSuccess(result: HomeNewBean) {
                    // The first section replaces the old rows, so a pull-to-refresh or reload does
                    // not append a second copy of every section; each later loader only adds rows.
                    homeAdapter.setList(listOf(HomeBean(1, homeNewList = result.list)))
                    // The next request starts only after this one succeeds, so a failure here
                    // leaves the later sections unloaded.
                    loadHomeTeachers()
                }

                // Ends the chain: the refresh is closed and the error view offers a reload that
                // restarts from the first request.
                override fun onError(e: RequestException) {
                    mSmartRefreshLayout.finishRefresh(100)
                    if (mViewStatusManager != null) {
                        mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.error)
                    }
                }
            }, scope
        )
    }

    private fun loadHomeTeachers() {
        launchNet(
            this@HomeFragment,
            homeApi.homeTeacherAsync(),
            object : ToastDialogCallback<HomeTeacherBean>() {
                override fun onSuccess(result: HomeTeacherBean) {
                    // The whole teacher response is wrapped in a single type 3 row.
                    homeAdapter.addData(HomeBean(3, homeTeacher = result))
                    loadHomeThemes()
                }

                override fun onError(e: RequestException) {
                    mSmartRefreshLayout.finishRefresh(100)
                    if (mViewStatusManager != null) {
                        mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.error)
                    }
                }
            }, scope
        )
    }

    private fun loadHomeThemes() {
        launchNet(
            this@HomeFragment,
            homeApi.getHomeThemeDataAsync(4),
            object : ToastDialogCallback<HomeThemeListBean>() {
                override fun onSuccess(result: HomeThemeListBean) {
                    // After this step, the rows are ordered new courses (type 1), teachers (type
                    // 3), themes (type 4), then the courses.
                    homeAdapter.addData(HomeBean(4, themesList = result.list))
                    loadHomeCourses()
                }

                override fun onError(e: RequestException) {
                    mSmartRefreshLayout.finishRefresh(100)
                    if (mViewStatusManager != null) {
                        mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.error)
                    }
                }
            }, scope
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadConfig() {
        launchNet(
            this@HomeFragment,
            homeApi.getStaticResourceListAsync(),
            object : ToastDialogCallback<ConfigBean>() {
                override fun onSuccess(result: ConfigBean) {
                    // OnBannerClick reads the config back from here, so clicks work only after
                    // this has run.
                    UserSession.setConfig(result)
                    // URLs are added in banner_list order, so banner position n matches
                    // banner_list[n] in OnBannerClick. Each entry's banner_url is appended to the
                    // fixed base address.
                    result.banner_list.forEach {
                        bannerUrls.add("http://www.learning-portal.example/mobile/" + it.banner_url)
                    }
                    // Notifying is enough because the adapter holds bannerUrls itself, not a copy.
                    headView.banner.adapter.notifyDataSetChanged()
                }
            }, scope
        )
    }

    override fun OnBannerClick(data: String?, position: Int) {
        // Until the config has loaded there is no entry to map the position to, so the click is
        // ignored.
        if (UserSession.getConfig() == null) {
            return
        }
        // is_skip picks the target: "1" opens a theme page from the entry's type, title and
        // content URL; "2" opens the classic list with an empty first argument and a fixed label;
        // "3" opens party history; "4" opens the entry's line_url. Any other value does nothing.
        // For example, a click at position 2 whose entry has is_skip "4" opens WebUrlActivity with
        // banner_list[2].line_url.
        when (UserSession.getConfig()!!.banner_list[position].is_skip) {
            "1" -> {
                ThemeActivity.startWithUrl(
                    mContext,
                    UserSession.getConfig()!!.banner_list[position].type,
                    UserSession.getConfig()!!.banner_list[position].banner_title,
                    UserSession.getConfig()!!.banner_list[position].banner_content_url
                )
            }
            "2" -> {
                ClassicListActivity.start(mContext, "", "全部")
            }
            "3" -> {
                PartysHistoryActivity.start(mContext)
            }
            "4" -> {
                WebUrlActivity.start(
                    mContext,
                    UserSession.getConfig()!!.banner_list[position].line_url
                )
            }
        }

    }

    private fun setupBanner() {
        (headView.banner as Banner<String, BannerAdapter>).setAdapter(BannerAdapter(bannerUrls, 6))
        // Adds a circle indicator with white selected dots, corner radius 4, a gallery effect with
        // 10 and 10 side spacing and scale 0, and indicator margins of 10dp converted to pixels.
        headView.banner
            .setOrientation(Banner.HORIZONTAL)
            .setIndicator(CircleIndicator(activity))
            .setIndicatorSelectedColorRes(R.color.white)
            .setBannerRound(4f)
            .setBannerGalleryEffect(10, 10, 0F)
            .setIndicatorMargins(IndicatorConfig.Margins(BannerUtils.dp2px(10f).toInt()))

    }

    /**
     * Needed because initView calls setToolbar and setLeftLogo.
     */
    override fun hasToolbar(): Boolean = true
}
