package com.obvizo.v2.core.chat;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.data.GBChatApiManager;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.chat.search.activities.ChatNewMessageActivity;
import com.obvizo.v2.core.common.activities.HomeRootActivity;
import com.obvizo.v2.core.common.routes.NavigationAndDetailsFactory;
import com.obvizo.v2.core.data.models.GBChatConversation;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The chat section: its conversations list, opening one, starting a new one, swiping to delete or block. */
@RunWith(AppTestRunner.class)
public class ChatListTest {

    /** Signs up with the accounts of a classic (v1) app. */
    private static String signUp(String email) throws Exception {
        // chat is for the members of a classic (v1) app
        ClassicProfileApp.useClassicSettings();
        ClassicProfileApp.signUp("Chat List", email, "pw-123");
        // The chat manager lives as long as the process: the new member asks their own chat token, as at an app start.
        boolean[] token = {false};
        GBChatApiManager.instance().generateAuthTokenAsync(new GBChatApiManager.GBChatApiSimpleListener() {
            @Override
            public void onRequestSuccess() {
                token[0] = true;
            }

            @Override
            public void onRequestFailed() {
            }
        });
        waitFor(() -> token[0]);
        return GBAppUser.instance().getUserId();
    }

    /** Opens the chat section from the root as the app does and waits for {@code rows} conversations. */
    private static ListView openChatSection(int rows) throws InterruptedException {
        HomeRootActivity root = Robolectric.buildActivity(HomeRootActivity.class,
                NavigationAndDetailsFactory.getNavigationIntent(RuntimeEnvironment.getApplication(), "chat")).setup().get();
        ListView list = root.getCurrentSectionFragment().requireView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static List<GBChatConversation> openConversations() throws InterruptedException {
        List<GBChatConversation> open = new ArrayList<>();
        boolean[] answered = {false};
        GBChatApiManager.instance().getOpenChatListAsync(1, 40, new GBChatApiManager.GBChatListApiListener() {
            @Override
            public void onRequestSuccess(List<GBChatConversation> conversations) {
                open.addAll(conversations);
                answered[0] = true;
            }

            @Override
            public void onRequestFailed() {
                answered[0] = true;
            }

            @Override
            public void onUserListDownload(Map<String, GBUserChat> users) {
            }
        }, true);
        waitFor(() -> answered[0]);
        return open;
    }

    @Test
    public void aConversationIsListedOpenedAndANewOneStarted() throws Exception {
        String me = signUp("chatlist@example.com");
        StubServer.deliverChatMessage("801", me, "Coffee later?");

        ListView list = openChatSection(1);
        HomeRootActivity root = (HomeRootActivity) list.getContext();
        list.getChildAt(0).findViewById(R.id.chat_list_cell_foreground).performClick();
        Intent opened = shadowOf(root).getNextStartedActivity();
        assertEquals(ChatDetailActivity.class.getName(), opened.getComponent().getClassName());

        // The compose button lists the members met so far; tapping one opens the conversation with them.
        root.findViewById(R.id.new_message_button).performClick();
        Intent compose = shadowOf(root).getNextStartedActivity();
        ChatNewMessageActivity newMessage = Robolectric.buildActivity(ChatNewMessageActivity.class, compose).setup().get();
        ListView members = newMessage.findViewById(R.id.chat_new_message_list);
        assertEquals(1, members.getAdapter().getCount());
        members.performItemClick(null, 0, 0);
        Intent chat = shadowOf(newMessage).getNextStartedActivity();
        ChatDetailActivity detail = Robolectric.buildActivity(ChatDetailActivity.class, chat).setup().get();
        ListView messages = detail.findViewById(R.id.chat_detail_list);
        waitFor(() -> messages.getAdapter().getCount() == 1);
    }

    @Test
    public void swipeActionsDeleteAConversationAndBlockAMember() throws Exception {
        String me = signUp("chatswipe@example.com");
        StubServer.deliverChatMessage("801", me, "Hello");
        StubServer.deliverChatMessage("802", me, "Hi there");

        ListView list = openChatSection(2);
        // Latest first: Sam (802), then Ann (801).
        list.getChildAt(1).findViewById(R.id.chat_list_cell_action_delete).performClick();
        // the deleted row slides out (once the server answered, however slow) before the next action
        for (int i = 0; i < 200 && list.getAdapter().getCount() > 1; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // The last row went and no other row moved: the list takes touches again.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue("the list stays disabled", list.isEnabled());
        list.getChildAt(0).findViewById(R.id.chat_list_cell_action_block).performClick();

        // The server (asked through the app's own request) now lists only Sam's conversation, marked blocked.
        List<GBChatConversation> open = openConversations();
        for (int i = 0; i < 100 && !(open.size() == 1 && open.get(0).isBlacklisted()); i++) {
            open = openConversations();
        }
        assertEquals(1, open.size());
        assertEquals("802", open.get(0).getOtherUserId());
        assertTrue(open.get(0).isBlacklisted());
    }
}
