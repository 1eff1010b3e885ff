/*
 * Adapts a resource entry into the paths and file URLs the motion UI uses. Identity rests on the
 * XML path, which is the data path joined with the entry's item and a .xml suffix. Because equals
 * and hashCode both use that path, two wrappers whose entries resolve to the same XML file count
 * as one item.
 */
package resource.motion;

import app.resource.category.ResourceEntry;

import java.io.File;
import java.util.Objects;

public class MotionItem {

    public final ResourceEntry resource;

    public MotionItem(ResourceEntry resource) {
        this.resource = resource;
    }

    public String getXmlPath() {
        return resource.getDataPath() + File.separator + resource.getItem() + ".xml";
    }

    public String getGroupId() {
        return resource.getGroupId();
    }

    public String getFileUrl() {
        return "file:///" + resource.getThirdPath();
    }

    public String getItemName() {

        return resource.getSecondPath();
    }

    public String getFolderUrl() {
        return "file:///" + resource.getName();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        // Two items are equal when their XML paths are equal.
        return getXmlPath().equals(((MotionItem) obj).getXmlPath());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getXmlPath());
    }
}
