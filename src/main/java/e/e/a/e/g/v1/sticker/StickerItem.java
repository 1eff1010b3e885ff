package e.e.a.e.g.v1.sticker;

import app.resource.named.NamedResource;
import app.record.ProviderHolder;
import app.entitlement.UserManager;

public final class StickerItem {
    public final NamedResource file;

    public StickerItem(NamedResource file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public String getFileUri() {
        return "file:///" + file.getThirdPath();
    }

    public String getUrl() {
        return file.getThirdPath();
    }

    public String getPath() {
        return file.getPath();
    }

    public NamedResource getFile() {
        return file;
    }

    /**
     * Reported with the current user id and code 2; a null file is skipped.
     */
    public void reportDownload() {
        if (file == null) {
            return;
        }
        String user = String.valueOf(UserManager.getInstance().getUserId());
        ProviderHolder.getInstance().report(user, 2, file.getFirstPath());
    }
}
