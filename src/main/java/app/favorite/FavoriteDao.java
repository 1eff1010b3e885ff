/*
 * Declares a Room lookup that returns at most one favorite row matching a user, type and id.
 */
package app.favorite;

import androidx.room.Dao;
import androidx.room.Query;

@Dao
public abstract class FavoriteDao {
    @Query("SELECT * FROM favorite WHERE user = :user AND type = :type AND id = :id LIMIT 1")
    public abstract FavoriteEntity findFavorite(String user, int type, String id);
}
