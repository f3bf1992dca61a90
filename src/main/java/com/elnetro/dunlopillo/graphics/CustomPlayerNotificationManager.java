package com.elnetro.dunlopillo.graphics;

import android.content.Context;

import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.ui.R;
import com.google.android.exoplayer2.util.NotificationUtil;

/**
 * Notification manager of AudioPlayerService: the stock PlayerNotificationManager with the
 * library's default icons, which also creates its notification channel.
 */
public class CustomPlayerNotificationManager extends PlayerNotificationManager {

    private static final int NOTIFICATION_ID = 1;

    /**
     * channelName is the string resource shown as the channel's name in the system settings.
     * Creating the channel again is harmless, so every instance does it.
     */
    public CustomPlayerNotificationManager(Context context, String channelId, int channelName,
                                           MediaDescriptionAdapter mediaDescriptionAdapter,
                                           NotificationListener notificationListener,
                                           CustomActionReceiver customActionReceiver) {
        super(context, channelId, NOTIFICATION_ID, mediaDescriptionAdapter, notificationListener, customActionReceiver,
                R.drawable.exo_notification_small_icon, R.drawable.exo_notification_play, R.drawable.exo_notification_pause,
                R.drawable.exo_notification_stop, R.drawable.exo_notification_rewind, R.drawable.exo_notification_fastforward,
                R.drawable.exo_notification_previous, R.drawable.exo_notification_next, null);
        NotificationUtil.createNotificationChannel(context, channelId, channelName, 0, NotificationUtil.IMPORTANCE_LOW);
    }
}
