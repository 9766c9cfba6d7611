/*
 * A singleton that implements LoginActions with no members of its own.
 */
package app.login3

import app.driver.core.LoginActions

object LoginRouter : LoginActions
