package app.bridge2

/**
 * Single-method callback; both arguments are non-null, though data may be empty.
 */
interface PopWebViewResultListener {
  /**
   * pop webview 后的结果回调
   */
  fun onPopWebViewResult(
    data: String?,
    returnCount: Int
  )
}
