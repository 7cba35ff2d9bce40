package com.gui.base.utils

import android.util.Log
import kotlin.jvm.JvmStatic

object LogUtil {
    // 日志开关
    private const val isLog = true
    // 定义tag，初始值
    var mTag: String = "LogUtil"
    // 定义日志级别常量，以便调用
    /**
     * Values 2 to 7 are the android.util.Log priorities VERBOSE to ASSERT, so they go straight to
     * Log.println.
     */
    const val V = 2
    const val D = 3
    const val I = 4
    const val W = 5
    const val E = 6
    const val A = 7

    // 输出：Verbose信息
    @JvmStatic
    fun v(contents: String) {
        log(V, mTag, contents)
    }

    /**
     * 输出：Verbose级别信息，带标签
     *
     * @param tag      标签
     * @param contents 日志内容
     */
    @JvmStatic
    fun vTag(tag: String, contents: String) {
        log(V, tag, contents)
    }

    // 输出：Debug级别信息
    @JvmStatic
    fun d(contents: String) {
        log(D, mTag, contents)
    }

    /**
     * 输出：Debug级别信息，带标签
     *
     * @param tag      标签
     * @param contents 日志内容
     */
    @JvmStatic
    fun dTag(tag: String, contents: String) {
        log(D, tag, contents)
    }

    // 输出：Info级别信息
    @JvmStatic
    fun i(contents: String) {
        log(I, mTag, contents)
    }

    /**
     * 输出：Info级别信息，带标签
     *
     * @param tag      标签
     * @param contents 日志内容
     */
    @JvmStatic
    fun iTag(tag: String, contents: String) {
        log(I, tag, contents)
    }

    // 输出：Warn级别信息
    @JvmStatic
    fun w(contents: String) {
        log(W, mTag, contents)
    }

    /**
     * 输出：Warn级别信息，带标签
     *
     * @param tag      标签
     * @param contents 日志内容
     */
    @JvmStatic
    fun wTag(tag: String, contents: String) {
        log(W, tag, contents)
    }

    // 输出：Error级别信息
    @JvmStatic
    fun e(contents: String) {
        log(E, mTag, contents)
    }

    /**
     * 输出：Error级别信息，带标签
     *
     * @param tag      标签
     * @param contents 日志内容
     */
    @JvmStatic
    fun eTag(tag: String, contents: String) {
        log(E, tag, contents)
    }

    // 输出日志
    private fun log(type: Int, tag: String, contents: String) {
        // isLog is a compile-time constant. Setting it to false silences every level, tagged or
        // not.
        if (isLog) {
            Log.println(type, tag, contents)
        }
    }
}
