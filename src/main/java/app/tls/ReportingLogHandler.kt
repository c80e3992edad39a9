/*
 * Forwards java.util.logging records to LogBridge with logger name, a level from logLevelOf,
 * message and throwable; flush and close do nothing.
 */
package app.tls

import java.util.logging.Handler
import java.util.logging.LogRecord

object ReportingLogHandler : Handler() {

    override fun publish(record: LogRecord) {
        LogBridge.log(
            record.loggerName,
            logLevelOf(record),
            record.message,
            record.thrown
        )
    }

    override fun flush() {
    }

    override fun close() {
    }
}
