package com.dalveren.foody.driver.user.checkinpretask.base

/**
 * @Description task cancel exception
 */
class TaskCanceledException(val msg: String) : Exception(msg)
