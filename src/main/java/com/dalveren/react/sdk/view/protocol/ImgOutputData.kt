package com.dalveren.react.sdk.view.protocol

/** How a taken photo is handed back (TakePhotoRequestConfig.output); nothing reads a setting of it yet. */
class ImgOutputData
