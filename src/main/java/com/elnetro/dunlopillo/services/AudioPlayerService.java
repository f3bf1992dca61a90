/*
 * Bound and started service that plays one lesson's audio through the shared Constants.player. It
 * shows that player in a media notification and exposes it to a media session. Each onStartCommand
 * rebuilds the notification manager and the session, reads the lesson's URL, titles, thumbnail and
 * type from intent extras, then prepares the player. Prev, next and restart requests from the
 * notification or the session are not acted on here; they are sent as local broadcasts. If the
 * user dismisses the notification while the app is in the background, the position is saved to
 * Constants.resumePositionMs, the player is released and the service stops itself.
 */
package com.elnetro.dunlopillo.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.graphics.CustomPlayerNotificationManager;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.Util;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerNotificationManager;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AudioPlayerService extends Service {

    /**
     * Filled from intent extras on each onStartCommand; the notification adapter reads the titles
     * and thumbnail URL whenever it builds the notification.
     */
    private String lessonUrl;
    private String thumbnailUrl;
    private String courseTitle, lessonTitle, lessonType;
    private Handler handler = new Handler();
    /**
     * Static, so the half-second tap guard in onCustomAction carries across service instances.
     */
    private static long mLastClickTime = 0;
    private CustomPlayerNotificationManager playerNotificationManager;
    private MediaSessionCompat mediaSessionCompat;
    private MediaSessionConnector mediaSessionConnector;
    /**
     * Bitmap from the most recent finished thumbnail load. getCurrentLargeIcon returns it
     * synchronously while a newer load is still running.
     */
    private Bitmap largeIcon;
    private Target largeIconTarget;
    private PlaybackStateCompat.Builder mStateBuilder;
    private Notification mNotification;
    private int mNotificationId;

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    /**
     * Class used for the client Binder.  Because we know this service always
     * runs in the same process as its clients, we don't need to deal with IPC.
     */
    public class LocalBinder extends Binder {
        public AudioPlayerService getService() {
            // Return this instance so clients can call public methods
            return AudioPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        // The player lives in Constants, so one left by an earlier service instance is reused. It
        // is null again only after releasePlayer or a notification dismissed in the background.
        if (Constants.player == null) {

            Constants.player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this)).build();
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.CONTENT_TYPE_MUSIC)
                    .build();
            // Passing true has the player handle audio focus itself.
            Constants.player.setAudioAttributes(audioAttributes, true);
        }

        // Must run after the player exists, because the notification manager and the session
        // connector are both attached to Constants.player.
        setPlayerNotificationManager();

        // Set here and cleared in onDestroy.
        Constants.isServiceRunning = true;

        super.onCreate();
    }

    private void startPlayer(String trackUrl) {

        // An empty URL prepares nothing and takes the service out of the foreground. The
        // playWhenReady and seek steps below still run against the current player.
        if (!Util.isEmpty(trackUrl)) {
            Constants.player.prepare(buildMediaSourceStream(Uri.parse(trackUrl)));
        } else {
            stopForeground(true);
        }
        // Playback is switched on first, then after 500 ms set to Constants.playWhenReady. A
        // paused preference therefore takes effect only after that delay. The null check covers a
        // player released within that delay.
        Constants.player.setPlayWhenReady(true);
        handler.postDelayed(() -> {
            if (Constants.player != null)
                Constants.player.setPlayWhenReady(Constants.playWhenReady);
        }, 500);

        // A saved position is applied once and then cleared, so the next lesson starts from the
        // beginning. For example, 90000 seeks to 1:30 and resets the stored value to 0.
        if (Constants.resumePositionMs != 0) {
            Constants.player.seekTo(Constants.resumePositionMs);
            Constants.resumePositionMs = 0;
        }
    }

    /**
     * Builds a fresh notification manager and media session. It runs from onCreate and again on
     * every start command, so the previous manager is first detached from the player and its
     * reference dropped.
     */
    public void setPlayerNotificationManager() {

        if (playerNotificationManager != null) {
            playerNotificationManager.setPlayer(null);
            playerNotificationManager = null;
        }

        playerNotificationManager = new CustomPlayerNotificationManager(this, "Canale_AudioPlayer", R.string.app_name, new PlayerNotificationManager.MediaDescriptionAdapter() {
            @Override
            public String getCurrentContentTitle(Player player) {
                return courseTitle;
            }

            @Override
            public PendingIntent createCurrentContentIntent(Player player) {

                // Tapping the notification opens the app through its own launch intent.
                Intent notificationIntent = getPackageManager()
                        .getLaunchIntentForPackage(getPackageName())
                        .setPackage(null)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                return PendingIntent.getActivity(AudioPlayerService.this, 0,
                        notificationIntent, 0);
            }

            @Override
            public String getCurrentContentText(Player player) {

                return lessonTitle;
            }

            @Override
            public Bitmap getCurrentLargeIcon(Player player, final PlayerNotificationManager.BitmapCallback callback) {

                // The load runs asynchronously. This call returns the bitmap stored by an earlier
                // load, which is null until a load has completed; the loaded one is handed to the
                // callback. Picasso holds the target weakly, so the field keeps it.
                Picasso.get().load(thumbnailUrl)

                        .into(largeIconTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                                largeIcon = bitmap;
                                callback.onBitmap(bitmap);
                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });

                return largeIcon;
            }
        }, new PlayerNotificationManager.NotificationListener() {
            @Override
            public void onNotificationCancelled(int notificationId, boolean dismissedByUser) {

                // Playback is torn down only when the user swipes the notification away while the
                // app is in the background. Any other cancellation leaves the player running. The
                // position is saved before release so startPlayer can resume from it.
                if (dismissedByUser && Constants.appBackground) {
                    if (Constants.player != null) {
                        Constants.resumePositionMs = Constants.player.getCurrentPosition();
                        Constants.player.release();
                        Constants.player = null;
                        stopSelf();
                    }
                }
            }

            @Override
            public void onNotificationPosted(int notificationId, Notification notification, boolean ongoing) {

                mNotification = notification;
                mNotificationId = notificationId;

                // Only an ongoing notification moves the service into the foreground; a
                // non-ongoing one is recorded but does not call startForeground.
                if (ongoing) {
                    startForeground(notificationId, notification);
                }
            }
        }, new CustomAction());

        playerNotificationManager.setColor(ContextCompat.getColor(this, R.color.colorWhite));

        playerNotificationManager.setColorized(true);
        playerNotificationManager.setUseChronometer(true);
        playerNotificationManager.setPlayer(Constants.player);

        // Create a MediaSessionCompat. The one of an earlier start is let go first.
        if (mediaSessionCompat != null) {
            mediaSessionConnector.setPlayer(null);
            mediaSessionCompat.release();
        }
        mediaSessionCompat = new MediaSessionCompat(this,getString(R.string.app_name));

        // The session must be active before it can receive media-button and system control
        // commands.
        mediaSessionCompat.setActive(true);


        mediaSessionConnector = new MediaSessionConnector(mediaSessionCompat);

        // The advertised actions are fixed here. The playback state itself is rewritten by
        // MySessionCallback on play, pause and seek.
        mStateBuilder = new PlaybackStateCompat.Builder()
                .setActions(
                        PlaybackStateCompat.ACTION_PLAY |
                                PlaybackStateCompat.ACTION_PAUSE |
                                PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                PlaybackStateCompat.ACTION_FAST_FORWARD |
                                PlaybackStateCompat.ACTION_REWIND |
                                PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS);

        mediaSessionCompat.setPlaybackState(mStateBuilder.build());


        mediaSessionCompat.setCallback(new MySessionCallback());

        mediaSessionConnector.setPlayer(Constants.player);

        // Ties the notification to this session, so system media controls and the notification
        // show the same playback.
        playerNotificationManager.setMediaSessionToken(mediaSessionCompat.getSessionToken());
    }

    /**
     * releasePlayer also clears Constants.player, so the next onCreate builds a new player.
     */
    @Override
    public void onDestroy() {
        Constants.isServiceRunning = false;
        mediaSessionCompat.setActive(false);
        mediaSessionCompat.release();
        mediaSessionConnector.setPlayer(null);
        playerNotificationManager = null;
        releasePlayer();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves the current lesson and player untouched. START_NOT_STICKY means the
        // system does not recreate the service by itself after killing it.
        if (intent != null) {

            setPlayerNotificationManager();

            thumbnailUrl = intent.getStringExtra("thumbnailUrl");
            courseTitle = intent.getStringExtra("courseTitle");
            lessonTitle = intent.getStringExtra("lessonTitle");
            lessonUrl = intent.getStringExtra("url");
            lessonType = intent.getStringExtra("lessonType");


            startPlayer(lessonUrl);
        }

        return START_NOT_STICKY;
    }

    private void releasePlayer() {
        if (Constants.player != null) {

            Constants.player.release();
            Constants.player = null;
        }
    }

    private MediaSource buildMediaSourceStream(Uri uri) {
        // The HTTP factory serves only the HLS branch. The progressive branch uses
        // DefaultDataSourceFactory, which opens local and network URIs alike. Both send the same
        // user agent.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent("FormazioneOSM");

        // Lesson type "4" is a plain audio file, everything else is an HLS stream
        if (lessonType.equals("4")) {
            DefaultDataSourceFactory dataSourceFactoryMp3 = new DefaultDataSourceFactory(this, "FormazioneOSM");
            return new ProgressiveMediaSource.Factory(dataSourceFactoryMp3).createMediaSource(MediaItem.fromUri(uri));

        } else {

            return new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
        }
    }

    /**
     * Handles commands that arrive through the media session. Play and pause flip playWhenReady
     * and publish the matching state with the current position and speed. The skip commands
     * broadcast to the app or seek.
     */
    private class MySessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            if (Constants.player != null) {
                Constants.player.setPlayWhenReady(true);
                if (mStateBuilder != null && mediaSessionCompat != null) {
                    mStateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, Constants.player.getCurrentPosition(), Constants.player.getPlaybackParameters().speed);
                    mediaSessionCompat.setPlaybackState(mStateBuilder.build());
                }
            }
        }

        @Override
        public void onPause() {
            if (Constants.player != null) {

                Constants.player.setPlayWhenReady(false);
                if (mStateBuilder != null && mediaSessionCompat != null) {
                    mStateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, Constants.player.getCurrentPosition(), Constants.player.getPlaybackParameters().speed);
                    mediaSessionCompat.setPlaybackState(mStateBuilder.build());
                }
            }
        }

        @Override
        public void onSkipToPrevious() {
            if (Constants.player != null) {

                // Broadcasts "prev" only when a previous lesson may be loaded; otherwise it
                // restarts the current one at position 0.
                if (Constants.canLoadPreviousVideo) {
                    sendMessage("prev");
                } else {
                    Constants.player.seekTo(0);
                }
            }
        }

        @Override
        public void onSkipToNext() {
            if (Constants.player != null) {
                // With no next lesson allowed, a skip-next command does nothing.
                if (Constants.canLoadNextVideo) {
                    sendMessage("next");
                }
            }
        }

        @Override
        public void onSeekTo(long pos) {
            // Publishes buffering at the old position before seeking, so controllers show the
            // transition; the superclass call runs even when the player is null.
            if (Constants.player != null && mStateBuilder != null && mediaSessionCompat != null) {
                mStateBuilder.setState(PlaybackStateCompat.STATE_BUFFERING, Constants.player.getCurrentPosition(), Constants.player.getPlaybackParameters().speed);
                mediaSessionCompat.setPlaybackState(mStateBuilder.build());
                Constants.player.seekTo(pos);
            }
            super.onSeekTo(pos);
        }
    }

    /**
     * Defines five named notification buttons. The keys in createCustomActions must match the
     * names returned by getCustomActions. Each grey variant shares its coloured counterpart's
     * PendingIntent.
     */
    private class CustomAction implements PlayerNotificationManager.CustomActionReceiver {

        @Override
        public Map<String, NotificationCompat.Action> createCustomActions(Context context, int instanceId) {
            // All three PendingIntents use instanceId as request code but differ in intent action,
            // so they stay distinct. FLAG_CANCEL_CURRENT replaces any earlier one with the same
            // action.
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, instanceId, new Intent("next").setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Action nextAction = new NotificationCompat.Action(R.drawable.exo_icon_next, "next", nextPendingIntent);
            NotificationCompat.Action nextNoAction = new NotificationCompat.Action(R.drawable.exo_icon_next_grey, "nextNoAction", nextPendingIntent);

            PendingIntent prevPendingIntent = PendingIntent.getBroadcast(context, instanceId, new Intent("prev").setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Action previousAction = new NotificationCompat.Action(R.drawable.exo_icon_previous, "prev", prevPendingIntent);
            NotificationCompat.Action previousNoAction = new NotificationCompat.Action(R.drawable.exo_icon_previous_grey, "prevNoAction", prevPendingIntent);

            PendingIntent restartPendingIntent = PendingIntent.getBroadcast(context, instanceId, new Intent("restart").setPackage(context.getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationCompat.Action restartAction = new NotificationCompat.Action(R.drawable.repeat_video_icon, "restart", restartPendingIntent);

            Map<String, NotificationCompat.Action> customActionMap = new HashMap<>();
            customActionMap.put("prev", previousAction);
            customActionMap.put("prevNoAction", previousNoAction);
            customActionMap.put("nextNoAction", nextNoAction);
            customActionMap.put("next", nextAction);
            customActionMap.put("restart", restartAction);

            return customActionMap;
        }

        @Override
        public List<String> getCustomActions(Player player) {
            // Returns the same five names whatever the player's state; the list order is the order
            // the names are offered to the notification manager.
            List<String> myActionList = new ArrayList<>();

            myActionList.add("prev");
            myActionList.add("prevNoAction");
            myActionList.add("nextNoAction");
            myActionList.add("next");
            myActionList.add("restart");

            return myActionList;
        }

        @Override
        public void onCustomAction(Player player, String action, Intent intent) {
            // Ignore repeated taps within half a second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                return;
            }

            // Only accepted taps update the time. For example, with the last accepted tap at 10000
            // ms, a tap at 10300 is ignored (300 < 500), and a tap at 10600 is accepted and
            // stored.
            mLastClickTime = SystemClock.elapsedRealtime();

            // Only the three plain names trigger a broadcast; any other action name, such as
            // prevNoAction or nextNoAction, falls through without effect.
            if (action.equals("prev")) {
                sendMessage("prev");
            }
            if (action.equals("next")) {
                sendMessage("next");
            }
            if (action.equals("restart")) {
                sendMessage("restart");
            }
        }
    }

    /**
     * Broadcasts within the app on the action "custom-event-name". Receivers tell the commands
     * apart by the "message" extra, which holds "prev", "next" or "restart".
     */
    private void sendMessage(String message) {
        Intent intent = new Intent("custom-event-name");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

}
