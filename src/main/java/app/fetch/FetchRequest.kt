package app.fetch

import l9.c_2

/**
 * Every field defaults to null, so Java overloads accept any leading subset.
 */
class FetchRequest @JvmOverloads constructor(
    @c_2("url")
    val url:String?=null,
    @c_2("method")
    val method:String?=null,
    @c_2("data")
    val data:String?=null,
    @c_2("interceptType")
    val interceptType:String?=null,
    @c_2("option")
    private var option: FetchOption?=null
)
