package com.valdevik.hsjt.bean

/**
 * Reply of a theme's course list; the app reads none of its fields.
 */
class ThemeBean
