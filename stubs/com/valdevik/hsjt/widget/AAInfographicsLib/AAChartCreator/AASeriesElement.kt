// Stand-in for the AAInfographicsLib chart library's AASeriesElement (vendored in this package):
// one series of a chart. Only the fluent setters this app calls; each keeps its value.
package com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator

import com.valdevik.hsjt.widget.AAInfographicsLib.AAOptionsModel.AADataLabels

class AASeriesElement {
    var name: String? = null
    var type: AAChartType? = null
    var dataLabels: AADataLabels? = null
    var data: Array<Any>? = null

    fun name(prop: String) = apply { name = prop }
    fun type(prop: AAChartType) = apply { type = prop }
    fun dataLabels(prop: AADataLabels) = apply { dataLabels = prop }
    fun data(prop: Array<Any>) = apply { data = prop }
}
