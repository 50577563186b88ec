/*
 * Sends analytics calls to a fixed list of reporters, which is filled with two instances the first
 * time the object is used. Each public method walks the list, skips null entries and passes the
 * application context from MainApplication rather than any context handed in. reportByType
 * forwards only to reporters whose isSupported accepts the type's number, and uses the call with
 * parameters only when a map is given.
 */
package com.base.compact.report

import android.content.Context
import com.torvavel.photoart.comics.MainApplication
import app.core.FirstReporter
import app.core.Reporter
import app.core.SecondReporter

object NewReporterHelper {
    /**
     * typeInt is the number given to each reporter's isSupported; what ALL (3) matches is decided
     * there.
     */
    enum class Type(val typeInt: Int) {
        FUN(1), UM(2), ALL(3);
    }

    //    Reporter信息汇报类
    private val iReporterList: ArrayList<Reporter?> by lazy { ArrayList() }
    /**
     * Returns the same backing list, so anything added to it is included in every later call.
     */
    val reporters: MutableList<Reporter?>
        get() = iReporterList

    init {
        reporters.apply {
            add(FirstReporter())
            add(SecondReporter())
        }
    }


    @JvmStatic
    fun initReporters() {
        reporters.forEach { u ->
            u ?: return@forEach
            u.init(MainApplication.getInstance().applicationContext)
        }
    }

    @JvmStatic
    fun startReporters() {
        reporters.forEach { u ->
            u ?: return@forEach
            u.start(MainApplication.getInstance().applicationContext)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun recordEvent(key: String, map: MutableMap<String, String>? = null) {
        // Intentionally left empty.
    }

    @JvmStatic
    fun reportEvent(key: String) {
        reporters.forEach { u ->
            u ?: return@forEach
            u.reportEvent(MainApplication.getInstance().applicationContext, key)
        }

        // recordEvent has an empty body, so the reporter loop is the only thing that happens here.
        recordEvent(key)
    }

    @JvmStatic
    fun reportByType(key: String, map: MutableMap<String, String>? = null, reportType: Type = Type.ALL) {
        reporters.forEach { u ->
            if (u?.isSupported(reportType.typeInt)==true) {
                // A non-null map sends reportEventWithParams; a null map falls through to the
                // plain reportEvent branch.
                map?.run {
                    u ?: return@forEach

                    u.reportEventWithParams(MainApplication.getInstance().applicationContext, key, map)
                }?: kotlin.run {
                    u ?: return@forEach

                    u.reportEvent(MainApplication.getInstance().applicationContext, key)
                }
            }
        }
    }

    @Suppress("unused")
    fun destroyReporters(context: Context) {
        reporters.forEach { u ->
            u ?: return@forEach

            u.destroy(MainApplication.getInstance().applicationContext)
        }
    }
}
