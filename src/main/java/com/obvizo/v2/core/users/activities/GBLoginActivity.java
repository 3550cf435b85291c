/*
 * Shows login as a modal screen that slides up from the bottom. The startActivity overloads all
 * lead to the six-argument one, which does nothing for a valid user. Otherwise it puts into the
 * intent the link scheme, the section id, the web view flag and, on request, the caller's class
 * and extras as a next action. onCreate shows either a reset-password fragment or the login
 * fragment, and for classic V3 it also watches the logged-in and skipped LiveData. Success, or a
 * valid user found in onStart, restarts the next action and closes the screen, and finish may then
 * open the profile page.
 */
package com.obvizo.v2.core.users.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.obvizo.v2.R;
import com.obvizo.v2.core.common.fragments.SimpleNavbarFragment;
import com.obvizo.v2.core.common.routes.FragmentFactory;
import com.obvizo.v2.core.common.utils.Utils;
import com.obvizo.v2.core.common.utils.ui.InsetPosition;
import com.obvizo.v2.core.common.utils.ui.UiUtils;
import com.obvizo.v2.core.common.utils.ui.UiUtilsExtKt;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.links.GBLinkScheme;
import com.obvizo.v2.core.data.links.GBLinksManager;
import com.obvizo.v2.core.users.data.GBApiUserHelper;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.fragments.UserLoginFragment;
import com.obvizo.v2.data.Settings;
import com.obvizo.v2.data.SettingsConstants;
import com.obvizo.v2.modules.classicV3.GBClassicV3ModuleManager;
import com.obvizo.v2.modules.classicV3.interfaces.IClassicV3ModuleInterface;
import com.obvizo.v2.modules.commerce.GBCommerceModuleManager;

public class GBLoginActivity extends AppCompatActivity implements UserLoginFragment.GBUserApiLoginListener {

	private static final int LAYOUT_ID = R.layout.gb_login_activity;
	
	/*
	 * EXTRA
	 */
	private static final String TAG_NEXT_ACTION_BUNDLE                     = "TAG_NEXT_ACTION_BUNDLE";
	/**
	 * When true, finish never opens the profile page.
	 */
	private static final String FROM_WEBVIEW_BUNDLE  = "FROM_WEBVIEW_BUNDLE";
	
	/*
	 * START
	 */

	public static void startActivity(Context context, int requestCode) {
		
		startActivity(context, requestCode, false, null);
		
	}
	
	public static void startActivity(Context context, int requestCode, boolean initiateNextAction) {
		
		startActivity(context, requestCode, initiateNextAction, null);
		
	}
	
	public static void startActivity(Context context, int requestCode, boolean initiateNextAction, GBLinkScheme linkScheme) {
		
		startActivity(context, requestCode, initiateNextAction, linkScheme, "",false);
		
	}
	
	/**
	 * An empty or invalid sectionId is not stored, so finish treats that case like a non-plugin
	 * section.
	 */
	public static void startActivity(Context context, int requestCode, boolean initiateNextAction, GBLinkScheme linkScheme, String sectionId,boolean fromWebview) {
		
		if (GBAppUser.instance().isValid()) return;
		
		Intent intent = new Intent(context, GBLoginActivity.class);
		
		if(linkScheme != null) intent.putExtra("EXTRA_LINK_SCHEME", linkScheme);
		
		if (Utils.isStringValid(sectionId)) {
			intent.putExtra("sectionId", sectionId);
		}
		
		// The cast means that with initiateNextAction true the context must be an Activity, whose
		// class and extras become the next action.
		if(initiateNextAction) initNextActivityIntent((Activity)context, intent);
		
		intent.putExtra(FROM_WEBVIEW_BUNDLE, fromWebview);
		
		// Only an Activity can return a result and play the slide-in animation; any other context
		// starts the screen in a new task without a request code.
		if(context instanceof Activity ) {
			
			((Activity)context).startActivityForResult(intent, requestCode);
			((Activity)context).overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
			
		} else  {
			
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
		}
	}
	
	/**
	 * The result goes to the fragment. No link scheme, section or next action is passed, so finish
	 * will not open the profile page.
	 */
	public static void startActivityFromFragment(Activity activity, Fragment fragment, int requestCode) {
		
		if (GBAppUser.instance().isValid()) return;
		
		Intent intent = new Intent(activity, GBLoginActivity.class);
		
		fragment.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.swipe_in_bottom_to_top, R.anim.stay_animation);
		
	}
	
	/*
	 * LIFECYCLE
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(LAYOUT_ID);

		
		ImageView crossImg = (ImageView) findViewById(R.id.login_cross);
		Bitmap crossImgBt = UiUtils.generateSettingsColoredIconBitmap("close_big", Settings.getGbsettingsLoginTitlefont().getColor());
		crossImg.setImageBitmap(crossImgBt);
		crossImg.setContentDescription(Languages.getAccessibilityLoginBoxCloseButton());
		crossImg.setOnClickListener(v -> {
			finish();
		});
		// The close cross gets the top system inset as its margin so it stays below the status
		// bar.
		UiUtilsExtKt.applySystemInsetAsMargin(crossImg, InsetPosition.TOP);

		// The link scheme is non-null here because isResetPassword already checked it. The user id
		// key differs by module: JWT-USER-ID for classic V3, user_id otherwise.
		if (isResetPassword()) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

			GBLinkScheme linkScheme = (GBLinkScheme) getIntent().getSerializableExtra("EXTRA_LINK_SCHEME");
			SimpleNavbarFragment resetFragmentV3 = null;

			if (GBApiUserHelper.INSTANCE.isClassicV3()) {
				resetFragmentV3 =
						((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation())
								.getClassicV3UserLogin()
								.createForgotPasswordFragment(linkScheme.getQparams().get("JWT-USER-ID"),
										linkScheme.getQparams().get("JWT"));
			} else {
				resetFragmentV3 = GBCommerceModuleManager.getInstance().getBridgeImplementation()
						.getCommerceUserLoginV2().createForgotPasswordFragment(
								linkScheme.getQparams().get("user_id"),
								linkScheme.getQparams().get("JWT")
						);
			}
			fragmentTransaction.add(R.id.login_fragment_container, resetFragmentV3);
			fragmentTransaction.commit();

		} else {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			SimpleNavbarFragment loginFragment = FragmentFactory.createLoginFragment("gbLoginActivity",this,false);
			fragmentTransaction.add(R.id.login_fragment_container, loginFragment);
			fragmentTransaction.commit();
		}


		// Both observers are bound to this activity's lifecycle and call loginSuccessful, which
		// decides whether a next action runs.
		if (GBApiUserHelper.INSTANCE.isClassicV3()) {
			((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserLoggedInLiveData().observe(this, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean loggedIn) {
					if (loggedIn) {
						loginSuccessful();
					}
				}
			});

			((IClassicV3ModuleInterface) GBClassicV3ModuleManager.INSTANCE.getBridgeImplementation()).getClassicV3UserManager().getUserSkippedLoginLiveData().observe(this, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean loggedIn) {
					if (loggedIn) {
						loginSuccessful();
					}
				}
			});
		}

	}
	

	/**
	 * True only when the first extra path part is exactly "reset-password": ["reset-password","x"]
	 * gives true, while an empty list or a null scheme gives false.
	 */
	private boolean isResetPassword() {
		GBLinkScheme linkScheme = (GBLinkScheme) getIntent().getSerializableExtra("EXTRA_LINK_SCHEME");
		return linkScheme != null && linkScheme.getExtraPathParams()!=null && linkScheme.getExtraPathParams().size() > 0
				&& linkScheme.getExtraPathParams().get(0).equals("reset-password");
	}

	@Override
	protected void onStart() {
		// A user who is already valid when the screen starts or comes back runs the next action,
		// and the screen closes before it is seen.
		if(GBAppUser.instance().isValid()) {
			
			checkNextAction();
			finish();
			
		}
		
		super.onStart();
	}

	@Override
	public void loginSuccessful() {
		// The user is checked again: the next action waits for a member, a classic skip only closes the screen.
		if(GBAppUser.instance().isValid()) {

			checkNextAction();

			finish();

		} else if (GBApiUserManager.instance().mHasSkipped) {
			finish();
		}
	}
	
	@Override
	public void finish() {
		// Every way of closing, the cross included, passes here. The profile page opens only for
		// screens started from a link scheme, when the section is missing or not a plugin, and not
		// from a web view.
		if (getIntent().getSerializableExtra("EXTRA_LINK_SCHEME") != null) {
			String sectionId = getIntent().getStringExtra("sectionId");
			if ((!Utils.isStringValid(sectionId) || Settings.getGbsettingsSectionsType(sectionId) != SettingsConstants.ModuleType.PLUGIN) && !getIntent().getBooleanExtra(FROM_WEBVIEW_BUNDLE,false)) {
				GBLinksManager.instance().navigateToProfile(this);

			}
		}
	
		super.finish();
		
		// The exit slides down, mirroring the bottom-to-top entry set by the static starters.
		overridePendingTransition(0, R.anim.swipe_out_top_to_bottom);
	}
	
	/**
	 * The next action is stored as a Class, so a new instance of the calling activity is started
	 * with its original extras. Without the "nextaction" extra nothing is started.
	 */
	private void checkNextAction() {
		if(getIntent().getSerializableExtra("nextaction") != null) {
			
			Intent intent = new Intent(this, (Class<?>) getIntent().getSerializableExtra("nextaction") );
			Bundle nextActionBundle = getIntent().getBundleExtra(TAG_NEXT_ACTION_BUNDLE);
			if (nextActionBundle != null) {
				intent.putExtras(nextActionBundle);
			}
			startActivity(intent);
			
		}
	}
	
	private static void initNextActivityIntent(Activity activity, Intent intent) {
		// The caller's extras may be null; checkNextAction then starts the next action without any
		// extras.
		intent.putExtra(TAG_NEXT_ACTION_BUNDLE, activity.getIntent().getExtras());
		intent.putExtra("nextaction", activity.getClass());
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
}
