/*
 * Opens the details screen for one action. startActivity puts the action id into an Intent extra.
 * onCreate reads the id back and places an ActionDetailsFragment built from it into the layout's
 * container.
 */
package com.obvizo.redux.companionapp.core.actions.details.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.actions.details.fragments.ActionDetailsFragment

class ActionDetailsActivity : AppCompatActivity() {

    companion object {
        val EXTRA_ACTION_ID = "EXTRA_ACTION_ID"

        /**
         * This is the intended way to launch the screen, because onCreate requires the extra to be
         * present.
         */
        fun startActivity(context: Context, actionID: String) {
            val intent = Intent(context, ActionDetailsActivity::class.java).apply {
                putExtra(EXTRA_ACTION_ID, actionID)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.companion_action_details_activity)
        // Throws if the activity was started without this extra.
        val actionID = intent.getStringExtra(EXTRA_ACTION_ID)!!
        val detailsFragment = ActionDetailsFragment.newInstance(actionID)
        supportFragmentManager.beginTransaction()
                .replace(R.id.action_fragment_container, detailsFragment)
                .commit()
    }

}
