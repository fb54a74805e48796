/*
 * Shows one local image file full screen. showActivity puts the path under "patch" and the title
 * under "title", and onCreate reads them back, sets the window title and has Glide load the file
 * into the bound ImageView.
 */
package com.norvetro.savefrom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

/**
 * Shows the image file given as "patch", titled "title".
 */
public class ImageViewActivity extends AppCompatActivity {

    @BindView(R.id.image_view)
    ImageView imageView;

    public static void showActivity(Context c, String path, String title) {
        Intent intent = new Intent(c, ImageViewActivity.class);
        // The key "patch" must match the one onCreate reads; the path parameter is stored under
        // it.
        intent.putExtra("patch", path);
        intent.putExtra("title", title);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        // Binding must follow setContentView, because imageView is looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setTitle(getIntent().getStringExtra("title"));
        Glide.with(this).load(Uri.parse("file://" + getIntent().getStringExtra("patch"))).into(imageView);
    }
}
