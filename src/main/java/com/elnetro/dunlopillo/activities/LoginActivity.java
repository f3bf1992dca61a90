package com.elnetro.dunlopillo.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elnetro.dunlopillo.R;
import com.elnetro.dunlopillo.fragments.LoginChoseUserFragment;

/**
 * Launcher: shows the login choice. The login fragments start MainActivity and finish this one.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Snackbar anchor of the login fragments.
     */
    public View linearLoginRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        linearLoginRoot = findViewById(R.id.linear_login_root);
        // After a recreation the fragment manager restores the fragment it held.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_login_container, new LoginChoseUserFragment()).commit();
        }
    }
}
