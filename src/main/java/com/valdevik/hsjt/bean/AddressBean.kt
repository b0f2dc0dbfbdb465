package com.valdevik.hsjt.bean

/**
 * A province of the red-pavilion filter; an empty p_id stands for all provinces.
 */
data class AddressBean(
    val province: String,
    val p_id: String
)
