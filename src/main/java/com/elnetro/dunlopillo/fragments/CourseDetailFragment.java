/*
 * Shows one course inside the main activity's bottom sheet. It fetches the course and its lessons
 * from the server, fills the header views and a RecyclerView, and handles lesson taps. A tapped
 * lesson either plays in a VideoPlayerFragment hosted in a child container (types "1" and "4"),
 * opens a web view ("2"), or starts TestActivity ("3"), and the progress of the lesson being left
 * is posted through sendLogLesson. Playback goes through the shared Constants.player. Next, prev
 * and restart commands arrive as local broadcasts, and like changes arrive over EventBus. The
 * fields currentLessonID, oldPosition and lessonSelected track the active row across taps,
 * broadcasts, the test result and onDestroy.
 */
package com.elnetro.dunlopillo.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.elnetro.dunlopillo.FormazioneOSMApplication;
import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.activities.TestActivity;
import com.elnetro.dunlopillo.adapters.CourseLessonsAdapter;
import com.elnetro.dunlopillo.models.LessonModel;
import com.elnetro.dunlopillo.models.MessageEvent;
import com.elnetro.dunlopillo.net.VolleyCallback;
import com.elnetro.dunlopillo.utils.Constants;
import com.elnetro.dunlopillo.utils.LogHelper;
import com.elnetro.dunlopillo.utils.Preferences;
import com.elnetro.dunlopillo.utils.User;
import com.elnetro.dunlopillo.utils.Util;
import com.elnetro.dunlopillo.utils.VolleyRequest;
import com.google.android.exoplayer2.Player;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click callback, so each tap on a lesson row reaches onLessonClick with
 * that row's index.
 */
public class CourseDetailFragment extends Fragment implements CourseLessonsAdapter.OnLessonClickListener {

    @BindView(R.id.relative_root_detail_course) protected RelativeLayout relativeLayoutRoot;
    @BindView(R.id.relative_thumbnail_layout) public RelativeLayout relativeLayoutThumbnail;
    @BindView(R.id.thumbnail) public ImageView thumbnail;
    @BindView(R.id.image_course_favourite) protected ImageView favouriteImage;
    @BindView(R.id.text_course_detail_title) public TextView mTvCourseTitle;
    @BindView(R.id.text_course_duration) public TextView mTvCourseDuration;
    @BindView(R.id.text_course_description) public TextView mTvCourseDescription;
    @BindView(R.id.recycler_course_lessons) protected RecyclerView rvLessons;
    /**
     * Child container where VideoPlayerFragment is placed; changeVideoParams swaps its layout
     * params.
     */
    @BindView(R.id.video_player_container) public FrameLayout videoPlayerContainer;
    //MINIMIZED LAYOUT
    @BindView(R.id.minimizedLayout) protected RelativeLayout minimizedLayout;
    @BindView(R.id.minimizedClose) protected ImageView minimizedClose;
    @BindView(R.id.minimizedPlay) protected ImageView minimizedPlay;
    @BindView(R.id.minimizedLessonTv) protected TextView minimizedLessonTv;
    @BindView(R.id.minimizedCourseTv) protected TextView minimizedCourseTv;
    @BindView(R.id.image_minimize_course) protected ImageView minimizeCourse;
    @BindView(R.id.nested_course_scroll_view) protected NestedScrollView nestedScrollView;
    @BindView(R.id.smallThumbnail) protected ImageView smallThumbnail;
    @BindView(R.id.container_progress) protected RelativeLayout containerProgress;
    // SIZE BAR (minimized)
    @BindView(R.id.minimized_progress_bar) public SeekBar minimized_progress_bar;
    /**
     * Read from Preferences in onCreateView. Its type decides whether the favourite button is
     * shown and whether lesson progress is sent.
     */
    private User user;
    /**
     * Immersive flags, reapplied in landscape by onResume and when the resume dialog closes.
     */
    final int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    /**
     * Request code for TestActivity, matched again in onActivityResult.
     */
    public static final int TEST_COMPLETED = 997;
    /**
     * Last resume prompt. One that is still showing is dismissed before a new one is built.
     */
    private AlertDialog dialog;
    private CourseLessonsAdapter courseLessonsAdapter;
    /**
     * Rows shared with the adapter. A new list is made in onCreateView, and after that it is only
     * cleared and refilled in place, so the adapter keeps seeing the same instance.
     */
    private ArrayList<LessonModel> lessonModelArrayList = new ArrayList<>();
    /**
     * Index of the row loaded into the player, set by startVideoPlayer. It is the base for
     * next/prev and for getSelectedCourseLesson, and stays -1 until a media lesson starts.
     */
    private int lessonSelected = -1;
    /**
     * Parsed from the "trainingID" argument. Used for the course request, for likes and to filter
     * EventBus events.
     */
    private int idTraining;
    /**
     * The tapped lesson's "stato_completamento" as an int. onDestroy reuses it as the completion
     * flag it sends.
     */
    private int currentVideoCompleted = -1;
    /**
     * Id of the last tapped lesson. The value -1 tells onLessonClick that no earlier lesson exists
     * whose progress must be logged.
     */
    private int currentLessonID = -1;
    /**
     * Saved seconds from the lesson's "seconds" field. Choosing yes in the resume prompt seeks to
     * this value times 1000.
     */
    private int currentLastSecondInt = -1;
    /**
     * Completion flag sent for the lesson being left. Each tap resets it to the new lesson's
     * server state, the near-end check raises it to 1, and refreshCompletedVideo overwrites it.
     */
    private int oldVideoCompleted = 0;
    /**
     * The lesson's "duration_seconds" as an int, used as the upper limit for offering a resume.
     */
    private int currentVideoDuration = -1;
    private String currentVideoUrl = null;
    private String currentVideoTitle = null;
    private String currentCourseTitle = null;
    private String currentLessonType = null;
    private Context context;
    /**
     * Like state as "1" or "0". It comes from the course response or an EventBus event; a click on
     * the button sends the opposite value but does not change this field.
     */
    private String favourite = "0";
    private boolean firstFinish = false;
    public String thumbnailUrl;
    public String title;
    private FragmentManager fragmentManager;
    /**
     * Row of the previous tap. After onLessonClick finishes it equals the current row, so
     * refreshCompletedVideo, onActivityResult and onDestroy treat it as the current lesson's
     * index.
     */
    private int oldPosition = -1;
    /**
     * True when the tapped lesson has saved seconds above zero and is not yet completed.
     */
    private boolean resumeMsg = false;

    private boolean descrShowAll = false;

    public CourseDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The id is stored as a string. onCreate parses it with Integer.parseInt, so the id must be
     * numeric.
     */
    public static CourseDetailFragment newInstance(String training_id) {
        CourseDetailFragment fragment = new CourseDetailFragment();
        Bundle args = new Bundle();
        args.putString("trainingID", training_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // onAttach runs before onCreate, so context already refers to the MainActivity when it
            // is cast below.
            idTraining = Integer.parseInt(args.getString("trainingID"));
            ((MainActivity)context).trainingID = String.valueOf(idTraining);
        }
        // Listens for "custom-event-name" local broadcasts. onDestroy unregisters the receiver, so
        // it stays registered from onCreate until onDestroy.
        if(getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("custom-event-name"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_course_detail, container, false);
        // Must run before any @BindView field is used.
        ButterKnife.bind(this, rootView);
        // The child manager keeps the player fragment inside this fragment, so it is always looked
        // up by container id through this manager.
        fragmentManager = getChildFragmentManager();
        // Loaded before the favourite check below, which reads the user type.
        user = Preferences.getUserData(context);
        // Constants.resumePositionMs is read in onDestroy when no player exists, so it
        // starts from 0 for each course.
        Constants.resumePositionMs = 0;
        minimizedLayout.setVisibility(View.GONE);
        // With nested scrolling off, the list scrolls together with the NestedScrollView instead
        // of on its own.
        rvLessons.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rvLessons.setHasFixedSize(true);
        rvLessons.setNestedScrollingEnabled(false);
        lessonModelArrayList = new ArrayList<>();
        courseLessonsAdapter = new CourseLessonsAdapter(context, lessonModelArrayList, this);
        rvLessons.setAdapter(courseLessonsAdapter);
        // A marquee only runs on a selected, single-line TextView, so all three calls are needed
        // to scroll long lesson titles.
        minimizedLessonTv.setSelected(true);
        minimizedLessonTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        minimizedLessonTv.setSingleLine(true);
        // Keep the scroll view from resting at the very top
        nestedScrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Any scroll that ends under 5 px is pushed back to 1. For example, scrollY 3 becomes
            // 1.
            if (nestedScrollView.getScrollY() < 5) {
                nestedScrollView.scrollTo(0, 1);
            }
        });
        // Posted so that it runs after layout, when the scroll view has content to move.
        nestedScrollView.post(() -> nestedScrollView.scrollTo(0, 1));
        minimizedLayout.setOnClickListener(view -> {
            // Only acts while the sheet is collapsed; in any other state the tap does nothing.
            if(((MainActivity)context).bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                minimizedLayout.setVisibility(View.GONE);
                ((MainActivity)context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        // Collapsing also makes the sheet hideable, so the close button or an error can hide it
        // later.
        minimizeCourse.setOnClickListener(view -> {
            ((MainActivity)context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            ((MainActivity)context).bottomSheetBehavior.setHideable(true);
        });
        // Users of type 1 get an invisible button that still keeps its space in the layout.
        if(user.getType() != 1) {
            favouriteImage.setVisibility(View.VISIBLE);
            // SET "LIKE"
            favouriteImage.setOnClickListener(v -> {
                // This local shadows the field. It sends "1" when the current state is "0" and "0"
                // otherwise; the icon changes only when the EventBus event arrives.
                String favourite = "0";
                if(CourseDetailFragment.this.favourite.equals("0"))
                    favourite = "1";
                ((MainActivity)context).setLike(String.valueOf(idTraining), "Corso", favourite);
            });
        }
        else {
            favouriteImage.setVisibility(View.INVISIBLE);
        }
        // The sheet is made hideable before STATE_HIDDEN is set, because a bottom sheet that is
        // not hideable cannot be hidden.
        minimizedClose.setOnClickListener(v -> {
            ((MainActivity)context).bottomSheetBehavior.setHideable(true);
            ((MainActivity)context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        });
        minimizedPlay.setOnClickListener(v -> {
            // Acts only while a player fragment sits in the container, because that is when
            // Constants.player is used.
            VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) fragmentManager.findFragmentById(R.id.video_player_container);
            if (videoPlayerFragment != null) {
                if(Constants.player.getPlayWhenReady()){
                    // If playback has ended while playWhenReady is still true, it restarts from 0
                    // instead of pausing.
                    if(Constants.player.getPlaybackState() == Player.STATE_ENDED) {
                        Constants.player.seekTo(0);
                        Constants.player.setPlayWhenReady(true);
                        Picasso.get().load(R.drawable.pause_video_button_fill).into(minimizedPlay);
                    }else {
                        Constants.player.setPlayWhenReady(false);
                        Picasso.get().load(R.drawable.play_video_button_fill).into(minimizedPlay);
                    }
                }else{
                    Constants.player.setPlayWhenReady(true);
                    Picasso.get().load(R.drawable.pause_video_button_fill).into(minimizedPlay);
                }
            }
        });
        // Runs on every onCreateView. The root stays hidden and the spinner stays visible until a
        // callback answers.
        getTrainingInfoRequest();
        return rootView;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Registered in onAttach and unregistered in onDetach, so like events are received for as
        // long as the fragment is attached.
        EventBus.getDefault().register(this);
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onLessonClick(int position) {
        try {
            if (lessonModelArrayList.size() > 0) {
                // A tap on the media lesson that is already current skips all of this, so the
                // video does not restart; only oldPosition is set again. Any other tap continues,
                // including a repeated tap on a document or test.
                if (!(currentLessonID == Integer.parseInt(lessonModelArrayList.get(position).getId()) &&
                        (lessonModelArrayList.get(position).getType().equals("1") || lessonModelArrayList.get(position).getType().equals("4")))) {
                    // Before switching, the progress of the previous media lesson is logged, but
                    // only when a player exists and an earlier lesson was tapped.
                    if(Constants.player != null && currentLessonID != -1 && (lessonModelArrayList.get(oldPosition).getType().equals("1") || lessonModelArrayList.get(oldPosition).getType().equals("4"))) {
                        // The last 10 seconds count as completed. For a length of 300000 ms the
                        // check is 290000, so a position of 295000 logs completed 1.
                        long check = Constants.player.getContentDuration() - 10000;
                        if(Constants.player.getCurrentPosition() > check || lessonModelArrayList.get(oldPosition).getCompleted().equals("1"))
                            oldVideoCompleted = 1;
                        // The cast applies before the division, so a position of 125400 ms becomes
                        // 125 seconds.
                        sendLogLesson(currentLessonID, oldVideoCompleted, (int) Constants.player.getContentPosition() / 1000, oldPosition, currentVideoDuration);
                    }
                    currentLessonID = Integer.parseInt(lessonModelArrayList.get(position).getId());
                    currentCourseTitle = mTvCourseTitle.getText().toString().trim();
                    currentVideoTitle = lessonModelArrayList.get(position).getTitle().trim();
                    currentLastSecondInt = Integer.parseInt(lessonModelArrayList.get(position).getSeconds());
                    currentVideoCompleted = Integer.parseInt(lessonModelArrayList.get(position).getCompleted());
                    currentVideoUrl = lessonModelArrayList.get(position).getUrl();
                    // The resume check below compares against the lesson's length. A saved
                    // position is offered for resuming only while it is below that length less 0.5
                    // seconds.
                    currentVideoDuration = Integer.parseInt(lessonModelArrayList.get(position).getDurationSec());
                    currentLessonType = lessonModelArrayList.get(position).getType();
                    // Starts from the new lesson's server state, so that value is what gets sent
                    // when this lesson is left unless the near-end check raises it.
                    oldVideoCompleted = currentVideoCompleted;
                    // A document or test lesson removes any player fragment, shows the thumbnail
                    // again and sets the sheet's peek height to 136 dp. commitAllowingStateLoss
                    // lets the removal happen even after the state has been saved.
                    if (!currentLessonType.equals("1") && !currentLessonType.equals("4") && Constants.player != null) {
                        Fragment videoPlayerFragment = fragmentManager.findFragmentById(R.id.video_player_container);
                        if (videoPlayerFragment != null) {
                            fragmentManager.beginTransaction().remove(videoPlayerFragment).commitAllowingStateLoss();
                            relativeLayoutThumbnail.setVisibility(View.VISIBLE);
                            minimized_progress_bar.setVisibility(View.GONE);
                            minimizedPlay.setVisibility(View.GONE);
                            ((MainActivity)context).bottomSheetBehavior.setPeekHeight(Util.dpToPx(136));
                        }
                    }
                    minimizedLessonTv.setText(currentVideoTitle);
                    if (currentLessonType.equals("1") || currentLessonType.equals("4")) {
                        // Cleared so that a position from the previous lesson is not carried into
                        // this one.
                        Constants.resumePositionMs = 0;
                        startVideoPlayer(currentLessonType, position);
                        resumeMsg = currentLastSecondInt > 0 && currentVideoCompleted == 0;
                        // Example: seconds 120, duration 300 and the app in the foreground gives
                        // the prompt with "00:02:00". Constants.playWhenReady is cleared here and
                        // set back to true when the dialog closes.
                        if (resumeMsg && currentLastSecondInt < currentVideoDuration - 0.5 && !Constants.appBackground) {
                            Constants.playWhenReady = false;
                            continueFromLastTime(getString(R.string.lessons_resumeVideo, getDurationString(currentLastSecondInt)), currentVideoTitle);
                        }
                    } else if (currentLessonType.equals("2")) {
                        ((MainActivity)context).openWebView(currentVideoUrl);
                        // A document counts as completed as soon as it is opened, and is logged
                        // with 0 seconds.
                        sendLogLesson(currentLessonID, 1, 0, position, 0);
                    } else if (currentLessonType.equals("3")) {
                        Intent intent = new Intent(context, TestActivity.class);
                        // For a test row, the url field holds the test id. Integer.valueOf throws
                        // if that value is not numeric.
                        intent.putExtra("testID", Integer.valueOf(lessonModelArrayList.get(position).getUrl()));
                        intent.putExtra("lessonID", Integer.valueOf(lessonModelArrayList.get(position).getId()));
                        startActivityForResult(intent, TEST_COMPLETED);
                    }
                    // Only the old row and the new row are redrawn to move the selection
                    // highlight.
                    if(oldPosition != -1) {
                        lessonModelArrayList.get(oldPosition).setSelected(false);
                        courseLessonsAdapter.notifyItemChanged(oldPosition);
                    }
                    lessonModelArrayList.get(position).setSelected(true);
                    courseLessonsAdapter.notifyItemChanged(position);
                    // The action code depends on the type: V for "1", D for "2", T for "3" and A
                    // for "4".
                    if (currentLessonType.equals("1"))
                        sendLogStart("Avvio Lezione", "V", "Dettaglio Corso " +
                                currentCourseTitle + "- Lezione: " + lessonModelArrayList.get(position).getTitle());
                    else if (currentLessonType.equals("2"))
                        sendLogStart("Avvio Lezione", "D", "Dettaglio Corso " +
                                currentCourseTitle + "- Lezione: " + lessonModelArrayList.get(position).getTitle());
                    else if (currentLessonType.equals("3"))
                        sendLogStart("Avvio Lezione", "T", "Dettaglio Corso " +
                                currentCourseTitle + "- Test: " + lessonModelArrayList.get(position).getTitle());
                    else if (currentLessonType.equals("4"))
                        sendLogStart("Avvio Lezione", "A", "Dettaglio Corso " +
                                currentCourseTitle + "- Esercizio: " + lessonModelArrayList.get(position).getTitle());
                }

                // Updated on every tap with a non-empty list, including a repeated tap on the
                // current lesson.
                oldPosition = position;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Snackbar.make(relativeLayoutRoot, R.string.general_error, Snackbar.LENGTH_SHORT).show();
        }
    }
    /*
     Call API request in order to get course detail info
     */
    private void getTrainingInfoRequest() {
        // The root is hidden and the spinner shown until one of the callbacks reveals the root
        // again.
        relativeLayoutRoot.setVisibility(View.GONE);
        containerProgress.setVisibility(View.VISIBLE);
        VolleyRequest.getCourseInfo(context, idTraining, new VolleyCallback() {
            @Override
            public void onSuccessResponse(JSONObject response) {
                // A response can arrive after the fragment is detached. This guard skips all view
                // and activity work in that case.
                if (isAdded() && getActivity() != null) {
                    try {
                        // A response without success leaves the list unchanged but still reveals
                        // the root and hides the spinner.
                        if (response.has("success") && response.getBoolean("success")) {
                            JSONObject course = response.getJSONObject("corso");

                            // getString throws JSONException for a missing key. The catch below
                            // then hides the whole sheet.
                            thumbnailUrl = course.getString("photo");

                            title = course.getString("title");
                            String duration = course.getString("duration");
                            String description = course.getString("description");
                            if (course.has("percentuale")) {
                                course.getInt("percentuale");
                            }
                            if (course.has("like")) {
                                // "like" is optional. Without it, favourite keeps its previous
                                // value.
                                favourite = course.getString("like");
                            }

                            mTvCourseDuration.setText(duration);
                            mTvCourseTitle.setText(title);
                            // The description is HTML and is rendered as styled text.
                            mTvCourseDescription.setText(Html.fromHtml(description.trim()));
                            minimizedCourseTv.setText(title);
                            if(favourite.equals("1"))
                                Picasso.get().load(R.drawable.circle_favourite_icon).into(favouriteImage);
                            else
                                Picasso.get().load(R.drawable.circle_hollow_favourite_icon).into(favouriteImage);
                            Picasso.get().load(thumbnailUrl).fit().centerCrop().into(smallThumbnail);
                            Picasso.get().load(thumbnailUrl).fit().centerCrop().into(thumbnail);
                            if (lessonModelArrayList != null) {
                                // Cleared in place because the adapter holds this same list.
                                lessonModelArrayList.clear();
                            }
                            JSONArray lessonsArray = course.getJSONArray("capitoli");
                            for (int i = 0, size = lessonsArray.length(); i < size; i++) {
                                String type = null;
                                JSONObject jsonObject = lessonsArray.getJSONObject(i);
                                String idLesson = jsonObject.getString("lessonid");
                                String titleLesson = jsonObject.getString("name");
                                String durationLesson = jsonObject.getString("duration");
                                String lessonType = jsonObject.getString("lesson_type");
                                String completed = jsonObject.getString("stato_completamento");
                                String trainingIdFk = jsonObject.getString("trainingidfk");
                                String idContent = jsonObject.getString("url");
                                jsonObject.getString("order");
                                String seconds = jsonObject.getString("seconds");
                                String duration_seconds = jsonObject.getString("duration_seconds");
                                // Maps lesson_type to a display label; any other value leaves the
                                // label null. The rest of the fragment tests the raw type string,
                                // not this label.
                                switch (lessonType) {
                                    case "1":
                                        type = "Video";
                                        break;
                                    case "2":
                                        type = "Documento";
                                        break;
                                    case "3":
                                        type = "Test";
                                        break;
                                    case "4":
                                        type = "Audio";
                                        break;
                                }

                                lessonModelArrayList.add(new LessonModel(idLesson, trainingIdFk, idContent, titleLesson, lessonType, type, durationLesson, seconds, completed, duration_seconds));
                            }
                            // One full refresh after all rows are added.
                            courseLessonsAdapter.notifyDataSetChanged();
                        }
                        relativeLayoutRoot.setVisibility(View.VISIBLE);
                        containerProgress.setVisibility(View.GONE);
                        LogHelper.setCurrentLog(context, response);
                    } catch (JSONException e) {
                        // On a parse error the root stays hidden and the spinner visible, and the
                        // sheet is hidden.
                        e.printStackTrace();
                        ((MainActivity)context).bottomSheetBehavior.setHideable(true);
                        ((MainActivity)context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error a snackbar shows on the activity root, the content is
                // revealed and the sheet is then hidden.
                if (isAdded() && getActivity() != null) {
                    Snackbar.make(((MainActivity)context).relative_main_root, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                    relativeLayoutRoot.setVisibility(View.VISIBLE);
                    containerProgress.setVisibility(View.GONE);
                    ((MainActivity)context).bottomSheetBehavior.setHideable(true);
                    ((MainActivity)context).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });
    }
    /*
     Call API request in order to send serv the completed lesson
     */
    private void sendLogLesson(int lessonID, int isCompleted, int mSeconds, int lessonPosition, int tot_duration_seconds) {
        // Users of type 1 send nothing, so the list rows are not updated for them. The seconds are
        // sent in HH:MM:SS form.
        if (user.getType() != 1) {
            VolleyRequest.sendLogLesson(context, lessonID, getDurationString(mSeconds), isCompleted,
                    new VolleyCallback() {
                        @Override
                        public void onSuccessResponse(JSONObject response) {
                            if (isAdded() && getActivity() != null) {
                                try {
                                    if (response.has("success")) {
                                        if (response.getBoolean("success")) {
                                            LogHelper.setCurrentLog(context, response);
                                            // lessonPosition is the row index. After a successful
                                            // send, that row takes the completion and seconds that
                                            // were sent, so the list matches the server.
                                            if (lessonPosition > -1 && lessonModelArrayList.size() > 0) {
                                                lessonModelArrayList.get(lessonPosition).setCompleted(String.valueOf(isCompleted));
                                                lessonModelArrayList.get(lessonPosition).setSeconds(String.valueOf(mSeconds));
                                                courseLessonsAdapter.notifyItemChanged(lessonPosition);
                                            }
                                            if(firstFinish && !Constants.appBackground) {
                                                boolean autoplay = Constants.autoplay;
                                            }
                                            // After a successful send, page 2 of the main pager
                                            // reloads the user's courses when it is a
                                            // MyCoursesFragment and the device is online; offline
                                            // it shows a snackbar.
                                            Fragment frag = ((MainActivity)context).sectionPagerAdapter.getItem(2);
                                            if(frag instanceof MyCoursesFragment) {
                                                if(FormazioneOSMApplication.isOnline(context))
                                                    ((MyCoursesFragment)frag).getMyCourses();
                                                else
                                                    Snackbar.make(((MainActivity)context).viewPager, R.string.no_internet, Snackbar.LENGTH_LONG).show();
                                            }
                                        }
                                        // Runs for any response that has a "success" key, whether
                                        // true or false.
                                        relativeLayoutRoot.setVisibility(View.VISIBLE);
                                        containerProgress.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (isAdded() && getActivity() != null) {
                                Snackbar.make(((MainActivity)context).relative_main_root, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "01:02:05". Hours are not
     * capped, so 100 hours gives "100:00:00".
     */
    private String getDurationString(int seconds) {

        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        return twoDigitString(hours)
                + ":" + twoDigitString(minutes)
                + ":" + twoDigitString(secs);
    }

    /**
     * Pads values 0 to 9 with a leading zero; 7 gives "07" and 12 stays "12".
     */
    private String twoDigitString(int number) {

        if (number == 0) {
            return "00";
        }

        if (number / 10 == 0) {
            return "0" + number;
        }

        return String.valueOf(number);
    }
    /*
    -- FRAGMENT REPLACEMENT --
    */
    public void startVideoPlayer(String lessonType, int position) {
        lessonSelected = position;
        Fragment videoPlayerFragment = fragmentManager.findFragmentById(R.id.video_player_container);
        if (videoPlayerFragment instanceof VideoPlayerFragment) {
            //Il fragment video è già aperto, carico il video
            ((VideoPlayerFragment) videoPlayerFragment).loadNextVideo();
        } else if (videoPlayerFragment == null) {
            //Il fragment video non è aperto, lo apro
            if(relativeLayoutThumbnail.getVisibility() != View.GONE)
                relativeLayoutThumbnail.setVisibility(View.GONE);
            fragmentManager.beginTransaction().replace
                    (R.id.video_player_container, VideoPlayerFragment.newInstance(lessonType)).commitAllowingStateLoss();
        }
    }

    /**
     * "next" and "prev" move one row through loadNextVideo. "restart" seeks to 0 and plays, but
     * only while a player fragment exists.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String gotMessage = intent.getStringExtra("message");
            if(gotMessage.equals("next"))
                loadNextVideo(1);
            if(gotMessage.equals("prev"))
                loadNextVideo(-1);
            if(gotMessage.equals("restart")) {
                VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) fragmentManager.findFragmentById(R.id.video_player_container);
                if (videoPlayerFragment != null) {
                    Constants.player.seekTo(0);
                    Constants.player.setPlayWhenReady(true);
                }
            }
        }
    };
    //VIDEO PLAYER RECEIVER:
    public void refreshCompletedVideo(int isCompleted, boolean mgs) {
        oldVideoCompleted = isCompleted;
        sendLogLesson(currentLessonID, isCompleted, 0, oldPosition, currentVideoDuration);
    }

    /**
     * Example: lessonSelected 2 and distance -1 opens row 1 through onLessonClick, which first
     * logs the lesson being left. Targets outside the list are ignored. A document or test row in
     * between is opened like a tap.
     */
    public void loadNextVideo(int distance) {
        int nextPosition = lessonSelected + distance;
        if (nextPosition > -1 && nextPosition < lessonModelArrayList.size())
            onLessonClick(nextPosition);
    }

    /**
     * Refreshes the shared next/prev flags and then returns the selected row. lessonSelected must
     * already be set by startVideoPlayer.
     */
    public LessonModel getSelectedCourseLesson() {
        checkNextPrevCourseLesson();
        return lessonModelArrayList.get(lessonSelected);
    }

    /**
     * A neighbour allows next or prev only if it exists and has type "1" or "4". Example: rows
     * video, test, audio with row 2 selected give false for both, because row 1 is a test and row
     * 3 does not exist.
     */
    private void checkNextPrevCourseLesson(){
        Constants.canLoadPreviousVideo = true;
        Constants.canLoadNextVideo = true;
        if(lessonSelected - 1 <= -1)
            Constants.canLoadPreviousVideo = false;
        else {
            if (!lessonModelArrayList.get(lessonSelected - 1).getType().equals("4") &&
                    !lessonModelArrayList.get(lessonSelected - 1).getType().equals("1"))
                Constants.canLoadPreviousVideo = false;
        }
        if(lessonSelected + 1 >= lessonModelArrayList.size())
            Constants.canLoadNextVideo = false;
        else {
            if (!lessonModelArrayList.get(lessonSelected + 1).getType().equals("4") &&
                    !lessonModelArrayList.get(lessonSelected + 1).getType().equals("1"))
                Constants.canLoadNextVideo = false;
        }
    }

    // -> SET MINIMIZED PLAYER BUTTONS
    public void setMinimizedPlay(){
        // Shows the play icon on the minimized bar.
        Picasso.get().load(R.drawable.play_video_button_fill).into(minimizedPlay);
    }

    public void setMinimizedPause(){
        // Shows the pause icon on the minimized bar.
        Picasso.get().load(R.drawable.pause_video_button_fill).into(minimizedPlay);
    }

    public void setMinimizedRestart(){
        // Shows the repeat icon on the minimized bar.
        Picasso.get().load(R.drawable.repeat_video_icon_white).into(minimizedPlay);
    }
    /* RESUME VIDEO:*/
    private void continueFromLastTime(String message, String videoTitle) {
        // Yes seeks to the saved seconds in ms, so 120 becomes 120000; no leaves the position
        // unchanged.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(Html.fromHtml(getString(R.string.lessons_bold, videoTitle)));
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.yes), (dialogInterface, which) -> {
            if (Constants.player != null) {
                Constants.player.seekTo(currentLastSecondInt * 1000);
            }
        });
        builder.setNegativeButton(getString(R.string.no), (dialogInterface, which) -> { });
        // Runs after yes, no or cancel alike, so playback always resumes once the prompt closes.
        // In landscape, the immersive flags are applied again because the dialog
        // can clear them.
        builder.setOnDismissListener(dialogInterface -> {
            if(getResources().getConfiguration().orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
                ((MainActivity)context).getWindow().getDecorView().setSystemUiVisibility(flags);
            }
            Constants.player.setPlayWhenReady(true);
            Constants.playWhenReady = true;
        });
        // Only one resume prompt is kept on screen.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        dialog = builder.create();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The dialog is stretched to the full width with its own animation, and is shown only when
        // it has a window.
        if(dialog.getWindow() != null){
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.windowAnimations = R.style.DialogAnimation;
            dialog.getWindow().setAttributes(lp);
            dialog.show();
        }
    }

    public void changeVideoParams(FrameLayout.LayoutParams params){
        // Lets another class resize the player container.
        videoPlayerContainer.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Landscape hides the system bars again each time the fragment resumes.
        if(getResources().getConfiguration().orientation==android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            ((MainActivity)context).getWindow().getDecorView().setSystemUiVisibility(flags);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultReceived(MessageEvent event) {
        // Only type "2" events of this course carry its like state. Others are ignored.
        if(event.type.equals("2") && event.id.equals(String.valueOf(idTraining))) {
            favourite = event.like;
            if(event.like.equals("1"))
                Picasso.get().load(R.drawable.circle_favourite_icon).into(favouriteImage);
            else
                Picasso.get().load(R.drawable.circle_hollow_favourite_icon).into(favouriteImage);
        }

    }

    /**
     * Unlike sendLogLesson, this is sent for every user type. A successful response is passed on
     * to LogHelper.
     */
    private void sendLogStart(String action, String actionCode, String actionDesc) {
        VolleyRequest.startLog(context, action, actionCode, actionDesc,
                new VolleyCallback() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        if (isAdded() && getActivity() != null) {
                            try {
                                if (response.has("success")) {
                                    if (response.getBoolean("success")) {
                                        LogHelper.setCurrentLog(context, response);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded() && getActivity() != null) {
                            Snackbar.make(((MainActivity)context).relative_main_root, R.string.general_error, Snackbar.LENGTH_SHORT).show();
                            error.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK test is logged as completed. oldPosition is the test's row because
        // onLessonClick set it before the activity started.
        if (requestCode == TEST_COMPLETED && resultCode == Activity.RESULT_OK) {
            sendLogLesson(currentLessonID, 1, 0, oldPosition, 0);
        }
    }

    @Override
    public void onDestroy() {
        // Matches the registration made in onCreate.
        if(getActivity() != null)
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        // The last progress is sent only when Constants.isServiceRunning is set and at least one
        // lesson was tapped.
        if(Constants.isServiceRunning && oldPosition > -1) {
            currentVideoCompleted = 0;
            long totalSeconds = 0;
            if (Constants.player != null) {
                // With a player, the same 10-second rule as onLessonClick applies, but here a
                // position equal to the threshold also counts as completed.
                long check = Constants.player.getContentDuration() - 10000;
                if(Constants.player.getCurrentPosition() >= check || lessonModelArrayList.get(oldPosition).getCompleted().equals("1"))
                    currentVideoCompleted = 1;
                // Converts the player position from ms to whole seconds.
                totalSeconds = Constants.player.getCurrentPosition() / 1000;
            }
            else {
                // Without a player, the lesson's duration_seconds and Constants.resumePositionMs are
                // compared instead. resumePositionMs is divided by 1000. For
                // example, duration 600 gives a threshold of 590 seconds.
                long check = Integer.parseInt(lessonModelArrayList.get(oldPosition).getDurationSec()) - 10;
                totalSeconds = Constants.resumePositionMs / 1000;
                if(totalSeconds >= check || lessonModelArrayList.get(oldPosition).getCompleted().equals("1"))
                    currentVideoCompleted = 1;
            }
            // Goes through sendLogLesson, so users of type 1 send nothing here either.
            sendLogLesson(currentLessonID, currentVideoCompleted, (int)totalSeconds, oldPosition, 0);
        }
        super.onDestroy();
    }

    public void setPortraitManual(){
        // Passes the call to the player fragment when one is in the container.
        VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment) fragmentManager.findFragmentById(R.id.video_player_container);
        if (videoPlayerFragment != null) {
            videoPlayerFragment.changePortraitManual();
        }
    }

    /**
     * The thumbnail layout is hidden in both branches, even when no player exists. For type "4"
     * the controls stay on screen, double tap is turned off and the course image is loaded into
     * the activity's prova_img_video view. Any other type restores a 5-second hide timeout and
     * clears that image.
     */
    public void changeBackgroundToMp3(String lessonType){
        VideoPlayerFragment videoPlayerFragment = (VideoPlayerFragment)
                fragmentManager.findFragmentById(R.id.video_player_container);
        relativeLayoutThumbnail.setVisibility(View.GONE);
        if(lessonType.equals("4")) {
            if (videoPlayerFragment != null) {
                videoPlayerFragment.playerView.setControllerShowTimeoutMs(0);
                videoPlayerFragment.playerView.setControllerHideOnTouch(false);
                videoPlayerFragment.playerView.activateDoubleTap(false);
                videoPlayerFragment.playerView.showController();
                ImageView imageView = ((MainActivity)context).findViewById(R.id.prova_img_video);
                Picasso.get().load(thumbnailUrl).into(imageView);
                Picasso.get().load(thumbnailUrl).fit().centerCrop().into(imageView);
            }
        }else{
            if (videoPlayerFragment != null) {
                videoPlayerFragment.playerView.setControllerShowTimeoutMs(5000);
                videoPlayerFragment.playerView.setControllerHideOnTouch(true);
                videoPlayerFragment.playerView.activateDoubleTap(true);
                ImageView imageView = ((MainActivity)context).findViewById(R.id.prova_img_video);
                imageView.setImageDrawable(null);
            }
        }
    }

}
