/*
 * Shows the details of one ResultsAnalysisBean passed in the intent. It fills in the title and the
 * correct, error and total counts, and draws a pie chart of correct, wrong and unanswered
 * questions. A button reopens the exam through ExamActivity using the bean's examId. The bean must
 * travel as a Serializable extra under the key "data", which start writes and initView reads.
 */
package com.valdevik.hsjt.main.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.valdevik.hsjt.R
import com.valdevik.hsjt.bean.ResultsAnalysisBean
import com.valdevik.hsjt.core.base.BaseActivity
import com.valdevik.hsjt.main.activity.exam.ExamActivity
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartModel
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartStackingType
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AAChartType
import com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator.AASeriesElement
import kotlinx.android.synthetic.main.activity_results_analysis_detail.*

class ResultsAnalysisDetailActivity : BaseActivity() {

    companion object {
        /**
         * Callers should use this method so the extra key stays the same as the one initView
         * reads.
         */
        fun start(context: Context, data: ResultsAnalysisBean) =
            context.startActivity(Intent(context, ResultsAnalysisDetailActivity::class.java).apply {
                putExtra("data", data)
            })
    }

    override fun getContentView(): Int {
        return R.layout.activity_results_analysis_detail
    }

    override fun hasToolbar(): Boolean = true

    @SuppressLint("SetTextI18n")
    private fun bindData(data : ResultsAnalysisBean){
        tv_title.text = data.examName
        tv_true_count.text = data.trueCount.toString()
        tv_error_count.text = data.errorCount.toString()
        // The total comes straight from sumCount. It is not computed from the other counts, so the
        // shown numbers may not add up if the bean's fields disagree.
        tv_all_count.text = data.sumCount.toString()
        // Builds one pie series with three named slices. The three colors are applied in slice
        // order: first to the correct count, second to the error count, third to the unanswered
        // count.
        val chartModel = AAChartModel()
            .chartType(AAChartType.Pie)
            .stacking(AAChartStackingType.Normal)
            .backgroundColor("#ffffff")
            .title("")
            .subtitle("")
            .colorsTheme(arrayOf("#27c18b", "#f4442a", "#faca4a"))
            .dataLabelsEnabled(true)
            .series(
                arrayOf<AASeriesElement>(
                    AASeriesElement()
                        .name("题数")
                        .data(
                            arrayOf<Any>(
                                arrayOf<Any>("正确", data.trueCount),
                                arrayOf<Any>("错误", data.errorCount),
                                arrayOf<Any>("未答", data.notAnswer)
                            )
                        )
                )
            )
        // Rendering happens here, after the whole model is configured. Changing the model after
        // this call does not redraw the chart.
        pieChart.aa_drawChartWithChartModel(chartModel)
    }

    override fun initView() {
        setToolbar(getString(R.string.results_analysis), true)
        // There is no fallback if the extra is missing or has another type, so the cast throws.
        // The activity must be opened through start.
        val data = intent.getSerializableExtra("data") as ResultsAnalysisBean
        bindData(data)
        // The click listener is set here rather than in setListener because it needs the data read
        // just above.
        bt_to_view.setOnClickListener{
            ExamActivity.startWithId(this, data.examId, 1)
        }
    }

    override fun setListener() {
        
    }

}
