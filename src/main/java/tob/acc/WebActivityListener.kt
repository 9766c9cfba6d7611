package tob.acc

/**
 * The open ToB web page, as ToBAccModule holds it while the page is shown (set and cleared by
 * ToBWebActivity).
 */
interface WebActivityListener
