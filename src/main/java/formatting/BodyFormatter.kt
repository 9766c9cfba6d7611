package formatting

/**
 * Formats the bodies the debug-only inspector shows; handed to IBaseDebugOnlyService's interceptor
 * factories.
 */
interface BodyFormatter
