package com.obvizo.v2.core.users.v1;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.obvizo.v2.Await;
import com.obvizo.v2.BundledSettings;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.loyalty.GBBaseModel;
import com.obvizo.v2.core.data.models.loyalty.GBGiftDetail;
import com.obvizo.v2.core.data.models.loyalty.GBPunchCard;
import com.obvizo.v2.core.loyalty.data.LoyaltyManager;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.users.activities.GBLoginActivity;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.data.Settings;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * An app made with classic (v1) accounts: the shipped classic app's settings with the tests' login (Apple sign-in on, terms) and a classic
 * profile section ("profile") asking a city, a birthday and a level (and showing the name, a photo and the
 * Twitter account); its menu lists the members, chat, coupons and loyalty sections; a member signs up (and has a loyalty card punched)
 * through the API.
 */
public final class ClassicProfileApp {

    /** The classic app's settings that the stand-in serves with -Dstubserver.settings (see README). */
    public static final String SHIPPED_CLASSIC_APP = "stubs/data/settings-classic.json";

    private ClassicProfileApp() {
    }

    /** restrictedSections: sections only members of their groups may see. */
    public static JSONObject bundledSettings() throws Exception {
        return new JSONObject(BundledSettings.json());
    }

    public static void useClassicSettings(String... restrictedSections) throws Exception {
        assertTrue(Settings.setSettingsJson(classicSettings(restrictedSections).toString()));
    }

    public static JSONObject classicSettings(String... restrictedSections) throws Exception {
        JSONObject document = new JSONObject(new String(Files.readAllBytes(Paths.get(SHIPPED_CLASSIC_APP)), StandardCharsets.UTF_8));
        JSONObject gbsettings = document.getJSONObject("gbsettings");
        gbsettings.getJSONObject("login").put("unauthorizedhomebuttonenabled", true)
                .put("terms", "Members keep the quays clean.")
                .put("apple", new JSONObject().put("enabled", true).put("clientid", "example.obvizo.signin")
                        .put("redirecturi", "https://users.example/signinwithapple/redirect"));
        for (String sectionId : restrictedSections) gbsettings.getJSONObject("sections").getJSONObject(sectionId).put("isrestricted", true);
        gbsettings.getJSONObject("sections").getJSONObject("profile").put("allowavatar", true).put("social", new JSONArray().put(new JSONObject().put("type", "twitter")))
                .put("fields", new JSONArray()
                        .put(new JSONObject().put("id", "city").put("name", "City").put("required", true))
                        .put(new JSONObject().put("id", "birthday").put("name", "Birthday").put("required", true))
                        .put(new JSONObject().put("id", "level").put("name", "Level").put("required", true)
                                .put("choices", new JSONArray().put("Beginner").put("Expert")))
                        .put(new JSONObject().put("id", "name").put("name", "Name")))
                .put("profile", new JSONObject().put("fields", new JSONArray()
                        .put(new JSONObject().put("fieldtype", "GBProfileFieldTypeText"))
                        .put(new JSONObject().put("fieldtype", "GBProfileFieldTypeDate"))
                        .put(new JSONObject().put("fieldtype", "GBProfileFieldTypeDropdown"))
                        .put(new JSONObject().put("fieldtype", "GBProfileFieldTypeName"))));
        return document;
    }

    /** Starts the app from its launcher while the stand-in serves the shipped classic app's settings; returns the root it opens. */
    public static AbsRootBrowsingActivity<?> startShippedApp() throws Exception {
        System.setProperty("stubserver.settings", SHIPPED_CLASSIC_APP);
        try {
            Intent next = Await.nextStartedActivity(Robolectric.buildActivity(SplashscreenActivity.class, new Intent()).setup().get());
            Class<? extends Activity> rootClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            AbsRootBrowsingActivity<?> root = (AbsRootBrowsingActivity<?>) Robolectric.buildActivity(rootClass, next).setup().get();
            ShadowLooper.idleMainLooper();
            return root;
        } finally {
            System.clearProperty("stubserver.settings");
        }
    }

    /** The shipped classic app started, the login it asks for at its start passed by, and a member signed up. */
    public static AbsRootBrowsingActivity<?> startShippedAppSignedUp(String name, String email, String password) throws Exception {
        AbsRootBrowsingActivity<?> root = startShippedApp();
        Shadows.shadowOf(root).getNextStartedActivity(); // the login the app asks for at its start
        signUp(name, email, password);
        return root;
    }

    /** The section's screen, as the root shows it. */
    public static AppCompatActivity showSection(String sectionId) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        AppCompatActivity screen = controller.setup().get();
        screen.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NavigationAndDetailsFactory.instance().getFragment(sectionId)).commitNow();
        return screen;
    }

    /** The login screen, opened as a section asking for a member opens it. */
    public static GBLoginActivity openLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GBLoginActivity.startActivity(host, 1, false);
        GBLoginActivity login = Robolectric.buildActivity(GBLoginActivity.class, Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return login;
    }

    public static void signUp(String name, String email, String password) throws Exception {
        request(listener -> GBApiUserManager.instance().doSignup(RuntimeEnvironment.getApplication(), name, email, password, listener));
    }

    /** Punches the member's card of that shop (its QR code's URL) full through the loyalty API; returns the id of the gift it gave. */
    public static String giftOfAFullCard(String shop, int punches) throws Exception {
        List<GBBaseModel> answers = new ArrayList<>();
        LoyaltyManager.GBLoyaltyApiListener listener = new LoyaltyManager.GBLoyaltyApiListener() {
            @Override
            public void onRequestSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, GBBaseModel model, boolean isRefresh) {
                answers.add(model);
            }

            @Override
            public void onRequestListSuccess(LoyaltyManager.GBLoyaltyApiRequestType type, List<GBBaseModel> models, boolean isRefresh) {
                answers.addAll(models);
            }

            @Override
            public void onRequestFailed(LoyaltyManager.GBLoyaltyApiRequestType type, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        };
        GBPunchCard card = new GBPunchCard(new JSONObject().put("reward", new JSONObject().put("qrcode_validation_url", shop)));
        for (int punch = 1; punch <= punches; punch++) {
            LoyaltyManager.instance().doPunchRequest(RuntimeEnvironment.getApplication(), listener, card, shop, "loyalty");
            int expected = punch;
            waitFor(() -> answers.size() == expected);
        }
        answers.clear();
        LoyaltyManager.instance().getUserRewardList(RuntimeEnvironment.getApplication(), listener, false, false, true);
        waitFor(() -> answers.size() == 1);
        return String.valueOf(((GBGiftDetail) answers.get(0)).getId());
    }

    /** Makes a request of the member API and waits for its success. */
    public static void request(Consumer<GBApiUserManager.GBApiUserListener> call) throws Exception {
        boolean[] done = {false};
        call.accept(new GBApiUserManager.GBApiUserListener() {
            @Override
            public void onRequestSuccess() {
                done[0] = true;
            }

            @Override
            public void onRequestFailed(String reason) {
                throw new AssertionError(reason);
            }
        });
        waitFor(() -> done[0]);
    }
}
