package image

/** Follows image loads for the image monitor (set on the image pipeline by the host). */
interface ImageEventListener
