package com.valdevik.hsjt.user

/**
 * The session under the name some API interfaces import.
 */
typealias UserSession = com.valdevik.hsjt.UserSession
