/*
 * Turns the parts of a java.util.logging record into one android.util.Log line; logLevelOf picks
 * the priority passed as level.
 */
package app.tls

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * Writes java.util.logging output to the Android log (used by ReportingLogHandler). The logger
 * name is the tag, cut to the 23 characters older Android versions allow; a thrown exception is
 * appended to the message as its stack trace.
 */
object LogBridge {
    private const val MAX_TAG_LENGTH = 23

    fun log(loggerName: String?, level: Int, message: String?, thrown: Throwable?) {
        // A null logger name becomes an empty tag; a 30-character name keeps its first 23
        // characters.
        val tag = (loggerName ?: "").take(MAX_TAG_LENGTH)
        var text = message ?: ""
        if (thrown != null) {
            text = text + "\n" + Log.getStackTraceString(thrown)
        }
        Log.println(level, tag, text)
    }
}

/**
 * Android log priority for a record: above INFO (WARNING, SEVERE) is WARN, INFO is INFO, and the
 * finer levels are DEBUG.
 */
fun logLevelOf(record: LogRecord): Int {
    val value = record.level.intValue()
    return when {
        value > Level.INFO.intValue() -> Log.WARN
        // The equality test matters: CONFIG (700) and finer levels map to DEBUG, while a custom
        // level of 850 maps to WARN.
        value == Level.INFO.intValue() -> Log.INFO
        else -> Log.DEBUG
    }
}
