package log

/** Where a Logger2 line comes from (the caller's context); Logger2's levels take it first. */
interface LogContext
