/*
 * Shows the activity_yorum_sil layout and does nothing else, with no state or handlers.
 */
package com.syteto.yorum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syteto.tusba.R;

public class YorumSilActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yorum_sil);
    }
}
