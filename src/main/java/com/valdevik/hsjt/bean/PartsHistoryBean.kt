package com.valdevik.hsjt.bean

/**
 * The sections of party-history learning.
 */
data class PartsHistoryBean(
    val list: List<Item>
) {
    /**
     * A section; type_code selects its courses.
     */
    data class Item(
        val type_code: String,
        val type_name: String
    )
}
