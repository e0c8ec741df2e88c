package app.format

/** The number without a zero fraction: 2f gives "2", 1.5f gives "1.5". */
fun Float.formatCompact(): String = if (this % 1f == 0f) toInt().toString() else toString()
