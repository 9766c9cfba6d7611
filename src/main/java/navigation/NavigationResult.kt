package navigation

/**
 * What a NavigationInterceptor answers for a navigation it took over; the navigator does not read it.
 */
class NavigationResult
