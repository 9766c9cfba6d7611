/*
 * Maps each access-control choice to the integer sent as the upload form's acl field.
 */
package com.dalveren.android.uploads3

enum class ACLType(val value: Int) {
    PRIVATE(0),  // private
    PUBLIC_READ(1), //public-read
}
