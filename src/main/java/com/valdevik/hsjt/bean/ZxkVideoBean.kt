package com.valdevik.hsjt.bean

import java.io.Serializable

/**
 * A training course and its videos; Serializable so it can be handed to the player whole.
 */
data class ZxkVideoBean(
    val title: String,
    val list: List<Item>
) : Serializable {
    /**
     * Item is Serializable too, so the whole list travels with the course.
     */
    data class Item(
        val course_id: String,
        val course_name: String,
        val video_url: String
    ) : Serializable
}
