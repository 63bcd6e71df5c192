package com.syteto.fotograf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.syteto.tusba.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import tools.GetTokens;
import tools.JSONParser;
import tools.Tools;
import tools.Variables;

/**
 * Shows the picture taken or picked, with a description field. Sharing uploads the file to
 * URL_PICTURE_UPLOAD, registers it with URL_SEND_PHOTO and returns to the grid.
 */
public class FotoPaylasActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView foto_paylas_imageView;
    EditText foto_paylas_editText;
    Button foto_paylas_button;
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_paylas);

        // The older grid hands the path on as "imagePath"; the camera and the gallery of this
        // package leave it in Variables.PICTURE_IMAGE_PATH.
        imagePath = getIntent().getStringExtra("imagePath");
        if (imagePath == null) {
            imagePath = Variables.PICTURE_IMAGE_PATH;
        }

        foto_paylas_imageView = (ImageView) findViewById(R.id.foto_paylas_imageView);
        foto_paylas_imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        foto_paylas_editText = (EditText) findViewById(R.id.foto_paylas_editText);
        foto_paylas_button = (Button) findViewById(R.id.foto_paylas_button);
        foto_paylas_button.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        Tools.dealWithPageVisit(this, "PHOTO SHARE", "", Variables.ReferType.PHOTO_SHARE);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        final String description = foto_paylas_editText.getText().toString();
        foto_paylas_button.setEnabled(false);
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    File file = new File(imagePath);
                    String token = GetTokens.getUserToken(FotoPaylasActivity.this);
                    if (!uploadFile(Variables.URL_PICTURE_UPLOAD + token, file)) {
                        return false;
                    }
                    JSONObject jsonObject = JSONParser.getJSONFromURL(FotoPaylasActivity.this, Variables.URL_SEND_PHOTO
                            + token + "&AgencyIx=2&PhotoUrl=" + URLEncoder.encode(file.getName(), "utf-8")
                            + "&Description=" + URLEncoder.encode(description, "utf-8"));
                    return jsonObject.getJSONArray("Table").getJSONObject(0).optString("message").equals("Successful");
                } catch (Exception e) {
                    Log.e("FOTO_PAYLAS", "EXCEPTION: " + e.toString());
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean shared) {
                foto_paylas_button.setEnabled(true);
                if (shared) {
                    startActivity(new Intent(FotoPaylasActivity.this, FotoGridActivity.class));
                    finish();
                } else {
                    Tools.makeAlertDialog(FotoPaylasActivity.this, "", getResources().getString(R.string.str_hata), null, null);
                }
            }
        }.execute();
    }

    /**
     * Sends the file as a multipart/form-data POST; true when the server answers 200.
     */
    private boolean uploadFile(String strURL, File file) throws Exception {
        String boundary = "----TourPlus" + System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(strURL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream());
             FileInputStream in = new FileInputStream(file)) {
            out.writeBytes("--" + boundary + "\r\nContent-Disposition: form-data; name=\"uploaded_file\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.writeBytes("\r\n--" + boundary + "--\r\n");
        }
        int code = connection.getResponseCode();
        connection.disconnect();
        return code == HttpURLConnection.HTTP_OK;
    }
}
