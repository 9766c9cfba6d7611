/*
 * Abstract base that implements ActivityRouteHandler and adds no members.
 */
package app.login.router

import addon.ActivityRouteHandler

abstract class BaseActivityRouteHandler : ActivityRouteHandler
