// Stand-in for MPAndroidChart's LineChart (a renderer): only the members this app calls.
// It draws no chart: it keeps the data, x-axis labels and marker it is given and shows the points
// as text ("label: value" per line), or the no-data text while it has no data.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends TextView {
    private final XAxis xAxis = new XAxis();
    private LineData data;
    private MarkerView marker;
    private String noDataText = "No chart data available.";

    public LineChart(Context context) {
        super(context);
        setText(noDataText);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(noDataText);
    }

    public void setNoDataText(String text) {
        noDataText = text;
        if (data == null) setText(text);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        if (data == null) {
            setText(noDataText);
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Entry e : data.getDataSet().getEntries()) {
            String label = xAxis.getValueFormatter() == null ? String.valueOf(e.getX())
                    : xAxis.getValueFormatter().getFormattedValue(e.getX());
            text.append(label).append(": ").append(e.getY()).append('\n');
        }
        setText(text);
    }
}
