/*
 * Implements Log with five empty methods that ignore both message and throwable, so it can stand
 * wherever a Log is required.
 */
package com.renberix.core

import com.renberix.core.config.Log

/**
 * Logger that discards every message.
 */
internal class Logger : Log {

    override fun a(message: String, ex: Throwable?) {
    }

    override fun b(message: String, ex: Throwable?) {
    }

    override fun c(message: String, ex: Throwable?) {
    }

    override fun error(message: String, ex: Throwable?) {
    }

    override fun d(message: String, ex: Throwable?) {
    }
}
