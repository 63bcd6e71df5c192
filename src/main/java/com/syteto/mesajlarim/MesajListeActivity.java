/*
 * Shows the activity_mesaj_liste layout and nothing more; it holds no state and sets no listeners.
 */
package com.syteto.mesajlarim;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.syteto.tusba.R;

public class MesajListeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesaj_liste);
    }
}
