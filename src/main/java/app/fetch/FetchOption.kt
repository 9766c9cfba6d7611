package app.fetch

import l9.c_2

class FetchOption @JvmOverloads constructor(
    @c_2("timeout")
    private var timeout: Long = 0
)
