// Stand-in for PictureSelector (com.github.LuckSiege.PictureSelector 2.x): opens the gallery and preview screens for a Fragment.
package com.luck.picture.lib;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    final Fragment fragment;
    int themeStyle;

    private PictureSelector(Fragment fragment) {
        this.fragment = fragment;
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment);
    }

    public PictureSelector themeStyle(int styleRes) {
        themeStyle = styleRes;
        return this;
    }

    /** Picks images from the device gallery (PictureSelectorActivity). */
    public PictureSelectionModel openGallery() {
        return new PictureSelectionModel(this);
    }

    public void openExternalPreview(int position, List<LocalMedia> medias) {
        Intent intent = new Intent(fragment.getActivity(), PictureExternalPreviewActivity.class);
        intent.putStringArrayListExtra(PictureConfig.EXTRA_SELECT_LIST, toPaths(medias));
        intent.putExtra(PictureConfig.EXTRA_POSITION, position);
        intent.putExtra(PictureConfig.EXTRA_THEME, themeStyle);
        fragment.startActivity(intent);
    }

    /** The pictures chosen in PictureSelectorActivity, as a new list. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        // Each returned LocalMedia holds only its path, while the library's results also carry
        // details such as media type and size.
        List<LocalMedia> medias = new ArrayList<>();
        for (String path : data.getStringArrayListExtra(PictureConfig.EXTRA_SELECT_LIST)) {
            LocalMedia media = new LocalMedia();
            media.setPath(path);
            medias.add(media);
        }
        return medias;
    }

    static ArrayList<String> toPaths(List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getPath());
        }
        return paths;
    }
}
