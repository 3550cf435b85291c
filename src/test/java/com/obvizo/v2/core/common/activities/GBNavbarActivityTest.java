/*
 * Checks that four detail screens of the shipped classic app, signed up as a new member, place
 * their first field or row below the navbar container rather than under it. The test walks the app
 * the way a user would: the chat section, then the profile settings, then loyalty. At each hop,
 * opened reads the next started intent from the activity that launched the screen and builds that
 * screen. Views.readsBelow and Views.reads carry the layout and legibility checks. The stub server
 * supplies the conversation and the loyalty data the screens display.
 */
package com.obvizo.v2.core.common.activities;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.Views;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftDetailActivity;
import com.obvizo.v2.core.loyalty.gifts.activities.LoyaltyGiftListActivity;
import com.obvizo.v2.core.roots.activities.AbsRootBrowsingActivity;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileChangePasswordActivity;
import com.obvizo.v2.core.users.v1.profile.activities.ProfileListSettingsClassicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The detail screens that show their section's navbar over gb_navbar_activity's content. */
@RunWith(AppTestRunner.class)
public class GBNavbarActivityTest {

    /** The screen of that type the activity opened. */
    private static <A extends Activity> A opened(Activity from, Class<A> type) {
        // getNextStartedActivity removes the oldest intent the from activity started. Each call
        // must therefore come after the click that started that screen, and calls must follow the
        // order of those clicks.
        return Robolectric.buildActivity(type, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * The shipped classic app, from its start: a new message, a conversation, the password change and a gift each read their first field or row
     * wholly below their navbar; the conversation's times, of a message received and of one sent, read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachScreensFirstFieldOrRowReadsBelowItsNavbar() throws Exception {
        // The two stub messages, one in each direction between the member and 801, give the
        // conversation a received and a sent message, so both kinds of time label are checked
        // later.
        AbsRootBrowsingActivity<?> root = ClassicProfileApp.startShippedAppSignedUp("Navbar Fan", "navbar@example.com", "pw-123");
        StubServer.deliverChatMessage("801", GBAppUser.instance().getUserId(), "Coffee later?");
        StubServer.deliverChatMessage(GBAppUser.instance().getUserId(), "801", "At ten");
        root.openSectionId("chat");
        ListView conversations = root.findViewById(R.id.list);
        // The conversation list fills asynchronously. One row is expected because both messages
        // belong to the same conversation with 801.
        waitFor(() -> conversations.getChildCount() == 1);
        root.findViewById(R.id.new_message_button).performClick();
        ChatNewMessageActivity newMessage = opened(root, ChatNewMessageActivity.class);
        assertTrue("the search field shows", Views.readsBelow(newMessage.findViewById(R.id.navbar_container), newMessage.findViewById(R.id.chat_new_message_search)));
        // The tap goes to the row's foreground view rather than to the row itself.
        conversations.getChildAt(0).findViewById(R.id.chat_list_cell_foreground).performClick();
        // The root started both this screen and the new-message screen. The new-message intent was
        // already taken above, so this call gets the conversation's intent.
        ChatDetailActivity conversation = opened(root, ChatDetailActivity.class);
        ListView messages = conversation.findViewById(R.id.chat_detail_list);
        // The adapter can still be null while the screen loads, hence the null check before
        // counting the two messages.
        waitFor(() -> messages.getAdapter() != null && messages.getAdapter().getCount() == 2);
        assertTrue("the messages show", Views.readsBelow(conversation.findViewById(R.id.navbar_container), messages));
        // Both rows, one received and one sent, must show a legible date.
        for (int i = 0; i < 2; i++) assertTrue("a time reads", Views.reads(messages.getChildAt(i).findViewById(R.id.message_date_textview)));

        root.openSectionId("profile");
        // Idling lets the profile section build its views before its settings button is looked up.
        ShadowLooper.idleMainLooper();
        root.findViewById(R.id.profile_settings_button_no_avatar).performClick();
        ProfileListSettingsClassicActivity settings = opened(root, ProfileListSettingsClassicActivity.class);
        settings.findViewById(R.id.settings_password_button).performClick();
        // The password screen is started by the settings screen, not by the root, so its intent is
        // read from settings.
        ProfileChangePasswordActivity password = opened(settings, ProfileChangePasswordActivity.class);
        assertTrue("Current password shows", Views.readsBelow(password.findViewById(R.id.navbar_container), password.findViewById(R.id.profile_change_password_old)));

        // Prepares the member's loyalty data for that shop through ClassicProfileApp, so the
        // section lists rows that include a gift to open.
        ClassicProfileApp.giftOfAFullCard("https://api.appbuilder.example/loyalty/shop/cafe-lumen", 5);
        root.openSectionId("loyalty");
        RecyclerView cardsAndGifts = root.findViewById(R.id.listLoyaltyGiftsRecyclerView);
        // Three rows are awaited and the third is tapped. That tap makes the root start the gift
        // list, and the gift list, once set up, has started the detail screen itself, hence the
        // nested opened calls.
        waitFor(() -> cardsAndGifts.getChildCount() == 3);
        cardsAndGifts.getChildAt(2).performClick();
        LoyaltyGiftDetailActivity gift = opened(opened(root, LoyaltyGiftListActivity.class), LoyaltyGiftDetailActivity.class);
        // The gift screen's first element is taken to be the first ImageView inside main_content,
        // as found by Views.find.
        assertTrue("the gift's picture shows", Views.readsBelow(gift.findViewById(R.id.navbar_container), Views.find(gift.findViewById(R.id.main_content), ImageView.class)));
    }
}
