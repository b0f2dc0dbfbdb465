package com.valdevik.hsjt.bean

/**
 * Reply of the home index call; the app reads none of its fields.
 */
class HomeListBean
