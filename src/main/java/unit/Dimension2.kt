package unit

// Inline wrapper around a single float size value
@JvmInline
value class Dimension2(private val value: Float)
