/*
 * Task snapshot carrying one TimedResource, reached through getResource.
 */
package app.resource.timed;

import app.download.model.TaskSnapshot;

public interface TimedHolder extends TaskSnapshot {
    TimedResource getResource();
}
