package com.valdevik.hsjt.bean

/**
 * Reply of the exam news call; the app reads none of its fields.
 */
class TestInformationBean
