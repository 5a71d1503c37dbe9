/*
 * Shows no layout: onCreate copies every extra of its intent onto an intent for MainActivity,
 * starts that intent only when extras exist, and finishes in every case.
 */
package com.jalralin.collagemaker.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralin.baseutils.file.Logger;

/**
 * Invisible hop between the share entries and the app: it hands the shared pictures and the
 * function to open (EXTRA_KEY_MODE) on to the main screen, which starts that function, and
 * closes at once.
 */
public class DummyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Logger.debug("DummyActivity", "onCreate, intent=" + intent);
        if (intent != null && intent.getExtras() != null) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            mainIntent.putExtras(intent.getExtras());
            // CLEAR_TOP finishes any screens above a main screen already in the task.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
        }
        // Runs with or without extras, so this activity never stays on screen.
        finish();
    }
}
