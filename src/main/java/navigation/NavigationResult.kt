package navigation

/**
 * What a NavigationInterceptor did with a navigation: took it over, or left it to the router.
 */
enum class NavigationResult {
    HANDLED,
    NOT_HANDLED
}
