package com.dalveren.luban.threads

/** The thread a monitor task runs on; mapped to a dispatcher by app.dispatch2.toDispatcher. */
enum class DispatchType {
    MAIN, IDLE, COMPUTE, SINGLE, IO, IMMEDIATE
}
