package iolistener

/** Follows file reads and writes for the IO monitor. */
interface IOListener
