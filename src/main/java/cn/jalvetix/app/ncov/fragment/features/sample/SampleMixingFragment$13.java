package cn.jalvetix.app.ncov.fragment.features.sample;

/**
 * Owner of the Bluetooth read callback SampleMixingFragment$13$1: the fragment whose fields it fills.
 */
class SampleMixingFragment$13 {
    /**
     * The callback fills this fragment's fields, so this must be set first.
     */
    SampleMixingFragment fragment;
}
