/*
 * A TaskSnapshot that also exposes a ResourceEntry; ResourceIndexProvider.findByName returns this
 * type.
 */
package app.resource.model;

import app.download.model.TaskSnapshot;

public interface ResourceIndex extends TaskSnapshot {

    ResourceEntry getEntry();

}
