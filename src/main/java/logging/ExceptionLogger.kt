package logging

import timber.log.Timber

/** Logs the exceptions the app catches and goes on after (ExceptionLogger.instance.log(e)). */
class ExceptionLogger private constructor() {
    fun log(e: Throwable) = Timber.e(e)

    companion object {
        val instance = ExceptionLogger()
    }
}
