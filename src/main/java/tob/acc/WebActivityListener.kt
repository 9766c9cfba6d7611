package tob.acc

/**
 * The ToB account web page on screen, as ToBAccModule keeps it while the page is resumed
 * (ToBWebActivity.ActivityRefListener holds the activity weakly).
 */
interface WebActivityListener
