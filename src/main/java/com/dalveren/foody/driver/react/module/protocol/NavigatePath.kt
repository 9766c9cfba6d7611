/*
 * Parses a navigation URI string into a target type, a slash-joined path and a JSON object of
 * query parameters. The constructor runs parse at once, so a string with no path segments, or any
 * failure while parsing, makes construction throw IllegalStateException. A first segment of
 * "native"/"n" or "react-native"/"rn" sets navigateType and is left out of path, but only when at
 * least one more segment follows it. For react-native targets the parameter object is also copied
 * as a string under "propsString".
 */
package com.dalveren.foody.driver.react.module.protocol

import android.net.Uri
import com.dalveren.android.base.common.StringUtil
import com.google.gson.JsonObject
import app.logging2.logInfo

class NavigatePath(val navigatePath: String){

    // 0 = no type prefix, 1 = react-native ("react-native"/"rn"), 2 = native ("native"/"n")
    var navigateType = 0
    var path: String = ""
    var queryParams : JsonObject  = JsonObject()

    init {
        parse()
    }

    private fun putParam(jsonObject: JsonObject, key: String, value: String?){
        // Null or empty values are dropped, so the key is absent from the result rather than
        // present with an empty value.
        if(value.isNullOrEmpty()) return
        // Values that StringUtil.isBooleanString accepts are stored as JSON booleans through
        // Kotlin's toBoolean; all other values stay JSON strings.
        if(StringUtil.isBooleanString(value)){
            jsonObject.addProperty(key, value.toBoolean())
            return
        }
        jsonObject.addProperty(key, value)
    }

    private fun parse(){
        try{
            val uri = Uri.parse(navigatePath)
            val pathSegments = uri.pathSegments
            if(pathSegments.isNullOrEmpty()){
                throw IllegalStateException("parse navigatePath pathSegments error")
            }

            // A lone prefix segment is not treated as a type, so "/rn" keeps type 0 and gives the
            // path "/rn".
            if(pathSegments.size >= 2){
                when(pathSegments[0]){
                    "native", "n" -> {
                        navigateType = 2
                    }
                    "react-native", "rn" -> {
                        navigateType = 1
                    }
                }
            }
            // skip the type prefix segment when one was recognised
            val start =  if(navigateType == 0) 0 else  1

            val pathBuilder: StringBuilder = StringBuilder()
            for(i in start until pathSegments.size){
                if(i == start){
                    pathBuilder.append("/")
                }
                pathBuilder.append(pathSegments[i])
                if(i < pathSegments.size - 1 ){
                    pathBuilder.append("/")
                }
            }
            path = pathBuilder.toString()
            // This must run after the type is detected, because parseQueryParams reads
            // navigateType to decide whether to add propsString.
            queryParams = parseQueryParams(uri)
        }catch (e : Exception){
            logInfo("NavigatePath"){
                "parse navigatePath error"
            }
            throw IllegalStateException(e)
        }

    }

    private fun parseQueryParams(uri : Uri): JsonObject{
        val params: JsonObject = JsonObject()
        val queryParameterNames = uri.queryParameterNames
        if(queryParameterNames.isNullOrEmpty()){
            return params
        }
        for(name in queryParameterNames){
            val value = uri.getQueryParameter(name)
            putParam(params, name, value)
        }
        if(navigateType == 1){
            // This is added after every parameter has been copied, so the string holds all the
            // query values but not propsString itself.
            params.addProperty("propsString", params.toString())
        }
        return params
    }


}
