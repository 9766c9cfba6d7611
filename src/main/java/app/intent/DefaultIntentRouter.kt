/*
 * Concrete router that adds nothing to the behaviour it inherits from BaseIntentRouter.
 */
package app.intent

import app.router.BaseIntentRouter

class DefaultIntentRouter : BaseIntentRouter() {}
