/*
 * Exception whose message is exactly the supplied error text, unchanged.
 */
package com.dalveren.android.base.initmanager.core

class GraphInitException(errorInfo: String) : Exception(errorInfo)
