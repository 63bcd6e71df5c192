package com.syteto.fotograf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

import tools.Variables;

/**
 * Takes a picture with the device's camera into Variables.PICTURE_PATH and hands it on to
 * FotoPaylasActivity. Without a picture it goes back to the grid.
 */
public class KameraActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File folder = new File(Variables.PICTURE_PATH);
        folder.mkdirs();
        Variables.PICTURE_NAME = "IMG_" + System.currentTimeMillis() + ".jpg";
        Variables.KAMERA_URI = Uri.fromFile(new File(folder, Variables.PICTURE_NAME));

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Variables.KAMERA_URI);
        startActivityForResult(cameraIntent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
            Variables.IS_FROM_KAMERA = true;
            Variables.PICTURE_IMAGE_PATH = Variables.KAMERA_URI.getPath();
            startActivity(new Intent(this, FotoPaylasActivity.class));
        } else {
            startActivity(new Intent(this, FotoGridActivity.class));
        }
        finish();
    }
}
