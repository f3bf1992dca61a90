package com.elnetro.dunlopillo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.services.AudioPlayerService;
import com.elnetro.dunlopillo.utils.Constants;
import com.google.android.exoplayer2.Player;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 and 8: a course opened from its card, its lessons and the player; lesson progress, resume, guests. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest extends AppTest {

    static final String COURSE_1 = "Il lattice naturale: dalla pianta al materasso";
    static final String COURSE_2 = "Memory foam e molle insacchettate";
    static final String COURSE_3 = "Scegliere il guanciale giusto";
    static final String COURSE_4 = "Accogliere il cliente in negozio";

    @Test
    public void courseOpensFromItsCardAndADocumentLessonIsLoggedAsDone() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        tap(row(main, R.id.recycler_best_courses, COURSE_1));
        waitFor("sheet open", () -> main.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
        waitFor("course detail", () -> COURSE_1.equals(text(main, R.id.text_course_detail_title)));
        for (String lesson : new String[]{"Introduzione al lattice", "Il processo di vulcanizzazione", "Verifica: il lattice"}) {
            row(main, R.id.recycler_course_lessons, lesson);
        }
        View document = row(main, R.id.recycler_course_lessons, "Scheda tecnica del lattice");
        assertFalse(done(document));
        tap(document);
        WebView web = main.findViewById(R.id.web_view_main);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/media/scheda-tecnica-lattice.pdf"));
        waitFor("check icon", () -> done(row(main, R.id.recycler_course_lessons, "Scheda tecnica del lattice")));
    }

    @Test
    public void audioAndVideoLessonsPlayInThePlaybackService() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        ServiceController<AudioPlayerService> service = playerService();
        tap(row(main, R.id.recycler_best_courses, COURSE_2));
        tap(row(main, R.id.recycler_course_lessons, "Molle insacchettate: domande frequenti"));
        assertTrue(started(service).getStringExtra("url").endsWith("/media/audio-molle.mp3"));
        ready();
        assertEquals("Molle insacchettate: domande frequenti", text(main, R.id.video_lesson_title));
        assertFalse(main.findViewById(R.id.exoplayer_next).isEnabled());

        tap(main, R.id.threeDotsMenu);
        pick(main.getString(R.string.speed_normal));
        pick("1,5x");
        assertEquals(1.5f, Constants.player.getPlaybackParameters().speed, 0f);

        // Back to the video, whose Vimeo id (76979872) the stand-in's /videos/{id} resolves. The audio
        // was left within its last 10 s (the stand-in's media last 2 s): logged as done, and My courses
        // (reloaded after each log) counts 1 of the 3 lessons.
        tap(main, R.id.exoplayer_prev);
        assertTrue(started(service).getStringExtra("url").endsWith("/media/video-76979872.m3u8"));
        assertEquals("Come funziona il memory foam", text(main, R.id.video_lesson_title));
        waitFor("audio done", () -> done(row(main, R.id.recycler_course_lessons, "Molle insacchettate: domande frequenti")));
        selectTab(main, 2);
        row(main, R.id.recycler_my_courses_started, "33%");
        tap(main, R.id.exoplayer_next);
        assertTrue(started(service).getStringExtra("url").endsWith("/media/audio-molle.mp3"));
        leave(main, service);
    }

    @Test
    public void lessonProgressIsSavedAndOfferedForResume() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        ServiceController<AudioPlayerService> service = playerService();
        tap(row(main, R.id.recycler_best_courses, COURSE_4));
        tap(row(main, R.id.recycler_course_lessons, "Il primo contatto"));
        assertNull(dialogMessage());
        started(service);
        ready();
        // Listened to for 1.5 s of its 360, paused, and the course closed: saved as 1 s, not completed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        tap(main, R.id.exo_pause);
        leave(main, service);

        service = playerService();
        tap(row(main, R.id.recycler_best_courses, COURSE_4));
        View audio = row(main, R.id.recycler_course_lessons, "Il primo contatto");
        assertFalse(done(audio));
        tap(audio);
        assertEquals("Vuoi riprendere la lezione da 00:00:01?", dialogMessage());
        started(service);
        answer(AlertDialog.BUTTON_POSITIVE);
        ready();
        assertTrue(Constants.player.getCurrentPosition() >= 1000);

        // Left for another lesson within its last 10 s (the media lasts 2 s): now logged as completed.
        tap(row(main, R.id.recycler_course_lessons, "Domande per capire il cliente"));
        waitFor("audio lesson done", () -> done(row(main, R.id.recycler_course_lessons, "Il primo contatto")));
        service.destroy();
    }

    @Test
    public void guestSeesNoHeartsAndItsLessonsAreNotLogged() {
        MainActivity main = loginAsGuest();
        View card = row(main, R.id.recycler_best_courses, COURSE_3);
        assertEquals(View.INVISIBLE, card.findViewById(R.id.image_fav_horizontal_heart).getVisibility());
        tap(card);
        waitFor("course detail", () -> COURSE_3.equals(text(main, R.id.text_course_detail_title)));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.image_course_favourite).getVisibility());
        tap(row(main, R.id.recycler_course_lessons, "Guida ai guanciali"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.web_view_main).getVisibility());

        // Searching My courses asks the stand-in again: still nothing started.
        main.onBackPressed();
        selectTab(main, 2);
        enter(main.et_search, "", EditorInfo.IME_ACTION_SEARCH);
        waitFor("my courses", () -> main.findViewById(R.id.pager_my_courses).getVisibility() == View.VISIBLE);
        assertTrue(main.findViewById(R.id.text_my_courses_started_no_result).isShown());
        assertFalse(done(row(main, R.id.recycler_course_lessons, "Guida ai guanciali")));
    }

    @Test
    public void courseWithoutItsLikeStateOpens() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        Proxy.nextReply("get-training-detail", reply -> {
            reply.optJSONObject("corso").remove("like");
            return reply;
        });
        tap(row(main, R.id.recycler_best_courses, COURSE_1));
        waitFor("course detail", () -> COURSE_1.equals(text(main, R.id.text_course_detail_title)));
        row(main, R.id.recycler_course_lessons, "Introduzione al lattice");
    }

    @Test
    public void audioLessonStartsAgainWhenTheAppComesBackAfterItsNotificationWasSwiped() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        ServiceController<AudioPlayerService> service = playerService();
        tap(row(main, R.id.recycler_best_courses, COURSE_2));
        tap(row(main, R.id.recycler_course_lessons, "Molle insacchettate: domande frequenti"));
        started(service);
        ready();

        // In the background the user swipes the notification away: the service lets the player go.
        mainScreen.pause().stop();
        Application app = RuntimeEnvironment.getApplication();
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        app.sendBroadcast(shadowOf(notification.deleteIntent).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Constants.player);
        service.destroy();

        // Back in the app, the lesson starts the service again; the system then creates it.
        service = Robolectric.buildService(AudioPlayerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.get().onBind(null));
        mainScreen.start().resume();
        service.create();
        assertTrue(started(service).getStringExtra("url").endsWith("/media/audio-molle.mp3"));
        leave(main, service);
    }

    /** A lesson row shows the check icon in place of its number once the lesson is completed. */
    static boolean done(View lesson) {
        return lesson.findViewById(R.id.text_lesson_number).getVisibility() == View.GONE;
    }

    /** Plays the system's part for the playback service: creates it for the player fragment's binding. */
    static ServiceController<AudioPlayerService> playerService() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<AudioPlayerService> service = Robolectric.buildService(AudioPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayerService.class), service.get().onBind(null));
        return service;
    }

    /** Hands the service its next start, as the system does, and waits until the player has that lesson. */
    static Intent started(ServiceController<AudioPlayerService> service) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        waitFor("service start", () -> (next[0] = shadowOf(app).getNextStartedService()) != null);
        service.withIntent(next[0]).startCommand(0, 1);
        waitFor("player prepared", () -> Constants.player.getCurrentMediaItem() != null
                && Constants.player.getCurrentMediaItem().localConfiguration.uri.toString().equals(next[0].getStringExtra("url")));
        return next[0];
    }

    /** Waits until the player has loaded its media (and so knows its duration). */
    static void ready() {
        waitFor("player ready", () -> Constants.player.getPlaybackState() == Player.STATE_READY);
    }

    /** Closes the course as the user does (Back collapses the sheet, then its close button); the system then destroys the stopped service. */
    static void leave(MainActivity main, ServiceController<AudioPlayerService> service) {
        main.onBackPressed();
        waitFor("sheet collapsed", () -> main.bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        tap(main, R.id.minimizedClose);
        waitFor("course closed", () -> main.fragmentManager.findFragmentById(R.id.frame_slider_container) == null);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null);
        service.destroy();
    }
}
