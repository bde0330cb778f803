// Stand-in for Baidu OCR's camera screen (com.baidu.ocr ui): "takes" the picture file named by the system property ocr.camera.picture.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Copies the supplied picture to the extra "outputFilePath" and returns RESULT_OK with the
 * request's "contentType"; with no picture supplied (or a failed copy) it returns RESULT_CANCELED.
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String picture = System.getProperty("ocr.camera.picture");
        if (picture != null) {
            try {
                Files.copy(new File(picture).toPath(), new File(getIntent().getStringExtra("outputFilePath")).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
                setResult(RESULT_OK, new Intent().putExtra("contentType", getIntent().getStringExtra("contentType")));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
