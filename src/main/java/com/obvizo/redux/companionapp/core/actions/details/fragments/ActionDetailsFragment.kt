/*
 * Shows one action's details: its name, store id, payload, and the state before and after
 * reducing, each state with a formatted timestamp. onCreateView inflates the layout into the base
 * class's mContent container and wires the navbar back button. onViewCreated binds the cells
 * through initUI, then scans the store's action list for entries whose id equals the ARG_ID
 * argument and fills the views. Each value appears either as plain text or, when a JSON form is
 * non-empty, in a JSON viewer; only the chosen view is made visible.
 */
package com.obvizo.redux.companionapp.core.actions.details.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsInfoView
import com.obvizo.redux.companionapp.core.actions.details.views.ActionDetailsRowCell
import com.obvizo.redux.companionapp.core.common.fragments.CompanionBaseNavbarFragment
import com.obvizo.redux.companionapp.core.utils.TimeParser
import com.obvizo.redux.companionapp.store.CompanionAppStore
import com.obvizo.redux.companionapp.views.JsonViewer

class ActionDetailsFragment : CompanionBaseNavbarFragment() {


    /**
     * UI
     */
    private lateinit var mActionInfoView : ActionDetailsInfoView
    /**
     * Shows the state before the action, alongside the action's creation timestamp.
     */
    private lateinit var mPreviousStateCell : ActionDetailsRowCell
    /**
     * Shows the state after reducing, alongside the reduce timestamp.
     */
    private lateinit var mReducedStateCell : ActionDetailsRowCell

    companion object {
        val ARG_ID = "ID"
        private val LAYOUT_ID = R.layout.companion_action_details_fragment

        /**
         * The id travels in the arguments Bundle, which Android keeps when it recreates the
         * fragment.
         */
        fun newInstance(actionID : String): ActionDetailsFragment {
            return ActionDetailsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_ID, actionID)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val result = super.onCreateView(inflater, container, savedInstanceState)
        (inflater.inflate(LAYOUT_ID, mContent, true) as ViewGroup)
        mNavbarView.backButton.setOnClickListener {
            // Finishes the hosting activity, which closes the whole screen.
            activity?.finish()
        }
        return result
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before the loop, because it assigns the lateinit cells that the loop writes to.
        initUI(view)
        // Throws if the store has no state data or no action list.
        val list = CompanionAppStore.getStateData()?.getActionList()!!
        // The loop does not stop at a match. If two entries share the id, the later one's values
        // overwrite the earlier ones. With no match, the views keep their layout defaults.
        for(it in list)
            if(it.mActionID == arguments?.getString(ARG_ID)){
                val titleTextView = view.findViewById<TextView>(R.id.action_details_name_text)
                titleTextView.text = it.mActionName
                mActionInfoView.storeTitleView.text = it.mStoreID
                val payloadJSON = it.mPayloadJSON
                // A null or empty JSON string falls back to the raw payload text. For example, ""
                // shows the content text view and leaves the JSON viewer's visibility untouched.
                if(payloadJSON.isNullOrEmpty()) {
                    mActionInfoView.payloadCell.contentTextView.visibility = View.VISIBLE
                    mActionInfoView.payloadCell.contentTextView.text = it.mPayload
                }
                else {
                    mActionInfoView.payloadCell.jsonViewer.visibility = View.VISIBLE
                    mActionInfoView.payloadCell.jsonViewer.bindJson(payloadJSON)
                }

                // The creation timestamp belongs with the state captured before reducing.
                mPreviousStateCell.extraInfosTextView.text = TimeParser.timestampParser(it.mOnCreationTimestamp)
                val previousState = it.mPreviousStateJSON
                if(previousState.isNullOrEmpty()){
                    mPreviousStateCell.contentTextView.visibility = View.VISIBLE
                    mPreviousStateCell.contentTextView.text = it.mPreviousState
                }
                else {
                    mPreviousStateCell.jsonViewer.visibility = View.VISIBLE
                    mPreviousStateCell.jsonViewer.bindJson(previousState)
                }

                // The reduce timestamp belongs with the resulting state.
                mReducedStateCell.extraInfosTextView.text = TimeParser.timestampParser(it.mOnReduceTimestamp)
                val reducedState = it.mReducedStateJSON
                if(reducedState.isNullOrEmpty()){
                    mReducedStateCell.contentTextView.visibility = View.VISIBLE
                    mReducedStateCell.contentTextView.text = it.mReducedState
                }
                else {
                    mReducedStateCell.jsonViewer.visibility = View.VISIBLE
                    mReducedStateCell.jsonViewer.bindJson(reducedState)
                }
            }
        // The base class's onViewCreated runs only after all views are filled.
        super.onViewCreated(view, savedInstanceState)
    }

    fun initUI(view : View){
        mActionInfoView = view.findViewById(R.id.action_info_view)
        mPreviousStateCell = view.findViewById(R.id.previous_state_param)
        mReducedStateCell = view.findViewById(R.id.reduced_state_param)

        // Each cell gets its own UIParams with the same text color. context!! throws if the
        // fragment is detached.
        val uiParamsPayload = ActionDetailsRowCell.UIParams(textColor = context!!.resources.getColor(R.color.companion_list_text_color))
        mActionInfoView.payloadCell.initUI(uiParamsPayload)
        // Titles are set after initUI, once the cell's title view is set up.
        mActionInfoView.payloadCell.titleTextView.text = "Action Payload"

        val uiParamsPreviousState = ActionDetailsRowCell.UIParams(textColor = context!!.resources.getColor(R.color.companion_list_text_color))
        mPreviousStateCell.initUI(uiParamsPreviousState)
        mPreviousStateCell.titleTextView.text = "Previous State"

        val uiParamsReducedState = ActionDetailsRowCell.UIParams(textColor = context!!.resources.getColor(R.color.companion_list_text_color))
        mReducedStateCell.initUI(uiParamsReducedState)
        mReducedStateCell.titleTextView.text = "Reduced State"
    }

}
