/*
 * Lists the chat members passed in the intent, filtered by a case-insensitive match on their names
 * as the search text changes; tapping a name opens the conversation with that member and closes
 * this screen. mShown and the adapter's names are rebuilt together in the same order, so a list
 * position picks the same member in both.
 */
package com.obvizo.v2.core.chat.search.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvizo.v2.R;
import com.obvizo.v2.core.chat.detail.activities.ChatDetailActivity;
import com.obvizo.v2.core.common.activities.GBNavbarActivity;
import com.obvizo.v2.core.common.navbar.views.CommonNavbarButton;
import com.obvizo.v2.core.data.models.GBUserChat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Starts a conversation: the chat members are listed by name, filtered as the user types, and
 * tapping one opens the conversation with that member.
 */
public class ChatNewMessageActivity extends GBNavbarActivity {

    private static final String EXTRA_USERS = "users";

    private final List<GBUserChat> mUsers = new ArrayList<>();
    /**
     * The members currently shown, in the adapter's order; the click listener reads a member from
     * here by position.
     */
    private final List<GBUserChat> mShown = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmpty;

    public static void startActivity(Activity activity, String sectionId, ArrayList<GBUserChat> users) {
        Intent intent = new Intent(activity, ChatNewMessageActivity.class);
        intent.putExtra("sectionId", sectionId);
        intent.putExtra(EXTRA_USERS, users);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.chat_new_message_activity, findViewById(R.id.main_content), true);
        mNavBar.setTitle(getString(R.string.chat_new_message_title), true);
        mNavBar.addLeftButton(CommonNavbarButton.createBackButton(this, mSectionId), v -> finish());

        Serializable users = getIntent().getSerializableExtra(EXTRA_USERS);
        // Only GBUserChat entries are kept, so a missing extra or another kind of object leaves
        // the list empty.
        if (users instanceof List) {
            for (Object user : (List<?>) users) {
                if (user instanceof GBUserChat) mUsers.add((GBUserChat) user);
            }
        }
        mEmpty = findViewById(R.id.chat_new_message_empty);
        ListView list = findViewById(R.id.chat_new_message_list);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            ChatDetailActivity.startActivity(this, mSectionId, mShown.get(position));
            // Closing here means going back from the conversation returns to the screen that
            // opened this one.
            finish();
        });
        EditText search = findViewById(R.id.chat_new_message_search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Fills the list with every member before anything is typed and sets the empty view.
        filter("");
    }

    private void filter(String query) {
        // Lowercased in the default locale on both sides, so "ann" matches "Joanna"; a blank or
        // all-space query shows everyone.
        String wanted = query.trim().toLowerCase(Locale.getDefault());
        mShown.clear();
        List<String> names = new ArrayList<>();
        for (GBUserChat user : mUsers) {
            if (wanted.isEmpty() || user.getName().toLowerCase(Locale.getDefault()).contains(wanted)) {
                mShown.add(user);
                names.add(user.getName());
            }
        }
        mAdapter.clear();
        mAdapter.addAll(names);
        // The empty view shows when no name matches, or when no members were passed.
        mEmpty.setVisibility(mShown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isNavbarCollapsed() {
        return true;
    }
}
