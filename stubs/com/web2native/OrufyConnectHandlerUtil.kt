// Stand-in for the chat-connect service SDK helper (a sign-in/chat service, not rebuilt).
package com.web2native

import android.app.Activity
import android.util.Log

/** Logs the conversation request; the chat service itself is not part of this app. */
class OrufyConnectHandlerUtil {
    fun showConversation(activity: Activity) {
        Log.i("ConnectHandler", "conversation requested by ${activity.localClassName}")
    }
}
