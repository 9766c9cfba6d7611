package com.dalveren.sdk.modules.chat

/**
 * A callback the host registers for one kind of chat item, kept by ChatItemCallbackManager under
 * that kind's number.
 */
interface ChatItemCallback
