/*
 * Shows a contact screen with a fixed header title and two numbers read from string resources, and
 * records a page visit each time it resumes. The back button closes the screen directly when a
 * connection is available and otherwise goes through onBackPressed.
 */
package com.syteto.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syteto.tusba.R;

import tools.Tools;
import tools.Variables;

public class WhatsAppActivity extends AppCompatActivity {

    ImageView message_button_back;
    TextView message_text_header, whatsapp_number, whatsapp_number_second, whatsapp_number_third;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_app);

        initialize();
    }

    @Override
    protected void onResume() {
        // Records the visit before super.onResume, on every return to the screen and not only on
        // first creation.
        Tools.dealWithPageVisit(WhatsAppActivity.this, "TELEGRAM", "", Variables.ReferType.TELEGRAM);

        super.onResume();
    }

    private void initialize() {
        message_text_header = (TextView) findViewById(R.id.message_text_header);
        message_text_header.setText("Telegram");

        whatsapp_number_second = (TextView) findViewById(R.id.whatsapp_number_second);
        whatsapp_number_second.setText(getResources().getString(R.string.whatsapp_number_second));

        whatsapp_number_third = (TextView) findViewById(R.id.whatsapp_number_third);
        whatsapp_number_third.setText(getResources().getString(R.string.whatsapp_number_third));

        message_button_back = (ImageView) findViewById(R.id.message_button_back);
        message_button_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.checkInternetConnection(WhatsAppActivity.this)) {
                    finish();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    private void sendMessage() {
        // Builds a plain-text share intent with fixed text aimed at a single app package;
        // startActivity throws ActivityNotFoundException when no activity in that package handles
        // it.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        sendIntent.setType("text/plain");
        sendIntent.setPackage("com.whatsapp");
        startActivity(sendIntent);
    }
}
