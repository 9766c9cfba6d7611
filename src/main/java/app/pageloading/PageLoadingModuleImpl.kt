/*
 * Adds no members of its own to PageLoadingModuleApi.
 */
package app.pageloading

import com.dalveren.luban.api.pageloading.PageLoadingModuleApi

class PageLoadingModuleImpl : PageLoadingModuleApi
