/*
 * Identifies tracked non-business API calls by numeric id; the three chat entries share the name
 * "chat" but keep distinct ids.
 */
package com.dalveren.foody.driver.tracker.nonbizapitracker.consts

/**
 * biz 名根据域名及 URL 由工具类 Url2BizMapper 产生；
 */
enum class BizName(val id: Int, val bizName: String) {
    GEO(13000, "geo"),
    UPLOAD(13001, "upload"),
    CHAT_READ_MESSAGE(13002, "chat"),
    CHAT_GET_CONVERSATION_INFO(13003, "chat"),
    CHAT_GET_CONVERSATION_ID(13004, "chat"),
}
