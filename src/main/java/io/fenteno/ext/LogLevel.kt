// Stand-in for the purchase SDK's core (missing from the first commit): log levels of PLYLogger.
package io.fenteno.ext

enum class LogLevel {
    DEBUG, INFO, WARN, ERROR
}
