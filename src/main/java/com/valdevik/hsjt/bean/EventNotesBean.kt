package com.valdevik.hsjt.bean

/**
 * Bus event carrying a note's new title and body after an edit.
 */
data class EventNotesBean(
    val notesId: String,
    val title: String,
    val body: String
)
