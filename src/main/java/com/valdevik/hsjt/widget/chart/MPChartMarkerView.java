/*
 * Shows a chart marker that pairs a per-index label from the supplied list with the highlighted
 * entry's y value.
 */
package com.valdevik.hsjt.widget.chart;

import android.content.Context;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.valdevik.hsjt.R;

import java.util.List;

public class MPChartMarkerView extends MarkerView {

    private ArrowTextView tvContent;

    private List<String> data;

    private MPPointF mOffset;

    public MPChartMarkerView(Context context, int layoutResource, List<String> data) {
        super(context, layoutResource);
        this.data = data;


        tvContent = (ArrowTextView) findViewById(R.id.tvContent);
    }


    @Override
    public MPPointF getOffset() {

        // The offset is computed once, from the view's size at the first call, and then reused, so
        // later size changes don't move it.
        if(mOffset == null) {
            // center the marker horizontally and place it above the point
            mOffset = new MPPointF(-(getWidth() / 2), -getHeight());
        }
        return mOffset;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Truncating x gives the list index, so x 2.7 reads data.get(2); x must be a valid index.
        int x = (int)e.getX() ;
        // An empty label leaves the previous highlight's text in place.
        if(!data.get(x).equals("")){
            tvContent.setText(data.get(x) + "\n\n成绩："+ e.getY());
        }


        super.refreshContent(e, highlight);
    }
}
