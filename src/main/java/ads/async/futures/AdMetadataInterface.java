/*
 * Binder interface exposing an ad's body text, call-to-action text and zzvr image list.
 */
package ads.async.futures;

import android.os.IInterface;

import java.util.List;

import net.weldelin.add.gym.internal.ads.zzvr;

public interface AdMetadataInterface extends IInterface {
    String getBody();

    String getCallToAction();

    List<zzvr> getImages();
}
