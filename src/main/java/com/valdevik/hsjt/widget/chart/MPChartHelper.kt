package com.valdevik.hsjt.widget.chart

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter

import com.valdevik.hsjt.R

/**
 * Fills line charts.
 */
object MPChartHelper {

    /**
     * Draws one line through yAxisValue, point i at x = i, with xAxisValue[i] as its label on the
     * x axis. Tapping point i shows labels[i] and its value in the marker, so the three lists
     * must have the same length. showSetValues writes each value next to its point.
     */
    fun setLineChart(
        chart: LineChart,
        xAxisValue: List<String>,
        yAxisValue: List<Float>,
        labels: List<String>,
        showSetValues: Boolean
    ) {
        // x is the index, which IndexAxisValueFormatter turns back into a label, so point 2 is
        // labelled xAxisValue[2].
        val entries = yAxisValue.mapIndexed { i, y -> Entry(i.toFloat(), y) }
        // The empty label leaves the legend entry without text.
        val dataSet = LineDataSet(entries, "")
        dataSet.setDrawValues(showSetValues)
        chart.xAxis.valueFormatter = IndexAxisValueFormatter(xAxisValue)
        chart.marker = MPChartMarkerView(chart.context, R.layout.chart_marker_view, labels)
        chart.data = LineData(dataSet)
        // MPAndroidChart redraws only after invalidate, so new data needs this call.
        chart.invalidate()
    }
}
