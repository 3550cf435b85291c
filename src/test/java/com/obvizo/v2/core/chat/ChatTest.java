package com.obvizo.v2.core.chat;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBAppUser;
import com.obvizo.v2.core.users.v1.ClassicProfileApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;


/**
 * Chat: exchange messages with a member, and send again one the server refused, from the conversation screen; a
 * member who signs in after another reads their own conversations.
 */
@RunWith(AppTestRunner.class)
public class ChatTest {

    @Test
    public void messagesAreExchangedWithAMember() throws Exception {
        String me = signUp("Chat Fan", "chat@example.com");

        // Ann is a member of the directory (stubs/data/content/users.json)
        GBUserChat ann = new GBUserChat(new JSONObject().put("id", "801").put("name", "Ann Lee"));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ChatDetailActivity chat = open(host, ann);
        ListView messages = chat.findViewById(R.id.chat_detail_list);
        EditText input = chat.findViewById(R.id.chat_detail_input);

        // the server refuses an empty message: it stays in the list in error, and a tap on it sends it again
        int toasts = ShadowToast.shownToastCount();
        chat.findViewById(R.id.chat_detail_send).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 1);
        assertEquals(chat.getString(R.string.chat_detail_send_failed), ShadowToast.getTextOfLatestToast());
        View failed = messages.getAdapter().getView(0, null, messages);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.error_bullet).getVisibility());
        failed.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertTrue(StubServer.chatMessagesBetween(me, "801").isEmpty());

        input.setText("Hello Ann");
        chat.findViewById(R.id.chat_detail_send).performClick();
        waitFor(() -> StubServer.chatMessagesBetween(me, "801").size() == 1);
        assertEquals(me + ": Hello Ann", StubServer.chatMessagesBetween(me, "801").get(0));
        // the refused message stays under the ones the server knows
        waitFor(() -> messages.getAdapter().getCount() == 2);

        StubServer.deliverChatMessage("801", me, "Hi! See you tomorrow");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ChatDetailActivity.CHAT_NOTIFICATION_ACTION)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        waitFor(() -> messages.getAdapter().getCount() == 3);
        chat.finish();

        // another member signs in on this device: Ann's conversation with them is theirs, not the previous member's
        String other = signUp("Other Fan", "other@example.com");
        StubServer.deliverChatMessage("801", other, "Welcome!");
        ListView otherMessages = open(host, ann).findViewById(R.id.chat_detail_list);
        waitFor(() -> otherMessages.getAdapter().getCount() == 1);
    }

    private static String signUp(String name, String email) throws Exception {
        ClassicProfileApp.signUp(name, email, "pw-123");
        return GBAppUser.instance().getUserId();
    }

    private static ChatDetailActivity open(android.app.Activity host, GBUserChat member) {
        ChatDetailActivity.startActivity(host, "chat", member);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
    }
}
