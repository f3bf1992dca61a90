/*
 * Checks taking a course test in TestActivity. The test is opened from a lesson row, scored
 * against its minimum, reviewed on the answers screen, and its result handed back to MainActivity.
 * The take helper builds the activity and waits for the questions to arrive. It then taps the
 * radio button at each given position and presses Next, and returns once the result screen is
 * shown.
 */
package com.elnetro.dunlopillo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;

import com.elnetro.dunlopillo.activities.MainActivity;
import com.elnetro.dunlopillo.activities.TestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 9: a course's test taken in TestActivity, and its score against the minimum. */
@RunWith(RobolectricTestRunner.class)
public class TestTakingTest extends AppTest {

    @Test
    public void testLessonIsTakenAndThenShownAsCompleted() {
        MainActivity main = loginAs(RESELLER_3, RESELLER_3_PASSWORD);
        tap(row(main, R.id.recycler_best_courses, CourseTest.COURSE_1));
        tap(row(main, R.id.recycler_course_lessons, "Verifica: il lattice"));
        // The lesson row starts TestActivity for a result, which Robolectric records without
        // running it, so the test builds that activity itself from the recorded intent.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TestActivity.class.getName(), started.getComponent().getClassName());

        // These answers are all right for course 1's test, giving 3 of 3.
        TestActivity test = take(started, 0, 1, 0);
        assertEquals("Risposte corrette: 3 su 3", text(test, R.id.text_result_questions));
        assertEquals(test.getString(R.string.test_passed), text(test, R.id.text_test_passed_or_not));
        tap(test, R.id.button_test_completed);
        // Moving the main looper's clock on by 100 ms lets delayed work run before the answers
        // list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shows(test.findViewById(R.id.recycler_answers), "Hevea brasiliensis"));
        tap(test, R.id.image_answers_back_arrow);
        waitFor("result again", () -> test.findViewById(R.id.image_test_result_close) != null
                && test.findViewById(R.id.image_test_result_close).isShown());
        // The result shown again is not saved again.
        assertEquals(1, Proxy.sent("save-user-test").size());
        tap(test, R.id.image_test_result_close);
        assertTrue(test.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(test).getResultCode());

        // Robolectric does not deliver the result to the caller by itself, so it is handed to
        // MainActivity here, which is what makes the lesson row turn done.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        waitFor("test lesson done", () -> CourseTest.done(row(main, R.id.recycler_course_lessons, "Verifica: il lattice")));
    }

    @Test
    public void testIsPassedFromItsMinimumScoreOn() {
        MainActivity main = loginAsGuest();
        // Test 2 asks for 2 right answers of 3; the right ones are at 0, 1 and 2.
        Intent intent = new Intent(main, TestActivity.class).putExtra("testID", 2).putExtra("lessonID", 7);
        // Answers 0, 1 and 0 hit the right ones at 0 and 1 but miss the third, at 2. That is 2
        // right, exactly the minimum, so the test is passed and the button offers to show the
        // answers.
        TestActivity passed = take(intent, 0, 1, 0);
        assertEquals("Risposte corrette: 2 su 3", text(passed, R.id.text_result_questions));
        assertEquals(passed.getString(R.string.test_passed), text(passed, R.id.text_test_passed_or_not));
        assertEquals(passed.getString(R.string.show_answers), text(passed, R.id.button_test_completed));

        // The same intent is reused, and take builds a fresh activity. Answers 0, 0 and 0 get only
        // the first right, so 1 is below 2: the test fails and the button offers a retry.
        TestActivity failed = take(intent, 0, 0, 0);
        assertEquals("Risposte corrette: 1 su 3", text(failed, R.id.text_result_questions));
        assertEquals(failed.getString(R.string.test_failed), text(failed, R.id.text_test_passed_or_not));
        assertEquals(failed.getString(R.string.try_again), text(failed, R.id.button_test_completed));
    }

    /**
     * Starts TestActivity with the intent and answers each question with the answer at the given
     * position (Next stays off until one is picked); returns it on the result screen.
     */
    private static TestActivity take(Intent intent, int... choices) {
        TestActivity test = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        RadioGroup answers = test.findViewById(R.id.radioGroup_test_answers);
        // The questions come from the server, so the radio group stays empty until they arrive.
        waitFor("questions", () -> answers.getChildCount() > 0);
        for (int choice : choices) {
            // Next must be off again for each question until an answer is picked, so the helper
            // fails if a choice carries over.
            assertFalse(test.findViewById(R.id.test_next_button).isEnabled());
            tap(answers.getChildAt(choice));
            assertTrue(test.findViewById(R.id.test_next_button).isEnabled());
            tap(test, R.id.test_next_button);
        }
        // The result view may not exist before the result screen, so it is checked for null before
        // isShown.
        waitFor("result", () -> test.findViewById(R.id.text_result_questions) != null
                && test.findViewById(R.id.text_result_questions).isShown());
        return test;
    }
}
