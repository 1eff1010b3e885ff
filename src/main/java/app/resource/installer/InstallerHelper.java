/*
 * Runs install on a TaskStore only when it also implements Installable, so ResourceInstallTask can
 * pass any store; a null store fails the instanceof test and is ignored.
 */
package app.resource.installer;

import android.content.Context;

import app.download.model.TaskStore;

public final class InstallerHelper {

    public static void installIfInstaller(Context context, TaskStore store) {
        if(store instanceof Installable) {
            ((Installable)store).install(context);
        }
    }

}
