package app.listener2

/** Marker of the tasks the LCP render pipeline notifies; kept in RenderListenerRegistry. */
interface RenderListener
