package com.dalveren.foody.common.network

import app.result2.Result2
import com.dalveren.android.foody.kit.common.LazyFactory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 *  Description: 代表空数据的类名，首次使用时创建
 */
internal val emptyClazzName by LazyFactory.create<String> { Empty::class.java.name }

/**
 * The data type of a response that carries no data: a code of 0 alone is a success.
 */
class Empty

/**
 * Turns an HTTP reply whose body is a [BaseResponse] into a [Result2]: a failed call gives an
 * [HttpException], a non-zero code a [BizException], and a missing data field a [ParseException]
 * (unless the data type is [Empty]).
 */
inline fun <reified T> okhttp3.Response?.toResult2(): Result2<T> {
    this ?: return Result2.Failure(HttpException(message = "Request failed"))
    if (!isSuccessful) {
        body?.close()
        return Result2.Failure(HttpException(code, message))
    }
    return runCatching {
        val body = body?.string()
        if (body.isNullOrEmpty()) {
            return@runCatching Result2.Failure<T>(HttpException(message = "Response body is empty"))
        }
        val response: BaseResponse<T>? =
            Gson().fromJson(body, object : TypeToken<BaseResponse<T>>() {}.type)
        response.toResult2()
    }.getOrElse { Result2.Failure(HttpException(cause = it)) }
}

/**
 * The same as [toResult2] for a Retrofit reply.
 */
inline fun <reified T> retrofit2.Response<BaseResponse<T>>?.toResult2(): Result2<T> {
    this ?: return Result2.Failure(HttpException(message = "Request failed"))
    if (!isSuccessful) {
        return Result2.Failure(HttpException(code(), message()))
    }
    return body().toResult2()
}

/**
 * A call wrapped in runCatching: its exception becomes an [HttpException].
 */
inline fun <reified T> Result<retrofit2.Response<BaseResponse<T>>>.toResult2(): Result2<T> {
    return getOrElse { return Result2.Failure(HttpException(cause = it)) }.toResult2()
}

inline fun <reified T> BaseResponse<T>?.toResult2(): Result2<T> {
    this ?: return Result2.Failure(HttpException(message = "Response body is empty"))
    if (code != 0) {
        return Result2.Failure(BizException(code, msg), data)
    }
    if (T::class.java.name == Empty::class.java.name) {
        return Result2.Success(Empty() as T)
    }
    return data?.let { Result2.Success(it) }
        ?: Result2.Failure(HttpException(message = "Response data filed required nonNull but null"))
}

/**
 * The V2 name of [toResult2] for replies of the v2 APIs, which share the [BaseResponse] shape.
 */
inline fun <reified T> okhttp3.Response?.getApiBaseResultForV2(): Result2<T> = toResult2()

/** The name the order repositories read a reply under: the same as [toResult2]. */
inline fun <reified T> okhttp3.Response?.fromJson(): Result2<T> = toResult2()

/**
 * `result.then { success { data -> } failure { e -> } }`: runs the block matching the result.
 */
inline fun <T> Result2<T>.then(block: ResultHandler<T>.() -> Unit) {
    ResultHandler(this).block()
}

class ResultHandler<T>(val result: Result2<T>) {
    inline fun success(block: (T) -> Unit) {
        if (result is Result2.Success) block(result.data)
    }

    inline fun failure(block: (ParseException) -> Unit) {
        if (result is Result2.Failure) block(result.cause)
    }
}
