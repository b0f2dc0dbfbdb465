// Stand-in for the AAInfographicsLib chart library's enums (vendored in this package): only the
// constants this app uses.
package com.valdevik.hsjt.widget.AAInfographicsLib.AAChartCreator

enum class AAChartType { Column, Bar, Pie }

enum class AAChartStackingType { Normal }

enum class AAChartSymbolType { Diamond }

enum class AAChartAnimationType { EaseInCubic }
