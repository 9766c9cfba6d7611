package location.request

import l9.c_2

/**
 * The field is nullable, so a missing JSON key stays null instead of becoming false.
 */
data class GetLocationRequest(
    @c_2("noLocationServiceHint")
    var noLocationServiceHint: Boolean?
)
