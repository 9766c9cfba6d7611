/*
 * Captures the CommonErrorResponse type for Gson when parsing an obtain-file error body.
 */
package com.dalveren.gfs.uploader.data

import app.upload2.CommonErrorResponse
import com.google.gson.reflect.TypeToken

internal class ObtainFileErrorTypeToken : TypeToken<CommonErrorResponse>()
