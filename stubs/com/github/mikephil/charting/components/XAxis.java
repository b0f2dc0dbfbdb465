// Stand-in for MPAndroidChart's XAxis: only the members this app calls. It keeps the value
// formatter that labels the x values.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis {
    private ValueFormatter valueFormatter;

    /**
     * This stub gives null until a formatter is set. MPAndroidChart supplies a default formatter
     * instead.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
