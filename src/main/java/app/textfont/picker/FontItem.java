/*
 * Holds one picker entry: its downloader, display font name, preview URL and font key. It also has
 * an nle name that stays null until setNleName, which FontViewHolder calls after registering a
 * downloaded file.
 */
package app.textfont.picker;

import com.belnebex.R;

public class FontItem {

    private FontDownloader downloader;

    private String nleName;

    private String fontName;

    private String picUrl;

    private String fontKey;

    public FontItem(FontDownloader downloader, String fontName, String picUrl, String fontKey) {
        this.downloader = downloader;
        this.fontName = fontName;
        this.picUrl = picUrl;
        this.fontKey = fontKey;
    }

    public FontDownloader getDownloader() {
        return downloader;
    }

    public String getNleName() {
        return nleName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * The name "default" uses the bundled drawable; any other name is resolved by FontPreset
     * through FontManager.
     */
    public int getIconRes() {
        if ("default".equals(fontName)) {
            return R.drawable.font_default;
        }
        return FontManager.getInstance().getFontType(fontName);
    }

    public String getFontKey() {
        return fontKey;
    }

    public String getFontName() {
        return fontName;
    }

    public void setNleName(String nleName) {
        this.nleName = nleName;
    }
}
