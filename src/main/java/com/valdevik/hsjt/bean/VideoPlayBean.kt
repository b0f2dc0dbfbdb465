package com.valdevik.hsjt.bean

/**
 * 视频详情映射
 */
data class VideoPlayBean (
    val orderNum: Int,
    val parentCode: String,
    val subject_Name: String,
    val updateTime: String,
    val videoCode: String,
    val videoLength: String,
    val video_url: String,
    val videoName: String
)
