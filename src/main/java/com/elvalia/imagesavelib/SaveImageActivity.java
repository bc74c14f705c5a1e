/*
 * Builds the whole screen in code with no layout resource: a vertical LinearLayout whose image
 * takes the leftover height above the folder text and two buttons. The saved file's path arrives
 * in the starting Intent and is kept in imagePath. It is decoded once for display and handed to
 * share as a FileProvider Uri.
 */
package com.elvalia.imagesavelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The screen shown after a save: the saved image, the folder it is in, Share (ACTION_SEND of the
 * image) and Back. Extras: "imagePath" (the saved file) and "folder" (shown). Back returns
 * RESULT_OK to the editor (request 1522).
 */
public class SaveImageActivity extends Activity {

    public static final String AUTHORITY_SUFFIX = ".fileprovider";

    public String imagePath;
    public ImageView imageView;
    public TextView folderText;
    public Button shareButton, backButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        imagePath = intent.getStringExtra("imagePath");
        String folder = intent.getStringExtra("folder");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        if (imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and height, a quarter of the pixels, which is lighter on
            // memory for a preview; a failed decode just leaves the view empty.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            if (bitmap != null)
                imageView.setImageBitmap(bitmap);
        }
        // Height 0 with weight 1 gives the image all the vertical space the text and buttons don't
        // use.
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        folderText = new TextView(this);
        folderText.setText(folder != null ? folder : "");
        root.addView(folderText);

        shareButton = new Button(this);
        shareButton.setText("Share");
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        root.addView(shareButton);

        backButton = new Button(this);
        backButton.setText("Back");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(backButton);

        setContentView(root);
        // Set up front, so every way of closing, the Back button or system back, reports
        // RESULT_OK.
        setResult(RESULT_OK);
    }

    public void share() {
        if (imagePath == null)
            return;
        // The authority is the package name plus ".fileprovider", so it must match the
        // FileProvider authority the app declares.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + AUTHORITY_SUFFIX, new File(imagePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the app chosen from the chooser read access to this one Uri.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share"));
    }
}
