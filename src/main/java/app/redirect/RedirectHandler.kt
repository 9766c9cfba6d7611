package app.redirect

import k9.j_2

/**
 * doRedirect here has the same signature as in RedirectLogger.
 */
interface RedirectHandler {
    fun doRedirect(path: String, data: j_2, needForwardResult: Boolean)
}
