// Stand-in for PictureSelector's PictureSelectionModel (com.github.LuckSiege.PictureSelector 2.x): the gallery request.
package com.luck.picture.lib;

import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final PictureSelector selector;
    private List<LocalMedia> selection = new ArrayList<>();

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    /** Pictures shown as already chosen. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> medias) {
        selection = medias;
        return this;
    }

    /** Opens the gallery; the choice comes back to the fragment's onActivityResult. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(selector.fragment.getActivity(), PictureSelectorActivity.class);
        intent.putStringArrayListExtra(PictureConfig.EXTRA_SELECT_LIST, PictureSelector.toPaths(selection));
        intent.putExtra(PictureConfig.EXTRA_THEME, selector.themeStyle);
        selector.fragment.startActivityForResult(intent, requestCode);
    }
}
