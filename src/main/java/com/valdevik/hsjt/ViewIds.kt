package com.valdevik.hsjt

import com.valdevik.hsjt.R

/**
 * The app's view ids under a shorter name, as in `findViewById<T>(ViewIds.x)`.
 */
typealias ViewIds = R.id
