package com.dalveren.foody.common.network

import com.dalveren.android.foody.kit.common.LazyFactory

/**
 *  Description: 代表空数据的类名，首次使用时创建
 */
internal val emptyClazzName by LazyFactory.create<String> { "EmptyKey" }
