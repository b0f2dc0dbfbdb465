package com.valdevik.hsjt.bean

/**
 * Holder of the user-created exam entry type.
 */
class CreatExamBean {
    /**
     * One exam the user created, newest first in the lists.
     */
    data class Data(
        val examID: String,
        val examName: String
    )
}
