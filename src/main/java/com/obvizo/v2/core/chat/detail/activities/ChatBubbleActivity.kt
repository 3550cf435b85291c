/*
 * A chat detail screen with no left navbar buttons that defers reloading the message list while it
 * is not on screen. A message update arriving while the activity is not displayed sets a flag. The
 * next onResume clears the flag and reloads the first page of one-to-one messages. cancelNotif
 * reinitializes the runnable and reloads the first page.
 */
package com.obvizo.v2.core.chat.detail.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

class ChatBubbleActivity : ChatDetailActivity(){
    private var shouldUpdateList = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mNavBar.removeLeftButtons()
    }

    override fun onResume() {
        super.onResume()
        if(shouldUpdateList){
            shouldUpdateList = false
            // This is reset before reloading from the first page.
            hasMoreMessages = true
            getOne2OneMessages(firstPage)
        }
    }

    override fun updateChatMessages(context: Context, intent: Intent) {
        super.updateChatMessages(context, intent)
        if(!isDisplayingActivity){
            shouldUpdateList = true
        }
    }

    override fun cancelNotif(context: Context?) {
        initializeRunnable()
        getOne2OneMessages(firstPage)
    }
}
