/*
 * Implemented by stores that can fill themselves using a Context; InstallerHelper calls install
 * only on such stores.
 */
package app.resource.installer;

import android.content.Context;

public interface Installable {

    void install(Context context);

}
