// Stand-in for the AAInfographicsLib chart library's AAChartView (vendored in this package; a
// WebView chart renderer): only the members this app calls. It draws no chart: it keeps the model
// it is given and shows its type and series as text ("Pie: name [values]").
package com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

class AAChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {

    var chartModel: AAChartModel? = null
        private set

    fun aa_drawChartWithChartModel(chartModel: AAChartModel) {
        this.chartModel = chartModel
        text = chartModel.series.orEmpty().joinToString("\n", "${chartModel.chartType}: ") { s ->
            "${s.name} " + s.data.orEmpty().joinToString(", ", "[", "]") {
                if (it is Array<*>) it.joinToString(" ") else it.toString()
            }
        }
    }
}
