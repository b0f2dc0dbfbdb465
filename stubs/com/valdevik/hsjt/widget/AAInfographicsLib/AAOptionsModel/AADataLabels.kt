// Stand-in for the AAInfographicsLib chart library's AADataLabels (vendored in this package): the
// label options of a series. Only the setters this app calls; each keeps its value.
package com.valdevik.hsjt.widget.AAInfographicsLib.AAOptionsModel

class AADataLabels {
    var borderWidth: Float? = null
        private set
    var enabled: Boolean? = null
        private set

    fun setBorderWidth(prop: Float) {
        borderWidth = prop
    }

    fun setEnabled(prop: Boolean) {
        enabled = prop
    }
}
