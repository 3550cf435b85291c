/*
 * Binds a BaseStoreSelector to the given AppStateStoreManagement store.
 */
package com.obvizo.v2.store

import com.obvizo.redux.BaseStoreSelector

class AppStateStoreSelector(store: AppStateStoreManagement) : BaseStoreSelector<AppStateStoreManagement>(store)
