package com.valdevik.hsjt.bean

/**
 * Reply of the points call; the app reads none of its fields.
 */
class MyIntegralBean
