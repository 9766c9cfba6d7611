package app.webview2

/**
 * The data a popped web page hands to the page below it (the JSON of popWebView's data), as the
 * host's ResultCallback receives it. No caller reads a field of it yet.
 */
class PopWebViewData
