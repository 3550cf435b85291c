/*
 * Hosts the companion app screen by setting the activity layout and placing a CompanionAppFragment
 * into its container.
 */
package com.obvizo.redux.companionapp.core.main.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.obvizo.redux.R
import com.obvizo.redux.companionapp.core.main.fragment.CompanionAppFragment

class CompanionAppActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_companionapp)

        // The fragment is added only on first creation; after recreation the fragment
        // manager restores it.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val mainFragment = CompanionAppFragment.newInstance()
            // commit() runs asynchronously, so the fragment is attached after onCreate returns
            // rather than at this line.
            transaction.add(R.id.companionapp_fragment_container, mainFragment).commit()
        }
    }
}
