package com.dalveren.foody.driver.im

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.dalveren.foody.driver.id.R
import com.dalveren.foody.driver.im.view.ChatFrameLayout
import com.dalveren.foody.driver.im.view.ChatRecyclerView
import com.dalveren.foody.driver.im.view.ChatSendView

// The views of the layout as kotlinx.android.synthetic (no longer part of Kotlin) gave them.
internal val ChatActivity.et_text: EditText get() = findViewById(R.id.et_text)
internal val ChatActivity.fl_chat_content: ChatFrameLayout? get() = findViewById(R.id.fl_chat_content)
internal val ChatActivity.iv_quick_reply: ImageView? get() = findViewById(R.id.iv_quick_reply)
internal val ChatActivity.iv_scroll_to_bottom: View get() = findViewById(R.id.iv_scroll_to_bottom)
internal val ChatActivity.ll_chat_end_view_container: View get() = findViewById(R.id.ll_chat_end_view_container)
internal val ChatActivity.ly_chat_send_view: ChatSendView get() = findViewById(R.id.ly_chat_send_view)
internal val ChatActivity.rv_chat_list: ChatRecyclerView? get() = findViewById(R.id.rv_chat_list)
internal val ChatActivity.tv_chat_end_tip: TextView get() = findViewById(R.id.tv_chat_end_tip)
internal val ChatActivity.tv_unread_msg: TextView? get() = findViewById(R.id.tv_unread_msg)
