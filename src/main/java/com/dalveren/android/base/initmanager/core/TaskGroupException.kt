package com.dalveren.android.base.initmanager.core

class TaskGroupException(message: String) : RuntimeException(message)
