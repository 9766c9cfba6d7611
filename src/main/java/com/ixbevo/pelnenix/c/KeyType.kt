package com.ixbevo.pelnenix.c

/**
 * Which key of a tag the dynamic cryptor hands out: the one it encrypts with, or the one given to
 * callers outside the SDK.
 */
enum class KeyType {
    INTERNAL_KEY,
    OUTER_KEY
}
