/*
 * Shows the learner's progress: one request returns a LearningProBean, and its sections are turned
 * into four AAChart models and one MPChart line chart. initView shows the loading state first and
 * points the retry hook at initData. Only a successful response switches the status view to
 * success. The same screen holds a tabbed pager with two record fragments. Pull-to-refresh reruns
 * the request and posts an EventProgressBean on the bus. It ends the refresh spinner on a fixed
 * one-second timer, not when the response arrives.
 */
package com.valdevik.hsjt.main.fragment

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.valdevik.hsjt.R
import com.valdevik.hsjt.ToastDialogCallback
import com.valdevik.hsjt.api.LearningProgressApi
import com.valdevik.hsjt.bean.EventProgressBean
import com.valdevik.hsjt.bean.LearningProBean
import com.valdevik.hsjt.core.RetrofitClient
import com.valdevik.hsjt.core.base.BaseFragment
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.core.extension.launchNet
import com.valdevik.hsjt.core.extension.uiThread
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartAnimationType
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartModel
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartSymbolType
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartType
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AASeriesElement
import com.valdevik.hsjt.widget.AAInfographicsLib.AAOptionsModel.AADataLabels
import com.valdevik.hsjt.widget.chart.MPChartHelper
import kotlinx.android.synthetic.main.fragment_learning_progress.*
import rx.functions.Action1

/**
 * 学习进度
 */
class LearningProgressFragment : BaseFragment(), OnRefreshListener {

    /**
     * Created lazily through the RetrofitClient singleton, so the service is first built by the
     * first initData call.
     */
    private val api: LearningProgressApi by lazy { RetrofitClient.getInstance().create(LearningProgressApi::class.java) }
    /**
     * Built on childFragmentManager, so the two record pages are nested inside this fragment and
     * follow its lifecycle.
     */
    private val mAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(childFragmentManager) }
    //定义成员变量
    private val chartColors = arrayOf<Any>(
        "#d60c10",
        "#da313e",
        "#fe5152",
        "#ff7b42",
        "#fec036",
        "#e7d117",
        "#4be09b",
        "#03ace3",
        "#4875d0",
        "#585ffb",
        "#bf58fb",
        "#9999FF",
        "#70a53c",
        "#99CC33",
        "#99CC99",
        "#99CCFF",
        "#339999",
        "#66CCCC"
    )

    /**
     * Layout that holds the chart views, lineChart, the pager, the tab layout and
     * mSmartRefreshLayout used below.
     */
    override fun getLayoutId() = R.layout.fragment_learning_progress

    override fun hasToolbar() = true

    /**
     * Every call redraws all five charts from the new result, so retry and pull-to-refresh replace
     * what is on screen instead of adding to it. The status view changes only on the success path.
     */
    override fun initData() {
        launchNet(api.studyWayAsync(), object : ToastDialogCallback<LearningProBean>() {
            override fun onSuccess(result: LearningProBean) {
                //构建数据模型 课程记录
                xxjzChart.aa_drawChartWithChartModel(buildCourseRecordModel(result))
                // Column chart drawn in polar form: the 18 courseTime values, labelled by the
                // names in topSubject.
                sjfpChart.aa_drawChartWithChartModel(buildStudyTimeModel(result))
                // Pie chart with three slices taken from the examTime counts.
                stfpChart.aa_drawChartWithChartModel(buildExamPieModel(result))
                // Two column series of ten values each, against the labels in studyResult.time.
                xxcgChart.aa_drawChartWithChartModel(buildStudyResultModel(result))
                // Line chart of individual exam scores; unlike the four calls above, it is drawn
                // through MPChartHelper.
                updateGradeChart(result)
                //显示内容
                mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.success)
            }
        }, scope)
    }

    override fun initView() {
        setToolbar(getString(R.string.learning_progress))
        setLeftLogo()
        // Loading is set before any data arrives, so the screen stays in that state until
        // onSuccess runs in initData.
        mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.loading)
        mViewStatusManager.setStatusChangeListener(object : ViewStatusManager.StatusChangeListener {
            override fun ReLoad() {
                initData()
            }
        })
        // The adapter is attached first, then both pages are added and notifyDataSetChanged is
        // called. The tabs are linked last, so they are built from pages that already exist.
        mViewPager.adapter = mAdapter
        mAdapter
            .addData(LearningVideoRecordFragment(), "视频课程学习记录")
            .addData(LearningExamRecordFragment(), "自测/竞赛答卷记录")
            .notifyDataSetChanged()
        xTabLayout.setupWithViewPager(mViewPager)
    }

    override fun setListener() {
        // Subscribes to EventProgressBean, the same event type that onRefresh posts.
        Bus.bus.ofType(EventProgressBean::class.java).subscribe(
            ProgressEventSubscriber<EventProgressBean>(
            )
        ).registerInBus(this)
        // This fragment is its own refresh listener, so a pull-down reaches onRefresh.
        mSmartRefreshLayout.setOnRefreshListener(this)
        // Load-more is turned off, so only pull-down refresh is active.
        mSmartRefreshLayout.setEnableLoadMore(false)
    }


    //已完成考试套数
    private fun buildExamPieModel(result: LearningProBean): AAChartModel {

        // This label config goes on the series with labels switched off, while the model itself
        // still calls dataLabelsEnabled(true).
        val mAADataLabels = AADataLabels()
        mAADataLabels.setBorderWidth(0f)
        mAADataLabels.setEnabled(false)

        // There are three colours for the three slices, given in the same order as the slice data.
        return AAChartModel()
            .chartType(AAChartType.Pie)
            .backgroundColor("#ffffff")
            .title("")
            .subtitle("")
            .legendEnabled(true)
            .dataLabelsEnabled(true)
            .colorsTheme(arrayOf("#fe5152", "#e7d117", "#4be09b"))
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("已答过试卷套数")
                        .type(AAChartType.Pie)
                        .dataLabels(mAADataLabels)
                        .data(
                            arrayOf(
                                arrayOf("同步自测", result.examTime.tbzcCount),
                                arrayOf("专题竞赛", result.examTime.ztjsCount),
                                arrayOf("每日一练", result.examTime.mrylCount),
                            )
                        ),
                )
            )
    }

    //学习时间分配
    private fun buildStudyTimeModel(result: LearningProBean): AAChartModel {

        // The 18 values are read in fixed rca1…rca18 order. They only line up with the category
        // names if topSubject lists its subjects in that same order, and the two lengths are never
        // compared.
        val studyHours = arrayOf<Any>(
            result.courseTime.rca1Count,
            result.courseTime.rca2Count,
            result.courseTime.rca3Count,
            result.courseTime.rca4Count,
            result.courseTime.rca5Count,
            result.courseTime.rca6Count,
            result.courseTime.rca7Count,
            result.courseTime.rca8Count,
            result.courseTime.rca9Count,
            result.courseTime.rca10Count,
            result.courseTime.rca11Count,
            result.courseTime.rca12Count,
            result.courseTime.rca13Count,
            result.courseTime.rca14Count,
            result.courseTime.rca15Count,
            result.courseTime.rca16Count,
            result.courseTime.rca17Count,
            result.courseTime.rca18Count
        )
        // Each topSubject entry adds one category name, in list order. An empty list gives no
        // category names.
        val categories = ArrayList<String>()
        for (topSubject in result.topSubject) {
            categories.add(topSubject.type_name)
        }

        // chartColors also has 18 entries, the same count as studyHours.
        return AAChartModel()
            .chartType(AAChartType.Column)
            .backgroundColor("#ffffff")
            .yAxisTitle("")
            .colorsTheme(chartColors)
            .polar(true)
            .dataLabelsEnabled(false)
            .legendEnabled(false)
            .categories(categories.toTypedArray())
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("学时")
                        .data(studyHours)
                )
            )
    }

    //学习成绩
    private fun buildStudyResultModel(result: LearningProBean): AAChartModel {

        // Completed-hours counts, count1 to count10. examCounts below has the same ten slots, so
        // both series share the categories from studyResult.time.
        val courseCounts = arrayOf<Any>(
            result.studyResult.courseTimeCount.count1,
            result.studyResult.courseTimeCount.count2,
            result.studyResult.courseTimeCount.count3,
            result.studyResult.courseTimeCount.count4,
            result.studyResult.courseTimeCount.count5,
            result.studyResult.courseTimeCount.count6,
            result.studyResult.courseTimeCount.count7,
            result.studyResult.courseTimeCount.count8,
            result.studyResult.courseTimeCount.count9,
            result.studyResult.courseTimeCount.count10
        )


        // Exam counts in the same ten slots as courseCounts. Both lists must use one order so that
        // paired columns match up.
        val examCounts = arrayOf<Any>(
            result.studyResult.examTimeCount.count1,
            result.studyResult.examTimeCount.count2,
            result.studyResult.examTimeCount.count3,
            result.studyResult.examTimeCount.count4,
            result.studyResult.examTimeCount.count5,
            result.studyResult.examTimeCount.count6,
            result.studyResult.examTimeCount.count7,
            result.studyResult.examTimeCount.count8,
            result.studyResult.examTimeCount.count9,
            result.studyResult.examTimeCount.count10
        )

        // Series colours follow series order: #546fc6 for completed hours and #92cc77 for answered
        // papers.
        return AAChartModel()
            .chartType(AAChartType.Column)
            .yAxisTitle("")
            .backgroundColor("#ffffff")
            .dataLabelsEnabled(false)
            .yAxisGridLineWidth(0f)
            .legendEnabled(false)
            .touchEventEnabled(true)
            .categories(result.studyResult.time.toTypedArray())
            .colorsTheme(arrayOf("#546fc6", "#92cc77"))
            .markerSymbol(AAChartSymbolType.Diamond)
            .animationType(AAChartAnimationType.EaseInCubic)
            .animationDuration(1200)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("已完成学时(个)")
                        .data(courseCounts),//课时数量
                    AASeriesElement()
                        .name("已答过试卷(套)")
                        .data(examCounts),//考试数量
                )
            )
    }

    //视频课程学习记录
    private fun buildCourseRecordModel(result: LearningProBean): AAChartModel {
        // Same 18-slot layout as buildStudyTimeModel, here read from courseRecord. examCounts
        // below is read from examRecord.
        val courseCounts = arrayOf<Any>(
            result.courseRecord.rca1Count,
            result.courseRecord.rca2Count,
            result.courseRecord.rca3Count,
            result.courseRecord.rca4Count,
            result.courseRecord.rca5Count,
            result.courseRecord.rca6Count,
            result.courseRecord.rca7Count,
            result.courseRecord.rca8Count,
            result.courseRecord.rca9Count,
            result.courseRecord.rca10Count,
            result.courseRecord.rca11Count,
            result.courseRecord.rca12Count,
            result.courseRecord.rca13Count,
            result.courseRecord.rca14Count,
            result.courseRecord.rca15Count,
            result.courseRecord.rca16Count,
            result.courseRecord.rca17Count,
            result.courseRecord.rca18Count
        )
        // Exam records in the same rca order, so for each subject the two bars sit side by side.
        val examCounts = arrayOf<Any>(
            result.examRecord.rca1Count,
            result.examRecord.rca2Count,
            result.examRecord.rca3Count,
            result.examRecord.rca4Count,
            result.examRecord.rca5Count,
            result.examRecord.rca6Count,
            result.examRecord.rca7Count,
            result.examRecord.rca8Count,
            result.examRecord.rca9Count,
            result.examRecord.rca10Count,
            result.examRecord.rca11Count,
            result.examRecord.rca12Count,
            result.examRecord.rca13Count,
            result.examRecord.rca14Count,
            result.examRecord.rca15Count,
            result.examRecord.rca16Count,
            result.examRecord.rca17Count,
            result.examRecord.rca18Count
        )
        // Builds the category names the same way as buildStudyTimeModel, so both charts use the
        // same subject order.
        val categories = ArrayList<String>()
        for (topSubject in result.topSubject) {
            categories.add(topSubject.type_name)
        }

        // Bar type draws horizontal bars with one category per subject. The two colours match the
        // two series in order.
        return AAChartModel()
            .chartType(AAChartType.Bar)
            .yAxisTitle("")
            .backgroundColor("#ffffff")
            .dataLabelsEnabled(false)
            .yAxisGridLineWidth(0f)
            .legendEnabled(false)
            .touchEventEnabled(true)
            .categories(categories.toTypedArray())
            .colorsTheme(arrayOf("#fe5152", "#e7d117"))
            .markerSymbol(AAChartSymbolType.Diamond)
            .animationType(AAChartAnimationType.EaseInCubic)
            .animationDuration(1200)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("已完成学时")
                        .data(courseCounts),
                    AASeriesElement()
                        .name("已答过试卷")
                        .data(examCounts)
                )
            )
    }


    //成绩报表
    private fun updateGradeChart(result: LearningProBean) {

        // All three lists start with one placeholder entry, so the line begins with an empty label
        // and a score of 0. For example, two grade records give three points: the placeholder,
        // then one point for each record.
        val lables = mutableListOf("")
        val dates = mutableListOf("")//底部标签
        val scores = mutableListOf(0f)//曲线值
        // With no grade records, no line is drawn and the chart shows its no-data text.
        if (result.gradeDetail.isNotEmpty()) {
            for (gradeDetail in result.gradeDetail) {
                val testDate = gradeDetail.test_date
                // test_date must contain a date part before the first space, with at least three
                // dash-separated fields. If there are fewer than three fields, the index lookups
                // below throw.
                val dateAndTime = testDate.split(" ")
                val monAndDate = dateAndTime[0].split("-")
                // Keeps only the second and third fields, joined with a dash. The year in the
                // first field is dropped from the axis label.
                val monthDay = monAndDate[1] + "-" + monAndDate[2]
                dates.add(monthDay)
                // Index k in scores lines up with index k in dates and lables, because all three
                // lists get one entry per record in the same pass.
                scores.add(gradeDetail.score.toFloat())
                lables.add(gradeDetail.exam_name)
            }
            // Draws the line chart from the three lists, which stay the same length.
            MPChartHelper.setLineChart(lineChart, dates, scores, lables, false)
        } else {
            lineChart.setNoDataText("暂无数据")
        }
    }

    /**
     * Bus callback that receives each posted event of its type parameter.
     */
    class ProgressEventSubscriber<T> :
        Action1<T> {
        override fun call(t: T) {
        }
    }


    /**
     * Only calls the superclass version.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Refresh reruns the full request and redraws every chart.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        initData()
        // Posts an EventProgressBean with an empty string on the bus for subscribers of that event
        // type.
        Bus.send(EventProgressBean(""))
        // The spinner stops after 1000 ms even if the request has not finished, so the redraw can
        // happen after the spinner is gone.
        uiThread(1000) { mSmartRefreshLayout.finishRefresh() }
    }

}
