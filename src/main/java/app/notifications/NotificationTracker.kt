package app.notifications

import android.content.Context

/** Remembers when the notification that opened the app was sent. */
class NotificationTracker(val context: Context) {
    fun saveTime(time: String) {
        context.getSharedPreferences("notifications", Context.MODE_PRIVATE).edit().putString("notificationTime", time).apply()
    }
}
