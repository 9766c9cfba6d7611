/*
 * Gson-mapped response whose fields are all private. Outside Gson's reflection, they can only be
 * seen through toString, which prints all four.
 */
package app.fetch

import com.google.gson.annotations.SerializedName

class FetchResponse constructor(
    @SerializedName("code")
    private val code:Int=0,
    @SerializedName("message")
    private val message:String?="",
    @SerializedName("headers")
    private val headers:Map<String, String>?=null,
    @SerializedName("data")
    private val data:String?=null
){
    override fun toString(): String {
        return "FetchResponseParams(code=$code, message=$message, headers=$headers, data=$data)"
    }
}
