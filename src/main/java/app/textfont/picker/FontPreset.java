/*
 * Catalogs the font files the picker knows, each with a display font name, a three-digit code
 * string, a preview drawable and a built-in flag. The static lookups scan the constants in
 * declaration order with case-insensitive matching and fall back to RobotoRegular's value when
 * nothing matches, so they never return null. The built-in file names feed TextFontJob, which uses
 * them to keep stored built-in fonts out of the listed entries.
 */
package app.textfont.picker;

import com.belnebex.R;

import java.util.ArrayList;

public enum FontPreset {

    /**
     * Fallback for every static lookup below; note the constructor takes code before resId, so
     * each entry reads file, name, code, drawable, built-in flag.
     */
    RobotoRegular("Roboto-Regular.ttf", "Roboto-Regular", "201", R.drawable.roboto_thin, true),
    NotoSansCJKtcLight("NotoSansCJKtc-Light.otf", "NotoSansCJKtc-Light", "202", R.drawable.noto_sans_cjk_tc_light, true),
    NotoSansCJKRegular("NotoSansCJK-Regular.ttc", "NotoSansCJK-Regular", "203", R.drawable.noto_sans_regular, true),
    NotoNaskhArabicBold("NotoNaskhArabic-Bold.ttf", "NotoNaskhArabic-Bold", "204", R.drawable.noto_naskh_arabic, true),
    NotoSansDevanagariUIRegular("NotoSansDevanagariUI-Regular.ttf", "NotoSansDevanagariUI-Regular", "205", R.drawable.noto_sans_devanagari_ui_regular, true),
    /**
     * Shares font name and code "205" with the .ttf entry above, so name-based lookup always stops
     * at the .ttf constant, while file-name lookups tell the two apart by extension.
     */
    NotoSansDevanagariUIRegularOtf("NotoSansDevanagariUI-Regular.otf", "NotoSansDevanagariUI-Regular", "205", R.drawable.noto_sans_devanagari_ui_regular, true),
    NotoSansThaiRegular("NotoSansThai-Regular.ttf", "NotoSansThai-Regular", "206", R.drawable.noto_sans_thai_regular, true),
    /**
     * From here on builtIn is false, so getBuiltInFileNames leaves these entries out.
     */
    IMFePIit28P("IMFePIit28P.ttf", "IMFePIit28P", "301", R.drawable.imfe_plit_28p, false),
    IMFePIrm28P("IMFePIrm28P.ttf", "IMFePIrm28P", "302", R.drawable.imfe_plrm_28, false),
    LeckerliOneRegular("LeckerliOne-Regular.otf", "LeckerliOne-Regular", "303", R.drawable.leckerli_one_regular, false),
    OpenSansBold("OpenSans-Bold.ttf", "OpenSans-Bold", "304", R.drawable.open_sens_bold, false),
    OpenSansBoldItalic("OpenSans-BoldItalic.ttf", "OpenSans-BoldItalic", "305", R.drawable.open_sens_bolditalic, false),
    OpenSansItalic("OpenSans-Italic.ttf", "OpenSans-Italic", "306", R.drawable.open_sens_italic, false),
    OpenSansRegular("OpenSans-Regular.ttf", "OpenSans-Regular", "307", R.drawable.open_sens_regular, false),
    YellowtailRegular("Yellowtail-Regular.otf", "Yellowtail-Regular", "308", R.drawable.yellowtail_regular, false),
    ZCOOLXiaoWeiRegular("ZCOOLXiaoWei-Regular.ttf", "ZCOOLXiaoWei-Regular", "354", R.drawable.zcool_xiao_wei_regular, false),
    ZCOOLQingKeHuangYouRegular("ZCOOLQingKeHuangYou-Regular.ttf", "ZCOOLQingKeHuangYou-Regular", "355", R.drawable.zcool_qing_ke_huangyou_regular, false),
    ZCOOLKuaiLeRegular("ZCOOLKuaiLe-Regular.ttf", "ZCOOLKuaiLe-Regular", "356", R.drawable.zcool_kuai_le_regular, false),
    RalewayMedium("Raleway-Medium.ttf", "Raleway-Medium", "358", R.drawable.raleway_medium, false),
    MaShanZhengRegular("MaShanZheng-Regular.ttf", "MaShanZheng-Regular", "359", R.drawable.ma_shan_zheng_regular, false),
    LongCangRegular("LongCang-Regular.ttf", "LongCang-Regular", "360", R.drawable.long_cang_regular, false),
    LiuJianMaoCaoRegular("LiuJianMaoCao-Regular.ttf", "LiuJianMaoCao-Regular", "361", R.drawable.liu_jian_mao_cao_regular, false),
    IMFeGPrm28P("IMFeGPrm28P.ttf", "IMFeGPrm28P", "362", R.drawable.imfe_gprm_28p, false);

    public String fileName;
    public String fontName;
    public int resId;
    public String code;
    public boolean builtIn;

    FontPreset(String fileName, String fontName, String code, int resId, boolean builtIn) {
        this.fileName = fileName;
        this.fontName = fontName;
        this.code = code;
        this.resId = resId;
        this.builtIn = builtIn;
    }

    /**
     * Returns the first match in declaration order, e.g. "opensans-bold" gives OpenSansBold's
     * drawable; an unknown name, or null (equalsIgnoreCase(null) is false), yields Roboto's
     * preview.
     */
    public static int getResIdByName(String fontName) {
        for (FontPreset preset : values()) {
            if (preset.fontName.equalsIgnoreCase(fontName)) {
                return preset.resId;
            }
        }
        return RobotoRegular.resId;
    }

    /**
     * Matches the whole file name including extension: "NotoSansDevanagariUI-Regular.otf" and the
     * .ttf both give "205", but "OpenSans-Bold" without ".ttf" falls back to "201".
     */
    public static String getCodeByFileName(String fileName) {
        for (FontPreset preset : values()) {
            if (preset.fileName.equalsIgnoreCase(fileName)) {
                return preset.code;
            }
        }
        return RobotoRegular.code;
    }

    /**
     * Same scan as getCodeByFileName but returns the display name; unknown files map to
     * "Roboto-Regular".
     */
    public static String getFontNameByFileName(String fileName) {
        for (FontPreset preset : values()) {
            if (preset.fileName.equalsIgnoreCase(fileName)) {
                return preset.fontName;
            }
        }
        return RobotoRegular.fontName;
    }

    /**
     * Builds a new list on each call, so callers may change it; seven constants are flagged built
     * in, within the initial capacity of 10.
     */
    public static ArrayList<String> getBuiltInFileNames() {
        ArrayList<String> names = new ArrayList<>(10);
        for (FontPreset preset : values()) {
            if (preset.builtIn) {
                names.add(preset.fileName);
            }
        }

        return names;
    }

    public String getFontName() {
        return fontName;
    }
}
