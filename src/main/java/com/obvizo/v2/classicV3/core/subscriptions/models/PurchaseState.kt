/*
 * A purchase's state: purchased, pending, or undetermined.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

enum class PurchaseState {
    PURCHASED,
    PENDING,
    UNKNOWN
}
