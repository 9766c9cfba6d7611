/*
 * Contract for anything that can advance to its next slide on request.
 */
package app.carousel

interface Slideshow {
    fun showNext()
}
