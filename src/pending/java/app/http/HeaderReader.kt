package app.http

import okhttp3.Headers
import okio.BufferedSource

/** Reads a sequential series of lines. */
class HeaderReader(
    private val source: BufferedSource
) {
    // Upper bound on the characters read across all lines
    private var remaining = 256 * 1024L

    fun readHeaders(): Headers {
        val result = Headers.Builder()
        while (true) {
            val line = readLine()
            // An empty line ends the header block.
            if (line.isEmpty()) break
            result.addLenient(line)
        }
        return result.build()
    }

    fun readLine(): String {
        // The limit shrinks with each line, so the whole block is bounded. A line longer than what
        // is left throws instead of being read.
        val line = source.readUtf8LineStrict(remaining)
        remaining -= line.length
        return line
    }

    companion object
}
