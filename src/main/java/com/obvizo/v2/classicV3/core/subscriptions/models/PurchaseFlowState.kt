/*
 * The outcomes of a purchase flow: success, failure, or undetermined.
 */
package com.obvizo.v2.classicV3.core.subscriptions.models

enum class PurchaseFlowState {
    SUCCESS, FAILED, UNKNOWN
}
