// Stand-in for the app wall's list, which an ad network that the app does not ship would fill:
// a plain page that says there is nothing to show.
package com.jalralin.collagemaker.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import photocollage.photoeditor.photocollageeditos.R;

/** The app wall that the result page's AppWallCard opens. */
public class FunnyAdActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funny_ad);
        findViewById(R.id.funny_ad_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
