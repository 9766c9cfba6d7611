package app.sharing

import l9.c_2

/**
 * errorCode must always be given; errorMessage may be left out and stays null.
 */
class ErrorResponse constructor(
    @c_2("errorCode") private val errorCode: Int,
    @c_2("errorMessage") private val errorMessage: String? = null
)
