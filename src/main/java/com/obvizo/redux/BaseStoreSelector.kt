package com.obvizo.redux

/**
 * Base of the selectors of a store: each selector maps the store's state LiveData to the part of
 * it its observers need.
 */
abstract class BaseStoreSelector<T>(protected val store: T)
