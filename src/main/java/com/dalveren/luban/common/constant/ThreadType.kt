/*
 * Labels which runtime a thread belongs to; desc is internal to the module.
 */
package com.dalveren.luban.common.constant

enum class ThreadType(internal val desc: String) {
  ANDROID("android"),
  C("c"),
  REACT_NATIVE("react_native")
}
