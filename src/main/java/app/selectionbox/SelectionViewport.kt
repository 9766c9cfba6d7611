package app.selectionbox

/** The view that draws a SelectionController's boxes; the controller keeps it once attached. */
interface SelectionViewport
