package app.fetch

import l9.c_2

class FetchResponse constructor(
    @c_2("code")
    private val code:Int=0,
    @c_2("message")
    private val message:String?="",
    @c_2("headers")
    private val headers:Map<String, String>?=null,
    @c_2("data")
    private val data:String?=null
){
    /**
     * Fields are private, so this is the only member that renders them, e.g. for logs.
     */
    override fun toString(): String {
        return "FetchResponseParams(code=$code, message=$message, headers=$headers, data=$data)"
    }
}
