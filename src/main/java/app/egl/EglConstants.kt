/*
 * Re-exposes EGL14 constants under shorter names, plus wrapped no-context, no-display and
 * no-surface sentinels.
 */
package app.egl

import android.opengl.EGL14

public object EglConstants {
    public const val SUCCESS: Int = EGL14.EGL_SUCCESS

    public const val NONE: Int = EGL14.EGL_NONE

    public const val WIDTH: Int = EGL14.EGL_WIDTH

    public const val HEIGHT: Int = EGL14.EGL_HEIGHT

    public const val SURFACE_TYPE: Int = EGL14.EGL_SURFACE_TYPE

    public const val RENDERABLE_TYPE: Int = EGL14.EGL_RENDERABLE_TYPE

    public const val CONTEXT_CLIENT_VERSION: Int = EGL14.EGL_CONTEXT_CLIENT_VERSION

    public const val OPENGL_ES2_BIT: Int = EGL14.EGL_OPENGL_ES2_BIT

    public const val WINDOW_BIT: Int = EGL14.EGL_WINDOW_BIT

    /**
     * A plain literal, not an EGL14 value.
     */
    public const val ATTRIB_LIST_SIZE: Int = 64

    public const val RED_SIZE: Int = EGL14.EGL_RED_SIZE

    public const val GREEN_SIZE: Int = EGL14.EGL_GREEN_SIZE

    public const val BLUE_SIZE: Int = EGL14.EGL_BLUE_SIZE

    public const val ALPHA_SIZE: Int = EGL14.EGL_ALPHA_SIZE

    public const val READ: Int = EGL14.EGL_READ

    /**
     * A literal 1, not taken from EGL14 like the neighbouring values.
     */
    public const val TRUE_VALUE: Int = 1

    public const val DRAW: Int = EGL14.EGL_DRAW

    /**
     * Created once when EglConstants first loads; because the wrappers compare native handles in
     * equals, a freshly wrapped EGL_NO_CONTEXT also equals this value.
     */
    public val noContext: EglContext = EglContext(EGL14.EGL_NO_CONTEXT)

    public val noDisplay: EglDisplay = EglDisplay(EGL14.EGL_NO_DISPLAY)

    public val noSurface: EglSurface = EglSurface(EGL14.EGL_NO_SURFACE)
}
