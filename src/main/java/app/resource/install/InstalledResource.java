/*
 * A read-only view of an installed group record, which ResourceInstaller.createResource turns into
 * a store resource; setName is its only setter.
 */
package app.resource.install;

/**
 * An installed resource group as stored in resource_group_config (see ResourceGroupConfig).
 */
public interface InstalledResource {
    String getName();

    String getExtra();

    String getFsVersion();

    String getSlug();

    String getSourceData();

    int getLevel();

    String getPath();

    int getSource();

    int getType();

    void setName(String key);
}
