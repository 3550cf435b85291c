/*
 * Binds a store into a StoreListViewCell: initCell leaves the new cell as built, and every refresh
 * writes the wrapped store's id into its title.
 */
package com.obvizo.redux.companionapp.core.stores.list.indicators

import android.content.Context
import android.view.ViewGroup
import com.obvizo.recyclerindicator.BaseUIParameters
import com.obvizo.recyclerindicator.GBBaseRecyclerAdapter
import com.obvizo.recyclerindicator.GBRecyclerViewHolder
import com.obvizo.recyclerindicator.GBRecyclerViewIndicator
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.companionapp.core.stores.list.views.StoreListViewCell

/**
 * Shows a store by its id; the list's click listener opens it.
 */
class StoreListIndicator(store: BaseStoreManagement<*, *>) :
    GBRecyclerViewIndicator<StoreListViewCell, BaseStoreManagement<*, *>, BaseUIParameters>(store) {

    override fun getViewCell(context: Context?, parent: ViewGroup?): StoreListViewCell = StoreListViewCell(context)

    override fun initCell(holder: GBRecyclerViewHolder<StoreListViewCell>?, uiParameters: BaseUIParameters?) {}

    override fun refreshCell(holder: GBRecyclerViewHolder<StoreListViewCell>?, adapter: GBBaseRecyclerAdapter<*>?,
                             uiParameters: BaseUIParameters?, position: Int, columnPosition: Int) {
        // Sets the id on every bind, so a recycled cell shows its new store; a null holder, view
        // or title leaves the cell untouched.
        holder?.view?.titleView?.text = objectData.storeId
    }

    /**
     * Built once per indicator by getUIParametersOnce and holds no values, so sectionId is not
     * used.
     */
    override fun getUIParameters(sectionId: String?): BaseUIParameters = BaseUIParameters()
}
