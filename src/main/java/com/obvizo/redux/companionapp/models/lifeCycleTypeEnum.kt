package com.obvizo.redux.companionapp.models

/**
 * The moment an action is recorded at: when it is dispatched (CREATE, with the state before it)
 * or once it is reduced (REDUCE, with the state after it).
 */
enum class lifeCycleTypeEnum {
    CREATE,
    REDUCE
}
