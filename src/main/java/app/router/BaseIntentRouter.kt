package app.router

/** Base of the app's intent routers (app.intent); a router adds its own routes. */
open class BaseIntentRouter
