// Stand-in for PictureSelector's preview screen (com.github.LuckSiege.PictureSelector 2.x): shows one picture, from a file or an http(s) address.
package com.luck.picture.lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class PictureExternalPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(PictureConfig.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        final ImageView imageView = new ImageView(this);
        setContentView(imageView);
        // Shows only the picture at the given position in a plain ImageView, unlike the library's
        // preview, which pages through the whole list.
        final String path = getIntent().getStringArrayListExtra(PictureConfig.EXTRA_SELECT_LIST)
                .get(getIntent().getIntExtra(PictureConfig.EXTRA_POSITION, 0));
        if (path.startsWith("http://") || path.startsWith("https://")) {
            new Thread(() -> {
                try (InputStream in = new URL(path).openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    runOnUiThread(() -> imageView.setImageBitmap(bitmap));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }).start();
        } else {
            imageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
