/*
 * Phases a submission reports. UNKNOWN is the default before any submission starts.
 */
package com.obvizo.v2.core.submit.manager

enum class SubmitStateType {
    IN_PROGRESS,
    FINISH_SUCCESS,
    FINISH_ERROR,
    UNKNOWN;
}
