package com.obvizo.v2.core.data.commerce.models

/**
 * Base of the models the commerce and user APIs send: each has its id there ("" until read).
 */
abstract class AbsCommerceBaseModel {

    @JvmField
    var id: String = ""
}
