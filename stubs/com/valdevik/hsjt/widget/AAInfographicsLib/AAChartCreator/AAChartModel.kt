// Stand-in for the AAInfographicsLib chart library's AAChartModel (vendored in this package): only
// the fluent setters this app calls. Each keeps its value and returns the model.
package com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator

class AAChartModel {
    var chartType: AAChartType? = null
    var stacking: AAChartStackingType? = null
    var backgroundColor: String? = null
    var title: String? = null
    var subtitle: String? = null
    var legendEnabled: Boolean? = null
    var dataLabelsEnabled: Boolean? = null
    var colorsTheme: Array<Any>? = null
    var series: Array<AASeriesElement>? = null
    var yAxisTitle: String? = null
    var polar: Boolean? = null
    var categories: Array<String>? = null
    var yAxisGridLineWidth: Float? = null
    var touchEventEnabled: Boolean? = null
    var markerSymbol: AAChartSymbolType? = null
    var animationType: AAChartAnimationType? = null
    var animationDuration: Int? = null

    fun chartType(prop: AAChartType) = apply { chartType = prop }
    fun stacking(prop: AAChartStackingType) = apply { stacking = prop }
    fun backgroundColor(prop: String) = apply { backgroundColor = prop }
    fun title(prop: String) = apply { title = prop }
    fun subtitle(prop: String) = apply { subtitle = prop }
    fun legendEnabled(prop: Boolean) = apply { legendEnabled = prop }
    fun dataLabelsEnabled(prop: Boolean) = apply { dataLabelsEnabled = prop }
    fun colorsTheme(prop: Array<Any>) = apply { colorsTheme = prop }
    fun series(prop: Array<AASeriesElement>) = apply { series = prop }
    fun yAxisTitle(prop: String) = apply { yAxisTitle = prop }
    fun polar(prop: Boolean) = apply { polar = prop }
    fun categories(prop: Array<String>) = apply { categories = prop }
    fun yAxisGridLineWidth(prop: Float) = apply { yAxisGridLineWidth = prop }
    fun touchEventEnabled(prop: Boolean) = apply { touchEventEnabled = prop }
    fun markerSymbol(prop: AAChartSymbolType) = apply { markerSymbol = prop }
    fun animationType(prop: AAChartAnimationType) = apply { animationType = prop }
    fun animationDuration(prop: Int) = apply { animationDuration = prop }
}
