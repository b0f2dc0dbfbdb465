package com.valdevik.hsjt.app

/**
 * The session under the name some API interfaces import.
 */
typealias UserSession = com.valdevik.hsjt.UserSession
