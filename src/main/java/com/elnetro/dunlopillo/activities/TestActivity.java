package com.elnetro.dunlopillo.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.fragments.TestCompletedFragment;
import com.elnetro.dunlopillo.fragments.TestQuestionsFragment;

/**
 * Runs the test whose id comes in the "testID" extra (an Integer). It answers RESULT_OK once the
 * test was completed, which CourseDetailFragment logs as the lesson done.
 */
public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_test_container,
                    TestQuestionsFragment.newInstance(getIntent().getIntExtra("testID", 0))).commit();
        }
    }

    /**
     * The result screen is reached only by answering the last question, so leaving it (close,
     * try again or Back) ends the test as completed. Elsewhere Back works as usual: from the
     * answers it returns to the result screen.
     */
    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().findFragmentById(R.id.frame_test_container) instanceof TestCompletedFragment) {
            setResult(RESULT_OK);
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
