/*
 * Hosts the user search screen: it sets the search layout, adds a search fragment built from the
 * intent's sectionId extra into the container, and plays a lateral animation when back is pressed.
 */
package com.obvizo.v2.core.users.v1.search.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvizo.v2.R;
import com.obvizo.v2.core.users.v1.search.fragments.UsersSearchFragment;

public class UsersSearchActivity extends AppCompatActivity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.search_activity);

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentById(R.id.container);

		// Skipped when the fragment manager has already restored a fragment in the container, so
		// recreation does not add a second copy.
		if (fragment == null) {
			fragment = UsersSearchFragment.newInstance(getIntent().getStringExtra("sectionId"));

			fm.beginTransaction().add(R.id.container, fragment).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_back_enter_lateral_animation, R.anim.activity_back_exit_lateral_animation);
	}
}
