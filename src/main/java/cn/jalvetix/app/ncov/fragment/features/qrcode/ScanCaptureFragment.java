/*
 * Opens the camera when its views are created, shows the preview on a surface, and asks for
 * exactly one preview frame. That frame is decoded as a QR code with ZXing, the outcome is handed
 * back to the opening page as an intent result, and the page then closes itself. The camera handle
 * is held in a field shared by the preview, the torch toggle and teardown, and is released when
 * the view is destroyed.
 */
package cn.jalvetix.app.ncov.fragment.features.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import cn.jalvetix.app.ncov.R;
import cn.jalvetix.app.ncov.system.core.BaseFragment;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.enums.CoreAnim;
import com.xuexiang.xui.widget.actionbar.TitleBar;

import java.io.IOException;

/**
 * Decodes a QR code from a camera preview frame and returns it to the opener: "result_type" 1 with
 * "result_data", or 2 when the frame holds no readable code.
 */
@Page(name = "扫码", anim = CoreAnim.none)
public class ScanCaptureFragment extends BaseFragment {

    AppCompatImageView ivack;

    private Camera camera;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan_capture;
    }

    @Override
    protected TitleBar createTitleBar() {
        return null;
    }

    @Override
    protected void initViews() {
        // With no argument, Camera.open() opens the first back-facing camera; the handle stays
        // open until onDestroyView.
        camera = Camera.open();
        SurfaceView surfaceView = getView().findViewById(R.id.surface_view);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                try {
                    // The preview can only be attached once the surface exists, which is why this
                    // waits for surfaceCreated instead of running right after opening.
                    camera.setPreviewDisplay(holder);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
            }
        });
        // A one-shot callback delivers a single frame, so the scan ends on the first frame: one
        // without a readable code still closes the page with result_type 2.
        camera.setOneShotPreviewCallback((data, c) -> onPreviewFrame(data));
        camera.startPreview();
    }

    @Override
    protected void initListeners() {
        ivack.setOnClickListener(v -> popToBack());
    }

    private void onPreviewFrame(byte[] data) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Reads the whole preview frame as a luminance plane, with no crop and no mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Intent intent = new Intent();
        try {
            // HybridBinarizer turns the grey plane into black and white before QRCodeReader looks
            // for a code; a missing or damaged code raises ReaderException.
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            intent.putExtra("result_type", 1);
            intent.putExtra("result_data", text);
        } catch (ReaderException e) {
            intent.putExtra("result_type", 2);
        }
        // RESULT_OK is sent in both cases, so the opener has to check result_type to tell a
        // decoded code from a miss.
        setFragmentResult(Activity.RESULT_OK, intent);
        popToBack();
    }

    /**
     * Switches the torch on or off.
     */
    void onClickFlashLight(View view) {
        Camera.Parameters parameters = camera.getParameters();
        // The current mode decides the toggle: torch switches off, and any other mode, including a
        // null one, switches the torch on.
        if (Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        }
        camera.setParameters(parameters);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The preview is stopped before release, and the camera is freed here so that other apps
        // and later scans can open it.
        camera.stopPreview();
        camera.release();
    }
}
