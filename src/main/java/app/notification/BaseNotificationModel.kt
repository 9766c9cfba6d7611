/*
 * Common abstract base that gives notification models EndlessScrollListener behaviour.
 */
package app.notification

import app.paging.EndlessScrollListener

abstract class BaseNotificationModel : EndlessScrollListener()
