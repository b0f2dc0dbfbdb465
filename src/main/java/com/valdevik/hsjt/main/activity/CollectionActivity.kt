/*
 * Shows the user's collected items from a NumsBean passed in the intent. When all four counts are
 * zero it shows only the empty state. Otherwise it builds a four-tab pager of collection fragments
 * and a pie chart of the same four counts, and both list them in one order: course, real exam,
 * mock exam, question.
 */
package com.valdevik.hsjt.main.activity

import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.NumsBean
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.core.base.CommonPagerAdapter
import com.valdevik.hsjt.core.widget.ViewStatusManager
import com.valdevik.hsjt.main.fragment.CollectionCourseFragment
import com.valdevik.hsjt.main.fragment.CollectionExamFragment
import com.valdevik.hsjt.main.fragment.CollectionQuestionsFragment
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartModel
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartType
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AASeriesElement

import kotlinx.android.synthetic.main.activity_collection.*

class CollectionActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        setToolbar(getString(R.string.my_collection), true)
        // The four counts are summed, so any single nonzero count is enough to show content. For
        // example, 0+0+3+0 = 3 builds the pager and the chart, while all zeros sets the empty
        // status and builds neither.
        if (data.simulationExam + data.trueExam + data.course + data.question == 0) {
            mViewStatusManager.setStatus(ViewStatusManager.ViewStatus.empty)
        } else {
            setupViewPager()
            setupPieChart()
        }
    }

    private fun setupViewPager() {
        mViewPager.adapter = pagerAdapter
        // Both exam tabs use the same fragment class and differ only in the number passed to
        // newInstance. The tab layout is attached after notifyDataSetChanged so that it picks up
        // all four titles.
        pagerAdapter.addData(CollectionCourseFragment(), "课程")
            .addData(CollectionExamFragment.newInstance(5), "真题")
            .addData(CollectionExamFragment.newInstance(4), "模拟")
            .addData(CollectionQuestionsFragment(), "试题")
            .notifyDataSetChanged()
        xTabLayout.setupWithViewPager(mViewPager)
    }

    private fun setupPieChart() {
        // Each data entry pairs a label with its count, so the slice sizes come straight from the
        // NumsBean fields, in tab order.
        val model = AAChartModel()
            .chartType(AAChartType.Pie)
            .backgroundColor("#ffffff")
            .title("")
            .subtitle("")
            .colorsTheme(
                arrayOf(
                    "#27c18b",
                    "#f4442a",
                    "#faca4a",
                    "#00B7FF"
                )
            )
            .dataLabelsEnabled(true)
            .series(
                arrayOf(
                    AASeriesElement()
                        .name("数量")
                        .data(
                            arrayOf(
                                arrayOf(
                                    "课程",
                                    data.course
                                ), arrayOf(
                                    "真题",
                                    data.trueExam
                                ), arrayOf(
                                    "模拟",
                                    data.simulationExam
                                ), arrayOf(
                                    "试题",
                                    data.question
                                )
                            )
                        )
                )
            )
        pieChart.aa_drawChartWithChartModel(model)
    }

    companion object

    // Read on first access; it throws if the starter did not put a NumsBean under the key data.
    private val data: NumsBean by lazy { intent.getSerializableExtra("data") as NumsBean }

    override fun getContentView(): Int = R.layout.activity_collection

    private val pagerAdapter: CommonPagerAdapter by lazy { CommonPagerAdapter(supportFragmentManager) }

    override fun hasToolbar(): Boolean = true
}
