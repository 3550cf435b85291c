/*
 * Exercises the classic own-profile screen end to end: a Twitter sign-in driven through the login
 * web page and the API user manager, the profile's name, tabs, photo and social account row,
 * saving a name and a birthday on ProfileListEditActivity, and the shipped app's terms and My
 * account tab. Screens are reached by clicking real buttons and then building the activity from
 * the intent the click queued on a shadow, while asynchronous work is awaited with waitFor or
 * ClassicProfileApp.request. editField opens the edit screen from a profile and finds a field by
 * its ProfileFieldType, so every call starts a fresh edit activity.
 */
package com.obvizo.v2.core.users.v1.profile;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.common.activities.LoginTwitterActivity;
import com.obvizo.v2.core.common.activities.PictureDetailWithAnimationActivity;
import com.obvizo.v2.core.common.views.sorting.SortingTabItem;
import com.obvizo.v2.core.common.views.textfield.GBTextField;
import com.obvizo.v2.core.data.languages.Languages;
import com.obvizo.v2.core.data.sharing.TwitterSharer;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.login.activities.TermsDetailClassicActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListEditActivity;
import com.obvizo.v2.core.users.v1.profile.fields.GBProfileFieldCommon;
import com.obvizo.v2.data.SettingsConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** A member signed in with Twitter sees their profile: name, Twitter photo, Twitter account, the account tab and the tab of the infos they gave; a name saved on the edit screen shows; the shipped app's terms show and its My account tab reads. */
@RunWith(AppTestRunner.class)
public class ClassicOwnProfileTest {

    /**
     * Runs the Twitter sign-in in order: the authorise web page first, then doTwitterLogin, which
     * starts only after LoginTwitterActivity has finished.
     */
    @Test
    public void ownProfileShowsTheTwitterPhotoAccountAndTabs() throws Exception {
        ClassicProfileApp.useClassicSettings();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The call queues the start of LoginTwitterActivity on the host, and the test builds that
        // activity from the queued intent.
        TwitterSharer.getInstance().doLoginToTwitter(host);
        LoginTwitterActivity twitter = Robolectric.buildActivity(LoginTwitterActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        WebView page = twitter.findViewById(R.id.login_twitter_webview);
        // The authorise address is loaded asynchronously, so the test waits until the shadow has
        // recorded one.
        waitFor(() -> Shadows.shadowOf(page).getLastLoadedUrl() != null);
        String authorize = Shadows.shadowOf(page).getLastLoadedUrl();
        // Everything after the first '=' of the loaded address is taken as the token, which holds
        // while the token is the address's single query parameter; it is sent to the allow
        // endpoint together with a chosen screen name.
        HttpURLConnection allow = (HttpURLConnection) new URL("https://api.twitter.com/oauth/authorize/allow?oauth_token="
                + authorize.substring(authorize.indexOf('=') + 1) + "&screen_name=quayside").openConnection();
        // Redirects are not followed, so the Location header carrying the app's callback can be
        // read rather than the callback being fetched.
        allow.setInstanceFollowRedirects(false);
        // Twitter's page sends the browser back to the app's callback
        Uri callback = Uri.parse(allow.getHeaderField("Location"));
        // The callback is handed to the activity's own WebViewClient as a main-frame redirect, the
        // way a real page load would reach it; the client is expected to intercept it and finish
        // the activity.
        Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return callback; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        waitFor(twitter::isFinishing);
        // A one-element array lets the anonymous listener set a flag that the waitFor lambda can
        // read, since captured locals must be effectively final.
        boolean[] signedIn = {false};
        GBApiUserManager.instance().doTwitterLogin(host, new GBApiUserManager.GBSocialLoginApiUserListener() {
            @Override
            public void onSocialRequestSuccess(boolean needsMoreUserInfo) {
                signedIn[0] = true;
            }

            @Override
            public void onSocialRequestFailed() {
                throw new AssertionError("twitter sign-in refused");
            }
        });
        waitFor(() -> signedIn[0]);
        JSONObject city = new JSONObject().put("city", "Brest");
        // The city is saved through ClassicProfileApp.request before the profile section is shown,
        // so the profile is built from a member whose infos already include it.
        ClassicProfileApp.request(listener -> GBApiUserManager.instance().doUpdateProfile(host, city, listener));

        AppCompatActivity screen = ClassicProfileApp.showSection("profile");
        // Idling the main looper runs the posted work, so the name and the pager are filled before
        // they are read.
        ShadowLooper.idleMainLooper();
        // The name shown is the screen name sent to the allow endpoint during sign-in.
        assertEquals("quayside", ((TextView) screen.findViewById(R.id.profile_name)).getText().toString());
        // Two pages: the account tab and the tab of the infos, which depends on the city saved
        // above.
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.profile_tabs_pager)).getAdapter().getCount());

        screen.findViewById(R.id.profile_picture).performClick();
        Intent photo = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PictureDetailWithAnimationActivity.class.getName(), photo.getComponent().getClassName());
        // The picture extra must equal, as a whole string, the photo address that the Twitter
        // sign-in left on the account.
        assertEquals("https://api.appbuilder.example/media/placeholder-blue.png", photo.getStringExtra("picture_url"));

        ViewGroup accounts = screen.findViewById(R.id.social_accounts_container);
        assertEquals(View.VISIBLE, accounts.getVisibility());
        // Exactly one social account row is expected, for the Twitter account just linked.
        assertEquals(1, accounts.getChildCount());
        accounts.getChildAt(0).performClick();
        Intent account = Shadows.shadowOf(screen).getNextStartedActivity();
        // Only the prefix of Twitter's user-intent address is checked, because the account id that
        // follows it is not known to the test.
        assertTrue(account.getDataString(), account.getDataString().startsWith("https://twitter.com/intent/user?user_id="));
    }

    /** The name field of the edit screen that the profile's edit button opens. */
    private static EditText nameField(Activity profile) {
        // Delegates to editField, so each call clicks the edit button again and builds a new edit
        // activity.
        return editField(profile, SettingsConstants.ProfileFieldType.NAME, EditText.class);
    }

    /** The view of that class in the field of that type, on the edit screen that the profile's edit button opens. */
    private static <T extends View> T editField(Activity profile, SettingsConstants.ProfileFieldType type, Class<T> viewClass) {
        // The picture-change button is the one that opens the edit list; its click queues the
        // intent that the next line turns into a running activity.
        profile.findViewById(R.id.profile_picture_change_button).performClick();
        ProfileListEditActivity edit = Robolectric.buildActivity(ProfileListEditActivity.class, Shadows.shadowOf(profile).getNextStartedActivity()).setup().get();
        // Scans the field views under the edit container in order; the first whose type matches is
        // searched for a view of the wanted class.
        for (GBProfileFieldCommon field : Views.all(edit.findViewById(R.id.profile_edit_fields), GBProfileFieldCommon.class)) {
            if (field.getFieldType() == type) return Views.find(field, viewClass);
        }
        // A missing field fails the test with the field type named in the message.
        throw new AssertionError("no " + type + " field");
    }

    /** From the shipped classic app's start: the name saved on the profile's edit screen shows on the profile (beside its settings button) and the edit screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theNameSavedShowsOnTheProfileAndTheEditScreen() throws Exception {
        // The profile here comes from the shipped settings, with a member already signed up under
        // that name, rather than from useClassicSettings.
        AbsRootBrowsingActivity<?> root = ClassicProfileApp.startShippedAppSignedUp("Quay Fan", "robin@example.com", "pw-123");
        root.openSectionId("profile");
        ShadowLooper.idleMainLooper();
        // The field's root view is the edit screen's window, which holds the save button, so the
        // test needs no handle on the edit activity.
        EditText name = nameField(root);
        assertEquals("Quay Fan", name.getText().toString());
        name.setText("Robin Quayside");
        name.getRootView().findViewById(R.id.profile_edit_save).performClick();
        // Saving is asynchronous; the wait ends when the stored classic user's display name
        // differs from the sign-up name.
        waitFor(() -> !GBAppUser.instance().getClassicUser().getDisplayName().equals("Quay Fan"));

        // A freshly shown profile section makes the name come from the saved member, not from
        // views already on screen.
        AppCompatActivity profile = ClassicProfileApp.showSection("profile");
        ShadowLooper.idleMainLooper();
        assertEquals("Robin Quayside", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        // The button checked is the variant laid out for a profile with no avatar, and it must
        // read as well as show.
        assertTrue("the settings button shows", Views.reads(profile.findViewById(R.id.profile_settings_button_no_avatar)));
        // nameField opens the edit screen anew, so this checks the value the edit screen loads
        // rather than the one typed earlier.
        assertEquals("Robin Quayside", nameField(profile).getText().toString());
    }

    /** A required Birthday left empty shows its error when the edit screen saves; the date then picked clears it. */
    @Test
    public void aDatePickedForTheRequiredBirthdayClearsItsError() throws Exception {
        ClassicProfileApp.useClassicSettings();
        ClassicProfileApp.signUp("Date Fan", "dates@example.com", "pw-123");
        AppCompatActivity profile = ClassicProfileApp.showSection("profile");
        ShadowLooper.idleMainLooper();
        // The birthday is found by the DATE field type as a GBTextField, which exposes both its
        // error state and the overlay that opens the picker.
        GBTextField birthday = editField(profile, SettingsConstants.ProfileFieldType.DATE, GBTextField.class);
        // Saving with the required date still empty must put the field in error.
        birthday.getRootView().findViewById(R.id.profile_edit_save).performClick();
        assertTrue(birthday.isError());

        // The overlay receives the tap that opens the picker; the looper is idled so the dialog
        // exists before it is fetched.
        birthday.getOverlayView().performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so the month passed as 4 is the fifth month of the
        // year.
        picker.updateDate(1990, 4, 12);
        // The positive button confirms the picked date, which must fill the field and clear its
        // error once the looper runs.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(birthday.isError());
    }

    /** From the shipped classic app's start: its login's terms link shows the shipped terms; the own profile's My account tab reads. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShippedAppsTermsShowAndItsMyAccountTabReads() throws Exception {
        // The shipped app starts with no member signed in, so the root queues the login screen,
        // which the next line builds from that intent.
        AbsRootBrowsingActivity<?> root = ClassicProfileApp.startShippedApp();
        GBLoginActivity login = Robolectric.buildActivity(GBLoginActivity.class, Shadows.shadowOf(root).getNextStartedActivity()).setup().get();
        TextView terms = login.findViewById(R.id.login_terms_of_service);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        // The first clickable span is the terms link, as in the login terms test; its click queues
        // the terms page on the login's shadow.
        TermsDetailClassicActivity page = Robolectric.buildActivity(TermsDetailClassicActivity.class, Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        ShadowWebView.LoadDataWithBaseURL loaded = Shadows.shadowOf((WebView) page.findViewById(R.id.settings_detail_classic_webview)).getLastLoadDataWithBaseURL();
        // The null check comes first because no recorded load gives null, so a missing page fails
        // with this message rather than a NullPointerException.
        assertTrue("the terms page shows the terms", loaded != null && loaded.data.contains("Members post only their own texts and photos"));

        // Signing up comes after the terms check, since the login screen used above was the one
        // queued at start.
        ClassicProfileApp.signUp("Tab Fan", "tabs@example.com", "pw-123");
        JSONObject city = new JSONObject().put("city", "Brest");
        ClassicProfileApp.request(listener -> GBApiUserManager.instance().doUpdateProfile(root, city, listener));
        root.openSectionId("profile");
        ShadowLooper.idleMainLooper();
        // The first SortingTabItem under the tab container is taken as the My account tab, and its
        // text is then checked against the translated label.
        SortingTabItem myAccount = Views.find(root.findViewById(R.id.profile_tabs_container), SortingTabItem.class);
        assertEquals(Languages.getMyaccount(), myAccount.getText().toString());
        assertTrue("the My account tab reads", Views.reads(myAccount));
    }
}
