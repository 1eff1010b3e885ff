/*
 * Presenter on EditorModel for fonts of the current project's text clips: updateTextFonts swaps
 * each text clip's font name for the FontManager's fallback, and reloadFonts re-runs the manager's
 * font setup.
 */
package app.editor.model;

import android.text.TextUtils;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.text.TextClip;

import app.logging2.Logger;
import app.textfont.picker.FontManager;
import app.util.ProjectManager;

import java.util.List;

public class TextFontModel extends EditorModelBase{

    /**
     * Replaces the font name of each text clip with its mapped fallback name, if there is one.
     */
    public void updateTextFonts() {
        Project project = ProjectManager.getInstance().getCurrentProject();
        // With no current project or data source there is nothing to change, so the method returns
        // without effect.
        if (project == null) {
            return;
        }

        NonLinearEditingDataSource dataSource = project.getDataSource();
        if(dataSource == null){
            return;
        }

        List<Clip> clips = dataSource.getClips();
        for (Clip clip : clips) {
            // Clips of any other type are left untouched.
            if(clip instanceof TextClip){
                TextClip textClip = (TextClip) clip;
                String fontName = textClip.getFontName();
                String name = FontManager.getInstance().getFallbackFontName(fontName);
                // A null or empty fallback means there is no mapping, so the clip keeps its font;
                // each replacement is logged.
                if(!TextUtils.isEmpty(name)){
                    Logger.error("1718test", "修改字体 fontName == " + fontName + ", name == " + name);
                    textClip.setFontName(name);
                }
            }
        }
    }

    public void reloadFonts() {
        FontManager.getInstance().initFonts();
    }
}
