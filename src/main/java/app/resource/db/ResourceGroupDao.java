/*
 * Data-access contract for resource group rows. The queries come from the subclass, and
 * createGroup() is the only concrete method. It fills a new ResourceGroupConfig from its
 * arguments, stamps createTime with the current clock, writes it through upsertGroups() and
 * returns the object, or null if the write fails.
 */
package app.resource.db;

import java.util.List;

public abstract class ResourceGroupDao {
    public abstract void upsertGroups(ResourceGroupConfig... configs);

    public abstract void deleteGroups(ResourceGroupConfig... configs);

    public abstract List<ResourceGroupConfig> getGroupsByType(int type);

    /**
     * Deletes only rows that match type, groupId and slug together, and returns how many were
     * removed.
     */
    public abstract int  deleteGroup(int type, String groupId, String slug);

    /**
     * Unlike updatePurchaseId, this limits the update to rows of one type.
     */
    public abstract int updateSlug(String slug, String groupId, int type);

    /** Sets the purchase id (kept in slug) of every group with this id, whatever its type. */
    public abstract int updatePurchaseId(String slug, String groupId);

    public ResourceGroupConfig createGroup(
            int type,
            String groupId,
            int level,
            String path,
            int source,
            String sourceDataJson,
            String downloadUser,
            String extra,
            String fsVersion,
            String slug
    ) {
        ResourceGroupConfig groupConfig = new ResourceGroupConfig();
        groupConfig.type = type;
        groupConfig.groupId = groupId;
        groupConfig.level = level;
        groupConfig.path = path;
        groupConfig.source = source;
        groupConfig.sourceData = sourceDataJson;
        groupConfig.downloadUser = downloadUser;
        groupConfig.createTime = System.currentTimeMillis();
        groupConfig.extra = extra;
        groupConfig.fsVersion = fsVersion;
        groupConfig.slug = slug;

        // Any exception from the write becomes a null return, so callers must check for null. pid
        // on the returned object stays 0 because the key the database assigns is never read back.
        try {
            upsertGroups(groupConfig);
            return groupConfig;
        } catch (Exception e) {
            return null;
        }
    }
}
