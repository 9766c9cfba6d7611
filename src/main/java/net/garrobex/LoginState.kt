package net.garrobex

/**
 * The login state the A/B test client reports before the app's params give one.
 */
object LoginState {
    const val defaultValue = 0
}
