/*
 * Plain holder for one tutorial entry: a title, body text and an asset path that
 * TutorialViewHolder opens with AssetManager.openFd.
 */
package app.tutorial;

public class TutorialItem {
    public String title;
    public String content;
    public String videoPath;

    public TutorialItem() {
    }

    public TutorialItem(String title, String content, String videoPath) {
        this.title = title;
        this.content = content;
        this.videoPath = videoPath;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public String toString() {
        return "DataItem{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", videoPath='" + videoPath + '\'' +
                '}';
    }
}
