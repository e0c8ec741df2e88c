package navigation.instructions

/**
 * How far ahead of the user the route progress looks: [minimumRadius] metres, growing by
 * [radiusScale] metres for each [referenceSpeed] m/s of speed.
 */
data class InstructionsSettings(
    val referenceSpeed: Float = 10f,
    val radiusScale: Float = 30f,
    val minimumRadius: Float = 20f,
)
