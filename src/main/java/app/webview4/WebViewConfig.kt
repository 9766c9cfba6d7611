/*
 * Configuration type with no members; the builder always passes null.
 */
package app.webview4

class WebViewConfig
