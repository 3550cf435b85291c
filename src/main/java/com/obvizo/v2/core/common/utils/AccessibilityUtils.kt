/*
 * Sends a spoken announcement to accessibility services such as screen readers. It does nothing
 * when the context is null, when the message fails Utils.isStringNonNull, or when accessibility is
 * turned off.
 */
package com.obvizo.v2.core.common.utils

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

class AccessibilityUtils {

    companion object {
        fun announceAccessibilityEvent(context: Context?, message: String?) {
            context?.also {
                if (Utils.isStringNonNull(message)) {
                    val accessibilityManager = it.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
                    // AccessibilityManager.sendAccessibilityEvent throws IllegalStateException
                    // when accessibility is disabled, so this check must come before sending.
                    if (accessibilityManager.isEnabled) {
                        GBLog.d("AccessibilityUtils", "Announcing: $message")

                        AccessibilityEvent.obtain().apply {
                            // TYPE_ANNOUNCEMENT asks services to speak the added text.
                            eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                            text.add(message)
                        }.also { event ->
                            accessibilityManager.sendAccessibilityEvent(event)
                        }
                    }
                }
            }
        }
    }

}
