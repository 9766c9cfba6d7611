/*
 * Assigns each push command a fixed integer code, read through value; the codes run 1, 2, then 4
 * through 14, and no constant here takes 3.
 */
package com.dalveren.foody.push.service

enum class EnumPushMessageCmd(val value: Int) {


        COMMAND_PUSH_PACKET(1),

        COMMAND_SYNC_REQUEST_MESSAGE(2),


        COMMAND_CLIENT_UPLOAD_MESSAGE(4),

        COMMAND_GET_CONNECTION_STATE_REQUEST(5),


        COMMAND_GET_CONNECTION_STATE_RESPONSE(6),


        COMMAND_SET_PUSH_SERVICE_NOTIFY(7),

        COMMAND_QUERY_CACHE_MESSAGE(8),


        COMMAND_RECONNECT(9),


        COMMAND_CONNECT(10),


        COMMAND_DISCONNECT(11),


        COMMAND_CONNECT_ERROR(12),

        COMMAND_PUSH_READ(13),

        COMMAND_APP_STATE_CHANGED(14);
}
