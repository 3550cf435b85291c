/*
 * Shows one store's live state and its recorded actions inside a screen with a navbar. The store
 * id goes from newInstance into the arguments bundle and is read in onCreateView. It must be set
 * before onViewCreated runs the two setup methods, which use it to find the store in the global
 * state and in the selector's action map. Both views then refresh through LiveData observers bound
 * to the fragment's lifecycle.
 */
package com.obvizo.redux.companionapp.core.stores.details.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailActionListView
import com.obvizo.redux.companionapp.core.stores.details.views.StoreDetailsInfoView
import com.obvizo.redux.companionapp.core.utils.JsonParser
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.CompanionAppStoreSelector

class StoreDetailsFragment : CompanionBaseNavbarFragment() {

    companion object {
        private val TAG = "StoreDetailsFragment"
        private val LAYOUT_ID = R.layout.companion_store_details_fragment
        private val EXTRA_STORE_ID = "EXTRA_STORE_ID"

        fun newInstance(storeId: String): StoreDetailsFragment {
            val fragment = StoreDetailsFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_STORE_ID, storeId)
            fragment.arguments = bundle
            return fragment
        }
    }

    lateinit var mActionListAdapter: ActionListAdapter
    private lateinit var mActionListView: StoreDetailActionListView
    private lateinit var mStoreInfoView: StoreDetailsInfoView

    private var storeId = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = super.onCreateView(inflater, container, savedInstanceState)

        // Inflates the store layout into mContent, which comes from the base class's onCreateView,
        // so the super call must come first. The base rootView is returned, not the inflated
        // layout.
        val inflatedLayout = inflater.inflate(LAYOUT_ID, mContent, true)
        inflatedLayout as ViewGroup

        // Throws if the fragment was built without newInstance, because the arguments or the id
        // would then be null.
        storeId = arguments!!.getString(EXTRA_STORE_ID)!!

        mNavbarView.backButton.setOnClickListener {
            activity!!.finish()
        }
        mNavbarView.titleView.text = storeId

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mActionListView = view.findViewById(R.id.action_list_view)
        mStoreInfoView = view.findViewById(R.id.store_infos_view)
        setupInfosView()
        setupStoreActionListView()
    }

    private fun setupInfosView() {
        mStoreInfoView.titleView.text = "Store State"

        mStoreInfoView.jsonViewer.initUI()

        // Reads a single snapshot of the global state. If the store id is missing from
        // mBaseStoresMap at that moment, no observer is registered, and the info view stays empty
        // even if the store is added later.
        val mCompanionAppState = CompanionAppStore.stateLiveData.value
        val mBaseStoreManagement =
            mCompanionAppState?.globalStores?.mBaseStoresMap?.get(storeId)

        // Show the state as JSON when it can be converted, otherwise as plain text
        mBaseStoreManagement?.stateLiveData?.observe(this, Observer { state ->
            val jsonString: String? = JsonParser.converToJSON(state)
            // An empty JSON string is handled the same way as null, so the view falls back to
            // plain text.
            if (jsonString != null && jsonString != "") {
                mStoreInfoView.jsonViewer.visibility = View.VISIBLE
                mStoreInfoView.infosView.visibility = View.GONE
                mStoreInfoView.jsonViewer.bindJson(jsonString)
            } else {
                mStoreInfoView.infosView.visibility = View.VISIBLE
                mStoreInfoView.jsonViewer.visibility = View.GONE
                // Puts each field on its own line. For example, "S(a=1, b=2)" becomes "S(a=1,"
                // followed by "b=2)" on the next line.
                mStoreInfoView.infosView.text = state.toString().replace(", ", ",\n")
            }
        })
    }

    private fun setupStoreActionListView() {
        mActionListView.titleView.text = "Store Actions"

        mActionListAdapter = ActionListAdapter(
            context,
            GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(),
            "-1"
        )
        mActionListView.recyclerView.setGBAdapter(mActionListAdapter)

        val linearLayoutManager = LinearLayoutManager(context)
        // In a vertical list, reverseLayout draws the adapter's first item at the bottom.
        linearLayoutManager.reverseLayout = true
        linearLayoutManager.stackFromEnd = true
        mActionListView.recyclerView.layoutManager = linearLayoutManager

        // This throws ClassCastException if selectorStore is not a CompanionAppStoreSelector.
        val mGlobalActionSelector = CompanionAppStore.selectorStore as CompanionAppStoreSelector

        mGlobalActionSelector.selectorStoreActionMap().observe(this, Observer { actionMap ->

            val storeActions = actionMap[storeId]
            // The map holds actions for every store, and only this store's entry is used. If the
            // id has no entry, the adapter keeps the data it already has.
            if (storeActions != null) {
                mActionListAdapter.addListData(storeActions, true)
            }
        })

    }

}
