package com.valdevik.hsjt.bean

/**
 * The history-today entry of a date plus a list of related entries.
 */
data class HistoryDayBean(
    val today: Item,
    val list: List<Item>
) {
    /**
     * One event of party history; red_image and redplay_url are file stems.
     */
    data class Item(
        val rid: Int,
        val red_month: String,
        val red_day: String,
        val redhistory_name: String,
        val red_image: String,
        val redplay_url: String
    )
}
