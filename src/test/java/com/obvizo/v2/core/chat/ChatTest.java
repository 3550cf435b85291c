package com.obvizo.v2.core.chat;

import static com.obvizo.v2.Await.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.AppTestRunner;
import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.data.models.GBUserChat;
import com.obvizo.v2.core.users.data.GBApiUserManager;
import com.obvizo.v2.core.users.data.GBAppUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;


/** Chat: exchange messages with a member (an empty message is refused), from the conversation screen. */
@RunWith(AppTestRunner.class)
public class ChatTest {

    @Test
    public void messagesAreExchangedWithAMember() throws Exception {
        boolean[] signedIn = {false};
        GBApiUserManager.instance().doSignup(RuntimeEnvironment.getApplication(), "Chat Fan", "chat@example.com", "pw-123",
                new GBApiUserManager.GBApiUserListener() {
                    @Override
                    public void onRequestSuccess() {
                        signedIn[0] = true;
                    }

                    @Override
                    public void onRequestFailed(String reason) {
                        throw new AssertionError(reason);
                    }
                });
        waitFor(() -> signedIn[0]);
        String me = GBAppUser.instance().getUserId();

        // Ann is a member of the directory (stubs/data/content/users.json)
        GBUserChat ann = new GBUserChat(new JSONObject().put("id", "801").put("name", "Ann Lee"));
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ChatDetailActivity.startActivity(host, "chat", ann);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        ChatDetailActivity chat = Robolectric.buildActivity(ChatDetailActivity.class, intent).setup().get();
        ListView messages = chat.findViewById(R.id.chat_detail_list);
        EditText input = chat.findViewById(R.id.chat_detail_input);

        chat.findViewById(R.id.chat_detail_send).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(StubServer.chatMessagesBetween(me, "801").isEmpty());

        input.setText("Hello Ann");
        chat.findViewById(R.id.chat_detail_send).performClick();
        waitFor(() -> StubServer.chatMessagesBetween(me, "801").size() == 1);
        assertEquals(me + ": Hello Ann", StubServer.chatMessagesBetween(me, "801").get(0));
        waitFor(() -> messages.getAdapter().getCount() == 1);

        StubServer.deliverChatMessage("801", me, "Hi! See you tomorrow");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ChatDetailActivity.CHAT_NOTIFICATION_ACTION)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName()));
        waitFor(() -> messages.getAdapter().getCount() == 2);
    }
}
