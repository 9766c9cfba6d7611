package push.message

import com.dalveren.foody.push.service.EnumPushMessageCmd

/**
 * 将命令值转换为可读名称
 */
fun cmdNameOf(cmd: Int): String =
    EnumPushMessageCmd.values().firstOrNull { it.value == cmd } ?.name ?: "unknown"
