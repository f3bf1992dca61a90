/*
 * Plays course lessons inside a parent CourseDetailFragment by starting and binding
 * AudioPlayerService, which owns the player shared through Constants.player. The parent supplies
 * the selected lesson. Type "1" lessons are first resolved to a file link through the Vimeo API,
 * and any other type is sent straight to the service as a URL in the intent. Binding happens in
 * onResume and unbinding in onStop. Once connected, initializePlayer attaches the view and one
 * state listener, and that listener drives the parent's minimized bar, autoplay and the progress
 * loop. The fragment also handles fullscreen orientation switches and a popup menu for speed,
 * autoplay, reset and resize.
 */
package com.elnetro.dunlopillo.fragments;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.models.LessonModel;
import com.elnetro.dunlopillo.services.AudioPlayerService;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.Util;
import com.vimeo.networking.VimeoClient;
import com.github.vkay94.dtpv.DoubleTapPlayerView;
import com.github.vkay94.dtpv.YouTubeDoubleTap;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.vimeo.networking.Configuration;
import com.vimeo.networking.Vimeo;
import com.vimeo.networking.callbacks.ModelCallback;
import com.vimeo.networking.model.Video;
import com.vimeo.networking.model.VideoFile;
import com.vimeo.networking.model.error.VimeoError;

import java.util.ArrayList;

/**
 * Handles clicks from the popup built in showPopup, which registers this fragment as its listener.
 */
public class VideoPlayerFragment extends Fragment implements PopupMenu.OnMenuItemClickListener {
    /**
     * Bound to the shared Constants.player in initializePlayer, but only after the service
     * connection arrives.
     */
    public DoubleTapPlayerView playerView;
    /**
     * True means RESIZE_MODE_ZOOM is active and false means RESIZE_MODE_FIT; only the
     * adapt_to_screen menu item flips it.
     */
    public boolean fitToScreen = false;
    /**
     * Starts as the "type" argument and is overwritten by loadNextVideo. A value of "1" routes the
     * lesson through the Vimeo fetch, and the listener passes it to the parent's
     * changeBackgroundToMp3.
     */
    private String lessonType;
    /**
     * Set in onAttach and cast to MainActivity throughout, so the host activity must be a
     * MainActivity.
     */
    private Context context;
    private MenuItem speedMenuItem;
    private ImageView threeDotsMenu, fullscreenImage, playButton, nextVideo, prevVideo;
    private FrameLayout frameLayout;
    /**
     * Built once in showPopup; threeDotsMenu only opens it after initializePlayer has wired the
     * click.
     */
    private MenuPopupHelper menuHelper;
    /**
     * The same Intent is reused to start and to bind the service. Its extras build up across
     * calls, so any key a later call leaves unset keeps its previous value.
     */
    private Intent intent;
    /**
     * Reposts updateProgressAction to repeat the progress refresh.
     */
    private Handler handler = new Handler();
    /**
     * Set in onStop and read in onResume to decide whether playback must be restarted; nothing
     * here sets it back to false.
     */
    private boolean appBackgrounded = false;
    /**
     * Null means no listener is attached to the current player, and initializePlayer only attaches
     * one when this is null.
     */
    private Player.Listener playerListener;
    /**
     * Set to true right after bindService, before the connection callback fires, and checked by
     * onStop before unbinding.
     */
    private boolean mBound = false;
    private MotionEvent action=null;
    private TextView video_lesson_title;
    private ImageView close_video;
    /**
     * Starts as an empty model so onResume has an object to read a title from before the first
     * lesson loads.
     */
    private LessonModel lessonRowItem = new LessonModel();
    /**
     * The last URL handed to the service; onResume reuses it to restart playback.
     */
    private String userIDString,playbackUrl;
    private YouTubeDoubleTap youtubeDoubleTap;
    private CourseDetailFragment courseDetailFragment;

    /**
     * Prefix of the Vimeo API path, so an id such as "12345" becomes "/videos/12345".
     */
    private static final String VIMEO_VIDEO_PATH = "/videos/";

    // Immersive fullscreen system UI flags
    final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * Static and set by onServiceConnected. It is cleared on disconnect and in onDestroy, and the
     * listener uses it to call stopForeground when playback pauses.
     */
    private static AudioPlayerService mService;

    public VideoPlayerFragment() {
    }

    /**
     * Stores the lesson type under "type", which onCreate reads back.
     */
    public static VideoPlayerFragment newInstance(String lessonType) {
        VideoPlayerFragment fragment = new VideoPlayerFragment();
        Bundle args = new Bundle();
        args.putString("type", lessonType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base URL comes from the "vimeo.url" system property when set, otherwise from the
        // library default. The client is initialised again on every onCreate.
        VimeoClient.initialize(new Configuration.Builder("YOUR_VIMEO_ACCESS_TOKEN").setBaseUrl(System.getProperty("vimeo.url", Vimeo.VIMEO_BASE_URL_STRING)).build());

        // The context here was set by onAttach, which runs before onCreate.
        userIDString = String.valueOf(Preferences.getUserID(context));
        if (getArguments() != null) {
            lessonType = getArguments().getString("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);
        // Needs this fragment to be nested in a CourseDetailFragment; any other parent makes this
        // cast throw.
        courseDetailFragment = (CourseDetailFragment) getParentFragment();
        nextVideo = view.findViewById(R.id.exoplayer_next);
        prevVideo = view.findViewById(R.id.exoplayer_prev);
        // Created here because the context only exists after attach. The same object is later used
        // for start, bind and restart.
        intent = new Intent(context, AudioPlayerService.class);
        playerView = view.findViewById(R.id.player_view);
        threeDotsMenu = view.findViewById(R.id.threeDotsMenu);
        fullscreenImage = view.findViewById(R.id.exo_fullscreen_icon);
        playButton = view.findViewById(R.id.exo_play);
        youtubeDoubleTap = view.findViewById(R.id.youTubeDoubleTap);
        video_lesson_title = view.findViewById(R.id.video_lesson_title);
        close_video = view.findViewById(R.id.close_video);
        frameLayout = view.findViewById(R.id.fragmentVideoPlayer);
        // The marquee set up below only scrolls while the TextView is selected.
        video_lesson_title.setSelected(true);
        video_lesson_title.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        video_lesson_title.setSingleLine(true);
        fullscreenImage.setOnClickListener(v -> {
            toggleFullscreen();
        });

        // Steps forward one lesson through the parent; the previous arrow below passes -1.
        nextVideo.setOnClickListener(v -> {
            courseDetailFragment.loadNextVideo(1);
        });
        prevVideo.setOnClickListener(v -> {
            courseDetailFragment.loadNextVideo(-1);
        });
        close_video.setOnClickListener(v -> {
            // After a 100 ms delay, landscape is switched back to portrait, the bottom sheet
            // collapses and the icon resets to maximize.
            new Handler().postDelayed(() -> {
                if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                    changePortraitManual();

                ((MainActivity)context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Picasso.get().load(R.drawable.fullscreen_maximize).fit().into(fullscreenImage);
            }, 100);

        });


        // Must run after intent and the views are assigned, since it fills the intent and sets the
        // title.
        loadNextVideo();
        // Builds the popup once per view creation.
        showPopup();

        return view;
    }

    /**
     * Kept as a single field so the same Runnable can be posted again and again.
     */
    private final Runnable updateProgressAction = this::updateProgressBar;

    /**
     * Shows playback percent on the parent's minimized bar. The loop only reposts itself while
     * playing with a nonzero position, so it stops on pause and is restarted by the listener on
     * the next state change.
     */
    private void updateProgressBar() {
        try {
            if (Constants.player != null) {
                if (Constants.player.getPlayWhenReady() && Constants.player.getPlaybackState() == Player.STATE_READY) {
                    long duration = Constants.player.getDuration();
                    long position = Constants.player.getCurrentPosition();

                    // At position zero nothing is drawn and no repost is made.
                    if (position != 0) {

                        if (courseDetailFragment != null) {

                            if (courseDetailFragment.minimized_progress_bar.getVisibility() == View.GONE) {
                                // Showing the bar raises the sheet peek to 140 dp; hiding it
                                // lowers the peek back to 136 dp.
                                courseDetailFragment.minimized_progress_bar.setVisibility(View.VISIBLE);

                                ((MainActivity)context).bottomSheetBehavior.setPeekHeight(Util.dpToPx(140));
                            }
                            // Multiplying before dividing keeps integer precision: position 30000
                            // and duration 120000 give 3000000 / 120000 = 25.
                            int progress = (int) (position * 100 / duration);
                            courseDetailFragment.minimized_progress_bar.setProgress(progress);

                        }
                        // Refresh the progress again in two seconds
                        handler.postDelayed(updateProgressAction, 2000);
                    }
                } else if (Constants.player.getPlayWhenReady() && Constants.player.getPlaybackState() == Player.STATE_ENDED) {
                    if (courseDetailFragment != null) {
                        if (courseDetailFragment.minimized_progress_bar.getVisibility() == View.GONE) {
                            courseDetailFragment.minimized_progress_bar.setVisibility(View.VISIBLE);

                            ((MainActivity)context).bottomSheetBehavior.setPeekHeight(Util.dpToPx(140));
                        }
                        // An ended item shows as full, and no repost is scheduled.
                        courseDetailFragment.minimized_progress_bar.setProgress(100);
                    }

                }
            } else {
                // With no player, the bar is hidden again if it is showing.
                if (courseDetailFragment != null) {
                    if (courseDetailFragment.minimized_progress_bar.getVisibility() == View.VISIBLE) {
                        courseDetailFragment.minimized_progress_bar.setVisibility(View.GONE);
                        ((MainActivity)context).bottomSheetBehavior.setPeekHeight(Util.dpToPx(136));
                    }
                }
            }
        } catch (ClassCastException cce) {
            // Only a failed cast, such as the MainActivity cast, is caught here, and it is just
            // logged.
            cce.printStackTrace();
        }
    }


    /**
     * Reads the global Constants flags and dims each arrow to 40 percent and disables it when the
     * parent cannot step that way.
     */
    public void checkNextPrevArrows() {

        if (!Constants.canLoadNextVideo) {
            nextVideo.setAlpha(0.4f);
            nextVideo.setEnabled(false);
        } else {
            nextVideo.setAlpha(1f);
            nextVideo.setEnabled(true);
        }

        if (!Constants.canLoadPreviousVideo) {
            prevVideo.setAlpha(0.4f);
            prevVideo.setEnabled(false);
        } else {
            prevVideo.setAlpha(1f);
            prevVideo.setEnabled(true);
        }
    }



    /**
     * Does nothing when offline. When online, a type "1" lesson goes through the asynchronous
     * Vimeo fetch and any other type starts the service right away. lessonType must not be null
     * because equals is called on it.
     */
    public void loadNextVideo() {


        if (FormazioneOSMApplication.isOnline(context)) {

            lessonRowItem = courseDetailFragment.getSelectedCourseLesson();
            lessonType = lessonRowItem.getType();
            if(lessonType.equals("1")){
                getVimeoVideo(lessonRowItem.getUrl());
            }
            else {
                playbackUrl = lessonRowItem.getUrl();
                intent.putExtra("url", lessonRowItem.getUrl());
                intent.putExtra("lessonTitle", lessonRowItem.getTitle());
                video_lesson_title.setText(lessonRowItem.getTitle());
                intent.putExtra("courseTitle", courseDetailFragment.title);
                intent.putExtra("thumbnailUrl", courseDetailFragment.thumbnailUrl);
                intent.putExtra("lessonType", lessonRowItem.getType());
                intent.putExtra("downloaded", false);
                // ExoPlayer's helper uses startForegroundService on API 26 and later and
                // startService on older platforms.
                com.google.android.exoplayer2.util.Util.startForegroundService(context, intent);
            }

            // The arrows refresh at once, even while a Vimeo fetch is still pending.
            checkNextPrevArrows();
        }


    }


    /**
     * Every state change refreshes the progress loop and the parent's background, and it also
     * switches the minimized play and pause controls. When the item ends, autoplay advances to the
     * next lesson if one exists; otherwise the lesson is marked completed.
     */
    private void initPlayerListener() {
        playerListener = new Player.Listener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                updateProgressBar();
                // The parent is checked again on each callback instead of trusting the cached
                // field alone.
                boolean isCourseDetail = getParentFragment() instanceof CourseDetailFragment;
                if (isCourseDetail) {
                    courseDetailFragment.changeBackgroundToMp3(lessonType);
                }
                if (playWhenReady && playbackState == Player.STATE_READY) {

                    playerView.setKeepScreenOn(true);
                    if (isCourseDetail) {
                        courseDetailFragment.setMinimizedPause();
                    }
                } else if (!playWhenReady) {
                    if (isCourseDetail) {
                        courseDetailFragment.setMinimizedPlay();
                    }
                    // stopForeground(false) leaves the notification in place while ending
                    // foreground state, and it relies on the service being connected.
                    mService.stopForeground(false);

                }
                // Autoplay off calls refreshCompletedVideo(1, false). Autoplay on with a next
                // lesson calls loadNextVideo(1). Autoplay on without one also calls
                // refreshCompletedVideo(1, false).
                if (playbackState == Player.STATE_ENDED) {


                    if (isCourseDetail) {
                        courseDetailFragment.setMinimizedRestart();
                    }
                    if (!Constants.autoplay) {
                        if (isCourseDetail) {
                            courseDetailFragment.refreshCompletedVideo(1, false);
                        }
                    } else {
                        if (Constants.canLoadNextVideo) {
                            if (isCourseDetail) {
                                courseDetailFragment.loadNextVideo(1);
                            }
                        } else {
                            if (isCourseDetail) {
                                courseDetailFragment.refreshCompletedVideo(1, false);
                            }
                        }
                    }
                }

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            }
        };
        // Added once per player, because initializePlayer only calls this while playerListener is
        // null.
        Constants.player.addListener(playerListener);
    }

    /**
     * Chooses the direction from the current orientation, and the icon is swapped to show the
     * opposite action.
     */
    public void toggleFullscreen() {
        // If portrait, go landscape, else opposite
        if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            changeLandscapeManual();
            Picasso.get().load(R.drawable.fullscreen_minimize).fit().into(fullscreenImage);
        } else {

            changePortraitManual();
            Picasso.get().load(R.drawable.fullscreen_maximize).fit().into(fullscreenImage);
        }

    }

    /**
     * Sensor landscape allows either landscape side. The parent stretches the player to match
     * parent, and the immersive flags hide the system bars.
     */
    public void changeLandscapeManual() {
        ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        courseDetailFragment.changeVideoParams(params);
        ((MainActivity) context).getWindow().getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * The player height returns to R.dimen.player_size, and setting only LAYOUT_STABLE brings the
     * system bars back.
     */
    public void changePortraitManual() {
        ((MainActivity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.player_size));
        courseDetailFragment.changeVideoParams(params);
        ((MainActivity) context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onResume() {
        // BIND_AUTO_CREATE creates the service if needed, and onServiceConnected then calls
        // initializePlayer.
        context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mBound = true;
        userIDString = String.valueOf(Preferences.getUserID(context));
        // Coming back from the background after the shared player was released means playback must
        // be restarted. The service is started again with playbackUrl, the last link played.
        // playerListener is cleared so initializePlayer attaches a new listener to the new player.
        // Otherwise the saved resume position is reset to zero.
        if (appBackgrounded && Constants.player == null) {
            playerListener = null;
            intent.putExtra("url", playbackUrl);
            intent.putExtra("lessonTitle", lessonRowItem.getTitle());
            video_lesson_title.setText(lessonRowItem.getTitle());
            intent.putExtra("courseTitle", courseDetailFragment.title);
            intent.putExtra("thumbnailUrl", courseDetailFragment.thumbnailUrl);
            com.google.android.exoplayer2.util.Util.startForegroundService(context, intent);
        } else {
            Constants.resumePositionMs = 0;
        }

        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unbinds only when onResume bound, so every bind is matched by one unbind.
        if (mBound) {
            if (mConnection != null) {
                context.unbindService(mConnection);
                mBound = false;
            }
        }

        // Saves the position so a restart after backgrounding can resume from it.
        if (Constants.player != null)
            Constants.resumePositionMs = Constants.player.getCurrentPosition();
        appBackgrounded = true;


        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The position is read before releasePlayer, because releasePlayer sets Constants.player
        // to null.
        if (Constants.player != null) {
            Constants.resumePositionMs = Constants.player.getCurrentPosition();
        }
        context.stopService(new Intent(context, AudioPlayerService.class));
        // Resets the global flag so the next player starts playing when ready.
        Constants.playWhenReady = true;
        releasePlayer();
        mService = null;
        mConnection = null;
        youtubeDoubleTap = null;
        super.onDestroy();
    }


    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * Setting Constants.player to null lets updateProgressBar and onResume see that no player
     * exists.
     */
    private void releasePlayer() {
        if (Constants.player != null) {
            Constants.player.release();
            Constants.player = null;
        }
    }

    /**
     * Player views are wired only once the service is bound. Double taps within 500 ms seek, and
     * each seek moves 15000 ms, which is 15 seconds.
     */
    private void initializePlayer() {
        if (mBound) {
            playerView.setPlayer(Constants.player);
            playerView.setUseController(true);
            playerView.setControllerAutoShow(true);
            playerView.setControllerHideOnTouch(true);

            threeDotsMenu.setOnClickListener(v -> menuHelper.show());
            playerView.activateDoubleTap(true)
                    .setDoubleTapDelay(500)
                    .setDoubleTapListener(youtubeDoubleTap);

            youtubeDoubleTap.setPlayer(playerView).setForwardRewindIncrementMs(15000);
        }
        // Attaches the listener once for each player instance.
        if (Constants.player != null && playerListener == null) {
            initPlayerListener();
        }
    }

    /**
     * The menu is built once, when the view is created. MenuPopupHelper shows it instead of
     * popup.show() so item icons can be forced visible. speedMenuItem holds the speed entry whose title
     * tracks the chosen rate.
     */
    public void showPopup() {

        PopupMenu popup = new PopupMenu(context, threeDotsMenu);
        popup.inflate(R.menu.exoplayer_menu);
        popup.setOnMenuItemClickListener(this);
        Menu menu = popup.getMenu();
        speedMenuItem = menu.findItem(R.id.video_speed);
        // Casting to MenuBuilder is what lets MenuPopupHelper show the same items with icons.
        MenuBuilder menuBuilder = (MenuBuilder) menu;
        menuHelper = new MenuPopupHelper(context, menuBuilder, threeDotsMenu);
        menuHelper.setForceShowIcon(true);
        // When the popup closes in landscape, the immersive flags are applied again.
        menuHelper.setOnDismissListener(() -> {
            if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                ((MainActivity) context).getWindow().getDecorView().setSystemUiVisibility(flags);
        });
    }

    /**
     * Get video from vimeo
     */

    private void getVimeoVideo(String link){
        // "12345/abcdef" splits to "12345" and becomes "/videos/12345", while a plain "12345" gets
        // the prefix directly.
        String id;
        if (!Util.isEmpty(link)) {
            if (link.contains("/")) {
                String pieces[] = link.split("/");
                if (pieces.length > 0) {
                    id = pieces[0].trim();
                    link = VIMEO_VIDEO_PATH + id;
                }
            } else {
                link = VIMEO_VIDEO_PATH + link;
            }
        } else {
            // An empty link shows a general error and never reaches the network.
            Snackbar.make(((MainActivity) context).viewPager, R.string.general_error, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The fetch runs asynchronously, so the result arrives after loadNextVideo has already
        // returned.
        VimeoClient.getInstance().fetchNetworkContent(link,new ModelCallback<Video>(Video.class) {
            @Override
            public void success(Video video) {
                // Setup the video player
                if (video != null && isAdded() && getActivity() != null) {
                    ArrayList<VideoFile> videoFiles = video.files;
                    if (videoFiles != null && !videoFiles.isEmpty()) {
                        // The last entry in the files list is always the one played.
                        VideoFile videoFile = videoFiles.get(videoFiles.size() -1 );
                        playbackUrl = videoFile.getLink();
                        intent.putExtra("url", playbackUrl);
                        intent.putExtra("lessonTitle", lessonRowItem.getTitle());
                        video_lesson_title.setText(lessonRowItem.getTitle());
                        intent.putExtra("lessonType", lessonRowItem.getType());
                        intent.putExtra("courseTitle", courseDetailFragment.title);
                        intent.putExtra("thumbnailUrl", courseDetailFragment.thumbnailUrl);
                        com.google.android.exoplayer2.util.Util.startForegroundService(context, intent);
                    }
                }
            }

            @Override
            public void failure(VimeoError error) {

                // A failure is logged and shown as a snackbar, and the service is not started.
                error.printStackTrace();
                Snackbar.make(((MainActivity) context).relative_main_root, R.string.general_error, Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Links binding to initializePlayer, so player setup waits for the binder.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be the service's LocalBinder for this cast to succeed.
            mService = ((AudioPlayerService.LocalBinder) service).getService();
            initializePlayer();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    /**
     * The eight speed items set rates from 0.25 to 2 on the shared player, so Constants.player
     * must exist, and each one retitles the speed entry. Reset returns false, and every other
     * handled item returns true.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.speed_slow:
                Constants.player.setPlaybackParameters(new PlaybackParameters(0.25f));
                speedMenuItem.setTitle(R.string.speed_slowest);
                return true;
            case R.id.speed_slow_meidum:
                Constants.player.setPlaybackParameters(new PlaybackParameters(0.5f));
                speedMenuItem.setTitle(R.string.speed_slow_medium);
                return true;
            case R.id.speed_slow_normal:
                Constants.player.setPlaybackParameters(new PlaybackParameters(0.75f));
                speedMenuItem.setTitle(R.string.speed_slow_high);
                return true;
            case R.id.speed_normal:
                Constants.player.setPlaybackParameters(new PlaybackParameters(1f));
                speedMenuItem.setTitle(R.string.speed_normal);
                return true;
            case R.id.speed_low_medium:
                Constants.player.setPlaybackParameters(new PlaybackParameters(1.25f));
                speedMenuItem.setTitle(R.string.speed_normal_slow);
                return true;
            case R.id.speed_medium:
                Constants.player.setPlaybackParameters(new PlaybackParameters(1.5f));
                speedMenuItem.setTitle(R.string.speed_normal_medium);
                return true;
            case R.id.speed_medium_high:
                Constants.player.setPlaybackParameters(new PlaybackParameters(1.75f));
                speedMenuItem.setTitle(R.string.speed_normal_high);
                return true;
            case R.id.speed_high:
                Constants.player.setPlaybackParameters(new PlaybackParameters(2f));
                speedMenuItem.setTitle(R.string.speed_fastest);
                return true;
            // Flips the global autoplay flag that the listener reads when an item ends.
            case R.id.autoplay:
                if (Constants.autoplay) {
                    item.setTitle(getString(R.string.autoplay_off));
                    Constants.autoplay = false;
                } else {
                    item.setTitle(getString(R.string.autoplay_on));
                    Constants.autoplay = true;
                }
                return true;
            // Asks the parent to reset the current lesson's completion with arguments 0 and true.
            case R.id.reset_video:
                courseDetailFragment.refreshCompletedVideo(0, true);
                return false;
            // ZOOM fills the view by cropping, while FIT keeps the whole frame visible. Either
            // branch reapplies the immersive flags in landscape.
            case R.id.adapt_to_screen:
                if (fitToScreen) {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                    item.setTitle(getString(R.string.fit_to_screen_off));
                    fitToScreen = false;
                    if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                        ((MainActivity) context).getWindow().getDecorView().setSystemUiVisibility(flags);
                } else {
                    playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    item.setTitle(getString(R.string.fit_to_screen_on));
                    fitToScreen = true;
                    if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                        ((MainActivity) context).getWindow().getDecorView().setSystemUiVisibility(flags);
                }
                return true;
            default:
                return false;
        }


    }


}
