// Stand-in beside room-runtime 2.6.1: the generated DAOs name a deletion adapter that Room itself
// calls EntityDeletionOrUpdateAdapter; this is that class under the DAOs' name.
package androidx.room;

public abstract class EntityDeletionAdapter<T> extends EntityDeletionOrUpdateAdapter<T> {
    public EntityDeletionAdapter(RoomDatabase database) {
        super(database);
    }
}
