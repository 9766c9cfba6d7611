package chain

/**
 * What the debug-only inspector hooks (interceptor.Address, interceptor.FeedbackConfig) are handed
 * and hand back.
 */
interface GeoConfig
