/*
 * Two static arrays of ids, empty until set. The setters store the caller's array as given, so
 * later changes to that array show here.
 */
package app.editor.main.ui.template.banner;

/** Template ids the remote template config allows (whitelist) or hides (blacklist). */
public class TemplateFilter {
    public static String[] whitelist = new String[0];
    public static String[] blacklist = new String[0];

    public static void setWhitelist(String[] ids) {
        whitelist = ids;
    }

    public static void setBlacklist(String[] ids) {
        blacklist = ids;
    }
}
