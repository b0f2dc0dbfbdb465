package com.valdevik.hsjt.bean

/**
 * Reply to a course collect or like; the app reads none of its fields.
 */
class CollectionBean
