/*
 * Holds one installed resource group as a row of resource_group_config and exposes it through the
 * InstalledResource getters. getName() returns groupId, while setName() writes slug and logs the
 * slug before and after the change.
 */
package app.resource.db;

import app.logging2.Logger;

import app.resource.install.InstalledResource;

public class ResourceGroupConfig implements InstalledResource{

    /**
     * Row key; the insert binds it through nullif(?, 0), so a pid of 0 is stored as NULL.
     */
    public long pid;

    public int type;

    public String groupId;

    public int level;

    public String path;

    public int source;

    public String sourceData;

    public String downloadUser;

    public long createTime;

    public String extra;

    public int version;

    public String fsVersion;

    public String slug;

    public ResourceGroupConfig(){
    }

    @Override
    public String getName() {
        return groupId;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    @Override
    public String getFsVersion() {
        return fsVersion;
    }

    @Override
    public String getSlug() {
        return slug;
    }

    @Override
    public String getSourceData() {
        return sourceData;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public String getPath() {
        return path;
    }

    @Override
    public int getSource() {
        return source;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setName(String key) {
        Logger.error("1718test", "setOnlyKey start == "+this.slug);
        this.slug = key;
        Logger.error("1718test", "setOnlyKey end == "+this.slug);
    }
}
