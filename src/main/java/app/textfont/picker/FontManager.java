/*
 * Singleton that prepares font files and maps them to the names the native font library reports.
 * initDefaultFont runs on the IO executor: it copies built-in system fonts into the fonts
 * directory and adds the loose font files there to the font store. initFonts copies config assets,
 * initializes the native library and registers each directory entry of the fonts directory.
 * registerFontFile fills two maps between font names and file names. The per-language getters read
 * those maps, so they return null for a font not yet registered. resolveFontName and
 * isFontSupported choose or check a font by the script they detect in a text.
 */
package app.textfont.picker;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.belnebex.promovie.imovieaction.market.bean.MarketCommonBean;
import com.cydalin.jni.NativeCore;
import com.cydalin.jni.NativeFontLibrary;

import app.config.StorageDirs;
import app.core.AppContext;
import app.download.model.StickerResource;
import app.download.model.TaskRecord;
import app.download.task.ResourceDownloadManager;
import app.entitlement.UserManager;
import app.logging2.Logger;
import app.util2.FileUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FontManager {
    /**
     * Stored and returned as given; nothing here reads it.
     */
    private ArrayList<MarketCommonBean> marketBeans;

    /**
     * Map {@literal <Font Name, File Name>}
     */
    private HashMap<String, String> fontNameToFile;
    /**
     * Reverse map from file name to the font name registered for it. It is created lazily by
     * registerFontFile or getRegisteredFontName.
     */
    private HashMap<String, String> fileToFontName;

    public String getArabicFontName() {
        String fontName = FontPreset.NotoNaskhArabicBold.getFontName();
        return getRegisteredFontName(fontName);
    }

    private String getFontId(String fileName) {
        return FontPreset.getCodeByFileName(fileName);
    }

    public int getFontType(String fileName) {
        return FontPreset.getResIdByName(fileName);
    }

    /**
     * 根据字体文件名获取已注册的字体名
     *
     * @param fileName 字体文件名
     * @return 字体名
     */
    public String getRegisteredFontName(String fileName) {
        // Creating the map here lets lookups run before any registration; they then return null.
        if (fileToFontName == null) {
            fileToFontName = new HashMap<>(20);
        }
        return fileToFontName.get(fileName);
    }

    /**
     * 发现本地字体获取 fontKey
     */
    public String getFontKey(String fileName) {
        return FontPreset.getFontNameByFileName(fileName);
    }

    private String toDownloadUrl(String fileName) {
        return "https://" + fileName;
    }

    public String getThaiFontName() {
        String fontName = FontPreset.NotoSansThaiRegular.getFontName();
        return getRegisteredFontName(fontName);
    }

    private File[] listSystemFonts() {
        final ArrayList<String> fontList = FontPreset.getBuiltInFileNames();
        // Keeps only files whose names are in FontPreset's built-in list.
        FileFilter filter = pathname -> fontList.contains(pathname.getName());
        return new File("system/fonts").listFiles(filter);
    }

    private void copySystemFonts() {
        File viewFontDir = StorageDirs.fontsDir();

        File[] fonts = viewFontDir.listFiles();
        // The copy is skipped when the fonts directory holds a non-empty entry named like
        // RobotoRegular's font name, ignoring case. An empty entry with that name does not count,
        // so copying still runs.
        if (fonts != null && fonts.length > 0) {
            for (File font : fonts) {
                if (FontPreset.RobotoRegular.getFontName().equalsIgnoreCase(font.getName())) {
                    File[] files = font.listFiles();
                    if (files == null || files.length <= 0) {
                        continue;
                    }
                    return;
                }
            }
        }

        File[] systemFonts = listSystemFonts();
        for (File font : systemFonts) {
            String fromPath = font.getAbsolutePath();
            // Each system font keeps its file name inside the fonts directory.
            String targetPath = viewFontDir + File.separator + font.getName();
            FileUtils.copyFile(new File(fromPath), new File(targetPath));
        }
    }

    /**
     * 初始化默认字体
     */
    public void initDefaultFont() {
        AppContext.getInstance().getIoExecutor().execute(() -> {
            try {
                // 系统自带字体
                copySystemFonts();
                File defaultFonts = StorageDirs.fontsDir();
                // This filter checks the extension without a dot, and installLocalFonts checks
                // again with the dot. A name like fontttf passes here but is skipped there.
                String[] defaultFontPathList =
                        defaultFonts.list((dir, name) -> name.endsWith("ttf") || name.endsWith("otf") || name.endsWith("ttc"));
                if (defaultFontPathList != null && defaultFontPathList.length > 0) {
                    installLocalFonts(defaultFontPathList);
                }

                ResourceDownloadManager.getInstance().getFontStore().listAll(true);
            } catch (Exception e) {
                // Any exception stops the remaining steps and is only logged.
                Logger.error("TextFontHelper", "initDefaultFont err == " + Log.getStackTraceString(e));
            }
        });
    }

    /**
     * 初始化字体库注册
     */
    public void initFonts() {
        Context context = AppContext.getInstance().getContext();
        copyConfigFiles(context);
        NativeFontLibrary.init();

        File fontDir = StorageDirs.fontsDir();
        File[] fonts = fontDir.listFiles();
        if (fonts == null) {
            return;
        }
        for (File font : fonts) {
            // Only directory entries are registered; plain files here, such as the copied
            // Roboto.xml, are skipped.
            if (font.isDirectory()) {
                 registerFontFile(font);
            }
        }
    }

    private void copyConfigFiles(Context context) {
        // Each asset is copied only when its target file is missing. A failure on dtype.inf
        // returns before Roboto.xml is tried; a failure on Roboto.xml is ignored.
        File outFile = new File(NativeCore.getResourcePath(), "dtype.inf");
        try {
            if (!outFile.exists() || !outFile.isFile()) {
                AssetManager assetManager = context.getAssets();
                InputStream is = assetManager.open("configs/dtype.inf");
                    FileUtils.copyStream(is,outFile);
                is.close();
            }
        } catch (Exception e) {
            return;
        }

        outFile = new File(StorageDirs.fontsDir(), "Roboto.xml");
        try {
            if (!outFile.exists() || !outFile.isFile()) {
                AssetManager assetManager = context.getAssets();
                InputStream inputStream = assetManager.open("resources/fonts/Roboto.xml");
                FileUtils.copyStream(inputStream,outFile);
                inputStream.close();
            }
        } catch (Exception e) {
        }
    }

    public static FontManager getInstance() {
        return FontManagerHolder.getInstance();
    }

    private FontManager() {
    }

    /**
     * Keeps the given font when it fits the script of the text, and otherwise returns the preset
     * for that script. Scripts are checked in the order Hindi, Japanese, Korean, Chinese, Arabic,
     * Thai, and the first match wins. Example: Korean text with a Thai font returns the registered
     * NotoSansCJKRegular name. Text matching no script, with an empty font name, returns the
     * Roboto name. Empty text always gives Roboto.
     */
    public String resolveFontName(String text, String originFontName) {
        if (TextUtils.isEmpty(text)) {
            return getRobotoFontName();
        }
        if (LanguageChecker.isHindiText(text)) {
            Logger.error("1718test", "text == " + text + " is india, curFontName == " + originFontName);
            if (LanguageChecker.isHindiFont(originFontName)) {
                return originFontName;
            }
            return getInstance().getHindiFontName();
        } else if (LanguageChecker.isJapaneseText(text)) {
            Logger.error("1718test", "text == " + text + " is ja, curFontName == " + originFontName);
            if (LanguageChecker.isJapaneseFont(originFontName)) {
                return originFontName;
            }
            return getInstance().getJapaneseFontName();
        } else if (LanguageChecker.isKoreanText(text)) {
            Logger.error("1718test", "text == " + text + " is ko, curFontName == " + originFontName);
            if (LanguageChecker.isKoreanFont(originFontName)) {
                return originFontName;
            }
            return getInstance().getKoreanFontName();
        } else if (LanguageChecker.isChineseText(text)) {
            if (LanguageChecker.isChineseFont(originFontName)) {
                return originFontName;
            }
            return getInstance().getChineseFontName();
        } else if (LanguageChecker.isArabicText(text)) {
            Logger.error("1718test", "text == " + text + " is ar, curFontName == " + originFontName);
            if (LanguageChecker.isArabicFont(originFontName)) {
                return originFontName;
            }
            return getInstance().getArabicFontName();
        } else if (LanguageChecker.isThaiText(text)) {
            Logger.error("1718test", "text == " + text + " is thai, curFontName == " + originFontName);
            if (LanguageChecker.isThaiFont(originFontName)) {
                return originFontName;
            }
            return getInstance().getThaiFontName();
        }

        if (TextUtils.isEmpty(originFontName)) {
            return getInstance().getRobotoFontName();
        }

        return originFontName;
    }

    /**
     * Chinese, Japanese and Korean all resolve to the same NotoSansCJKRegular preset.
     */
    public String getChineseFontName() {
        String fontName = FontPreset.NotoSansCJKRegular.getFontName();
        return getRegisteredFontName(fontName);
    }

    public String getRobotoFontName() {
        String fontName = FontPreset.RobotoRegular.getFontName();
        return getRegisteredFontName(fontName);
    }

    public String getJapaneseFontName() {
        String fontName = FontPreset.NotoSansCJKRegular.getFontName();
        return getRegisteredFontName(fontName);
    }

    public String getKoreanFontName() {
        String fontName = FontPreset.NotoSansCJKRegular.getFontName();
        return getRegisteredFontName(fontName);
    }

    public String getFallbackFontName(String fileName) {
        // Returns null when the argument is already a key of fontNameToFile, meaning a font name
        // registered to some file. Otherwise it returns the registered Roboto name.
        if (fontNameToFile.get(fileName) != null) {
            return null;
        }
        String fontName = FontPreset.RobotoRegular.getFontName();
        return getRegisteredFontName(fontName);
    }

    public String getHindiFontName() {
        String fontName = FontPreset.NotoSansDevanagariUIRegular.getFontName();
        return getRegisteredFontName(fontName);
    }

    /**
    * 拷贝默认字体到目标路径下
     *
     * @param defaultFontFileList 默认字体文件列表
    */
    private void installLocalFonts(String[] defaultFontFileList) {
        if (defaultFontFileList == null) {
            return;
        }
        Logger.error("1718test", "copy size == " + defaultFontFileList.length);
        for (String file : defaultFontFileList) {
            Logger.error("1718test", "installLocalFont path == " + file);
            // For each font file, a task record is built and the file is added to the store. The
            // source is deleted only when the store returns a resource, so a failed add leaves the
            // file in the fonts directory.
            if (file.endsWith(".ttf") || file.endsWith(".otf") || file.endsWith(".ttc")) {
                File source = new File(StorageDirs.fontsDir(), file);
                TaskRecord request = buildFontDescriptor(source.getName());
                StickerResource sticker = ResourceDownloadManager.getInstance().getFontStore().addTask(source, null, request);
                if (sticker != null) {
                    FileUtils.deleteQuietly(source);
                }
            }
        }
    }

    /**
     * 生成字体 描述文件
     *
     * @param fontName 字体名例如：Roboto，Roboto-Italic
     * @return 字体下载请求
     */
    private TaskRecord buildFontDescriptor(String fontName) {
        // One file name drives the id, URL and onlyKey. onlyKey is passed both as the name and as
        // the last key argument, and the version is fixed at 1.0.0.
        String fontId = getFontId(fontName);
        String url = toDownloadUrl(fontName);
        String onlyKey = getFontKey(fontName);
        Logger.error("1718test", "fontName == " + fontName + ", id == " + fontId + ", onlyKey == " + onlyKey);
        String authCode = String.valueOf(UserManager.getInstance().getUserId());
        return ResourceDownloadManager.getInstance().getFontStore()
                .createTask(
                        fontId,
                        1,
                        url,
                        null,
                        onlyKey,
                        1,
                        null,
                        authCode,
                        null,
                        "1.0.0",
                        onlyKey);
    }

    /**
     * Null when the store has no entry for onlyKey.
     */
    public File getFontFile(String onlyKey) {
        StickerResource sticker = ResourceDownloadManager.getInstance().getFontStore().findByName(onlyKey);
        if (sticker != null) {
            return new File(sticker.getPath());
        }
        return null;
    }

    public ArrayList<MarketCommonBean> getMarketBeans() {
        return marketBeans;
    }

    public void setMarketBeans(ArrayList<MarketCommonBean> marketBeans) {
        this.marketBeans = marketBeans;
    }

    /**
     * 注册字体
     *
     * @return FontName or null
     */
    public String registerFontFile(File file) {
        if (file == null) {
            return null;
        }
        String fontName;
        // Adds the file's fonts to the native library, then walks the library's font list by
        // index. The first name not yet mapped to a file is claimed: both maps are updated and the
        // name is returned. Example: the library lists A and B, and A already belongs to another
        // file, so B is mapped to this file. If every name is taken, the name stored earlier for
        // this file name is returned, possibly null.
        NativeFontLibrary.addFonts(file.getAbsolutePath());
        int nCount = NativeFontLibrary.getFontCount();
        if (fontNameToFile == null) {
            fontNameToFile = new HashMap<>(20);
        }
        if (fileToFontName == null) {
            fileToFontName = new HashMap<>(20);
        }
        for (int i = 0; i < nCount; i++) {
            fontName = NativeFontLibrary.getFontName(i);
            if (fontNameToFile.get(fontName) != null) {
                continue;
            }
            fontNameToFile.put(fontName, file.getName());
            fileToFontName.put(file.getName(), fontName);
            return fontName;
        }
        return fileToFontName.get(file.getName());
    }

    /**
     * 字体是否支持显示文本
     *
     * @param text     文本
     * @param fontName 字体名
     * @return 是否支持
     */
    public boolean isFontSupported(String text, String fontName) {
        // Empty text, an empty font name, or "default" in any case counts as supported. Otherwise
        // the same script order as resolveFontName decides, and text of no listed script accepts
        // any font.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(fontName) || "default".equalsIgnoreCase(fontName)) {
            return true;
        }
        if (LanguageChecker.isHindiText(text)) {
            return LanguageChecker.isHindiFont(fontName);
        } else if (LanguageChecker.isJapaneseText(text)) {
            return LanguageChecker.isJapaneseFont(fontName);
        } else if (LanguageChecker.isKoreanText(text)) {
            return LanguageChecker.isKoreanFont(fontName);
        } else if (LanguageChecker.isChineseText(text)) {
            return LanguageChecker.isChineseFont(fontName);
        } else if (LanguageChecker.isArabicText(text)) {
            return LanguageChecker.isArabicFont(fontName);
        } else if (LanguageChecker.isThaiText(text)) {
            return LanguageChecker.isThaiFont(fontName);
        }
        return true;
    }

    /**
     * Holder idiom: the instance is created when this nested class is first loaded, on the first
     * getInstance call. JVM class initialization runs that exactly once.
     */
    private static class FontManagerHolder {

        private static FontManager instance = null;

        static {
            instance = new FontManager();
        }

        static FontManager getInstance() {
            return instance;
        }
    }
}
