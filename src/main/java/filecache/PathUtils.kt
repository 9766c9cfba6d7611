/*
 * Appends the platform separator to a path unless it already ends with one.
 */
package filecache

import java.io.File

fun String.withTrailingSeparator() = if (endsWith(File.separator)) this else this + File.separator
