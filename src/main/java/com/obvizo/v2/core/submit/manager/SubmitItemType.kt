/*
 * Kinds of submitted item, each holding the type string sent with the request.
 */
package com.obvizo.v2.core.submit.manager

enum class SubmitItemType(val value: String) {
    TEXT("article"),
    PHOTO("photo"),
    VIDEO("video"),
    UNKNOWN("");
}
