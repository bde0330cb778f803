package cn.jalvetix.app.ncov.system.utils;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;

/**
 * UI helpers.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Whether the colour is dark, so text on it should be light.
     */
    public static boolean isColorDark(@ColorInt int color) {
        // Channels are weighted 0.299/0.587/0.114 and scaled to 0..1. White gives 1.0 and counts
        // as light. Pure red gives 0.299 and counts as dark.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /**
     * The gallery request for picking sample images from the fragment.
     */
    public static PictureSelectionModel getPictureSelector(Fragment fragment) {
        return PictureSelector.create(fragment).openGallery();
    }
}
