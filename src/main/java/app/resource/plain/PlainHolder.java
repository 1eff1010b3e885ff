/*
 * Task snapshot holding one PlainResource, returned by getResource.
 */
package app.resource.plain;

import app.download.model.TaskSnapshot;

public interface PlainHolder extends TaskSnapshot {
    PlainResource getResource();
}
