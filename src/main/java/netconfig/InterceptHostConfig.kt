/*
 * Wraps a nullable list of host strings used as the intercept-host configuration.
 */
package netconfig

data class InterceptHostConfig(
    val hostList: List<String>?
)
