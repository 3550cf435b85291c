/*
 * Shows every store known to the companion app's selector as a vertical list, and opens
 * StoreDetailsActivity for a store when its row is tapped. onViewCreated builds the adapter first
 * and then starts observing the selector's store map, so the adapter already exists when the first
 * emission arrives. On each non-null emission, the map's values are copied into a list in entry
 * order and handed to the adapter. Each row's indicator carries its store object, which the click
 * handler reads back to get the store id.
 */
package com.obvizo.redux.companionapp.core.stores.list.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.BaseStoreManagement
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.stores.details.activity.StoreDetailsActivity
import com.obvizo.redux.companionapp.core.stores.list.adapters.StoreListAdapter
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.CompanionAppStoreSelector

class StoreListFragment : Fragment() {

    private lateinit var mStoreListAdapter: StoreListAdapter

    companion object {
        private const val TAG = "StoreListFragment"
        private val LAYOUT_ID = R.layout.companion_store_list_fragment
        /**
         * Takes no arguments; the fragment reads all its data from CompanionAppStore.
         */
        fun newInstance() = StoreListFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(LAYOUT_ID, null)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView(view)
    }

    private fun setupRecyclerView(view: View) {
        val recyclerView = view.findViewById<GBRecyclerView>(R.id.store_list_recycler_view)
        mStoreListAdapter = StoreListAdapter(context, GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(RecyclerView.VERTICAL).build(), "")
        // objectData is cast back to BaseStoreManagement, the type the observer puts in the list.
        // context!! throws if the fragment is detached when the click arrives.
        mStoreListAdapter.setOnClickRecyclerAdapterViewListener { _, indicator, _ ->
            StoreDetailsActivity.startActivity(context!!, (indicator.objectData as BaseStoreManagement<*, *>).storeId)
        }
        recyclerView.setGBAdapter(mStoreListAdapter)
        // The !! throws if CompanionAppStore has no CompanionAppStoreSelector registered, so the
        // selector must exist before this fragment's view is created.
        val allBaseStore = CompanionAppStore.getSelectorStore<CompanionAppStoreSelector>()!!.selectorStoreMap()
        // The fragment's view lifecycle is used as lifecycle owner, so the observer is removed
        // when the view is destroyed.
        allBaseStore.observe(viewLifecycleOwner, Observer {
            // A null emission leaves the current list as it is; an empty one (cache cleared) empties it.
            if (it == null) {
                return@Observer
            }
            // The map's keys are dropped and only its values are kept. For example, a map holding
            // three stores yields three rows in the map's iteration order.
            var listData = ArrayList<BaseStoreManagement<*, *>>()
            var datas = it.entries
            var iterator = datas.iterator()
            while (iterator.hasNext()) {
                val element = iterator.next()
                // The cast throws ClassCastException if a map value is not a BaseStoreManagement.
                listData.add(element.value as BaseStoreManagement<*, *>)
            }
            mStoreListAdapter.addListData(listData, true)
        })
    }
}
