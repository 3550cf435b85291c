/*
 * Shows the companion app's action list in a GBRecyclerView. onViewCreated finds the recycler
 * view, then initializeRecyclerView builds the adapter and fills it once from
 * CompanionAppStore.stateData. After that, the store selector's action list is observed and each
 * emitted list goes to the same adapter.
 */
package com.obvizo.redux.companionapp.core.actions.list.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.obvizo.recyclerindicator.GBBaseAdapterConfigs
import com.obvizo.recyclerindicator.GBRecyclerView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.list.adapters.ActionListAdapter
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.store.CompanionAppStoreSelector

class ActionsListFragment : Fragment() {

    lateinit var actionListAdapter: ActionListAdapter
    lateinit var recyclerView: GBRecyclerView

    companion object {
        fun newInstance() = ActionsListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // inflate the layout for this fragment
        return inflater.inflate(R.layout.companion_action_list_fragment, null)
    }

    /**
     * recyclerView must be set first, as onViewCreated does, because reading the lateinit property
     * before that throws.
     */
    fun initializeRecyclerView() {
        val recyclerView = recyclerView
        actionListAdapter = ActionListAdapter(
            context,
            GBBaseAdapterConfigs.Builder().setLayoutManagerOrientation(LinearLayoutManager.VERTICAL).build(),
            "-1"
        )

        recyclerView.setGBAdapter(actionListAdapter)

        val layoutManager: LinearLayoutManager =
            LinearLayoutManager(context)
        // With reverseLayout set, position 0 is drawn at the bottom and later items stack upward,
        // so the list is anchored at the bottom of the view.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true
        recyclerView.layoutManager = layoutManager
        // stateData is nullable, so the first list handed to the adapter can be null when the
        // store holds no state yet.
        val initialList = CompanionAppStore.stateData?.actionList
        actionListAdapter.addListData(initialList, true)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        recyclerView = view.findViewById(R.id.main_screen_recyclerview_container)

        initializeRecyclerView()

        // The cast throws ClassCastException if selectorStore is some other selector type.
        val storeSelector =
            CompanionAppStore.selectorStore as CompanionAppStoreSelector
        // Observing with viewLifecycleOwner ties updates to this view's lifetime, so they stop
        // when the view is destroyed.
        storeSelector.selectorActionList().observe(viewLifecycleOwner, Observer {
            actionListAdapter.addListData(it, true)
        })
    }
}
