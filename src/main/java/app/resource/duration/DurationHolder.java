/*
 * Task snapshot carrying one DurationResource, reached through getResource.
 */
package app.resource.duration;

import app.download.model.TaskSnapshot;

public interface DurationHolder extends TaskSnapshot {
    DurationResource getResource();
}
