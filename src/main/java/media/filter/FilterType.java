/*
 * Lists the selectable filters. Each constant carries a display label, a thumbnail image resource
 * id and a lookup-table drawable resource id from the generated R class. FilterManager switches on
 * these constants to build filter objects and starts with NONE as its current value.
 */
package media.filter;

import com.selraria.nongxin.cn.editvideo.R;

/**
 * 所有滤镜
 */
public enum FilterType {
    /**
     * NONE still names a lookup-table drawable, although FilterManager builds no filter object for
     * it.
     */
    NONE("原图", R.mipmap.record_filter_background_original, R.drawable.record_filter_original),
    WARM("温暖", R.mipmap.record_filter_re_03, R.drawable.record_re03_lut),
    ANTIQUE("古董", R.mipmap.record_filter_cf_19, R.drawable.record_cf19_lut),
    COOL("淡雅", R.mipmap.record_filter_fs_10, R.drawable.record_fs10_lut),
    BRANNAN("Brannan", R.mipmap.record_filter_mod_09, R.drawable.record_mod09_lut),
    FREUD("Freud", R.mipmap.record_filter_fm_10, R.drawable.record_fm10_lut),
    HEFE("鲜艳", R.mipmap.record_filter_cf_17, R.drawable.record_cf17_lut),
    HUDSON("粉嫩", R.mipmap.record_filter_fm_05, R.drawable.record_fm05_lut),
    INKWELL("黑白", R.mipmap.record_filter_bw_03, R.drawable.record_bw03_lut),
    N1977("1970", R.mipmap.record_filter_ins_02, R.drawable.record_ins02_lut),
    NASHVILLE("唯美", R.mipmap.record_filter_sf_03, R.drawable.record_sf03_lut);

    /**
     * Public fields, readable either directly or through the getters below.
     */
    public String label;
    public int thumbnailRes;
    public int lutRes;

    FilterType(String label, int thumbnailRes, int lutRes) {
        this.label = label;
        this.thumbnailRes = thumbnailRes;
        this.lutRes = lutRes;
    }

    public int getThumbnailRes() {
        return thumbnailRes;
    }

    public String getLabel() {
        return label;
    }

    public int getLutRes() {
        return lutRes;
    }
}
