package com.valdevik.hsjt.bean

/**
 * A teaching document: a PDF when cwppt_url is empty, else a PPT; the urls are file stems.
 */
data class PDFBean(
    val pdf_name: String?,
    val cpdf_url: String?,
    val ppt_name: String?,
    val cwppt_url: String?
)
