package app.gl.base

/**
 * The base of what is drawn with GL (the shapes); the drawing itself is each subclass's own.
 */
abstract class GlObject
