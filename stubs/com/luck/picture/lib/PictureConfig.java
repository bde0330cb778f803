// Stand-in for PictureSelector's PictureConfig (com.github.LuckSiege.PictureSelector 2.x): the Intent extras of its screens.
package com.luck.picture.lib;

public final class PictureConfig {
    /** ArrayList<String> of picture paths: preselected (in), chosen (out), or previewed. */
    public static final String EXTRA_SELECT_LIST = "selectList";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_THEME = "themeStyle";
}
