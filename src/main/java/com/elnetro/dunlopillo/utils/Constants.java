package com.elnetro.dunlopillo.utils;

import com.elnetro.dunlopillo.models.ShoppingCartProductModel;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/**
 * Static state shared by the fragments, the audio service and the application class.
 */
public class Constants {

    /**
     * The single player shared by VideoPlayerFragment and AudioPlayerService; null when none exists.
     */
    public static SimpleExoPlayer player = null;

    /**
     * True between AudioPlayerService.onCreate and onDestroy.
     */
    public static boolean isServiceRunning = false;

    /**
     * Applied by AudioPlayerService shortly after it starts playing.
     */
    public static boolean playWhenReady = true;

    /**
     * Position to resume from, in milliseconds; 0 means from the start.
     */
    public static long resumePositionMs = 0;

    /**
     * True while no activity of the app is started. Kept by FormazioneOSMApplication.
     */
    public static boolean appBackground = true;

    public static boolean canLoadPreviousVideo = false;
    public static boolean canLoadNextVideo = false;

    /**
     * Load the next lesson when the current one ends. Toggled from the player menu.
     */
    public static boolean autoplay = true;

    /**
     * Text stored and shown as the price of items without a listed price (custom sizes).
     */
    public static final String noPrice = "--";

    /**
     * What the cart holds: 0 empty, 1 standard products only, 2 custom-size products only.
     */
    public static int onlyCustomProducts = 0;

    /**
     * The cart; saved with Preferences.saveCartProducts and loaded back at start.
     */
    public static ArrayList<ShoppingCartProductModel> shoppingCartProducts = new ArrayList<>();

    /**
     * When not empty, FavouriteFragment reloads the favourites on resume and clears it.
     */
    public static ArrayList<String> favouriteArrayList = new ArrayList<>();
}
