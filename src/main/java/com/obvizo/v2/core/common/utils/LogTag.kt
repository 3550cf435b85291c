package com.obvizo.v2.core.common.utils

/** Log tag of an object: its class's simple name. */
val Any.TAG: String
    @JvmName("tagOf") get() = javaClass.simpleName

/** Log tag of an object: its class's simple name. */
fun getTAG(any: Any): String = any.javaClass.simpleName
