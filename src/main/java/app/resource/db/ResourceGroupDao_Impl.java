package app.resource.db;

import android.database.Cursor;

import c.s.j_2;
import c.s.m_2;
import c.s.p_2;
import c.s.s.b_2;
import c.s.s.c_2;
import c.u.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Every write here runs between c() and f(). l() is reached only when the statement returns
 * normally, and f() sits in finally so it runs on both paths.
 */
public final class ResourceGroupDao_Impl extends ResourceGroupDao {
  public final j_2 __db;

  public final c.s.c_2<ResourceGroupConfig> __insertionAdapterOfResourceGroupConfig;

  public final c.s.b_2<ResourceGroupConfig> __deletionAdapterOfResourceGroupConfig;

  public final p_2 __deleteStatementAdapterOfResourceGroupConfigAndString;

  public final p_2 __preparedStmtOfUpdateSlug;

  public ResourceGroupDao_Impl(j_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfResourceGroupConfig = new c.s.c_2<ResourceGroupConfig>(__db) {
      @Override
      public String d() {
        // A pid of 0 is bound as NULL through nullif, so fresh objects never write a literal 0
        // key. A nonzero pid that conflicts with an existing row replaces that row instead of
        // failing.
        return "INSERT OR REPLACE INTO `resource_group_config` (`pid`,`type`,`id`,`level`,`path`,`source`,`source_data`,`download_user`,`create_time`,`extra`,`version`,`fs_version`,`slug`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void a(f_2 statement, ResourceGroupConfig value) {
        // Bind positions 1 to 13 must follow the column list in the SQL above. Adding or
        // reordering a column means renumbering every bind below.
        statement.c(1, value.pid);
        statement.c(2, value.type);
        // Null strings take the e() path instead of a(). Keep this split for every nullable
        // column.
        if (value.groupId == null) {
          statement.e(3);
        } else {
          statement.a(3, value.groupId);
        }
        statement.c(4, value.level);
        if (value.path == null) {
          statement.e(5);
        } else {
          statement.a(5, value.path);
        }
        statement.c(6, value.source);
        if (value.sourceData == null) {
          statement.e(7);
        } else {
          statement.a(7, value.sourceData);
        }
        if (value.downloadUser == null) {
          statement.e(8);
        } else {
          statement.a(8, value.downloadUser);
        }
        statement.c(9, value.createTime);
        if (value.extra == null) {
          statement.e(10);
        } else {
          statement.a(10, value.extra);
        }
        statement.c(11, value.version);
        if (value.fsVersion == null) {
          statement.e(12);
        } else {
          statement.a(12, value.fsVersion);
        }
        if (value.slug == null) {
          statement.e(13);
        } else {
          statement.a(13, value.slug);
        }
      }
    };
    this.__deletionAdapterOfResourceGroupConfig = new c.s.b_2<ResourceGroupConfig>(__db) {
      @Override
      public String d() {
        return "DELETE FROM `resource_group_config` WHERE `pid` = ?";
      }

      @Override
      public void a(f_2 statement, ResourceGroupConfig value) {
        statement.c(1, value.pid);
      }
    };
    this.__deleteStatementAdapterOfResourceGroupConfigAndString = new p_2(__db) {
      @Override
      public String d() {
        // Because the match is `= ?`, a null groupId or slug matches no row (NULL never compares
        // equal in SQL), so nothing is deleted.
        return "DELETE FROM resource_group_config WHERE type = ? AND id = ? AND slug = ?";
      }
    };
    this.__preparedStmtOfUpdateSlug = new p_2(__db) {
      @Override
      public String d() {
        // A null groupId matches no row and updates nothing. A null slug sets slug to NULL on
        // matching rows.
        return "UPDATE resource_group_config SET slug = ? WHERE id = ? AND type = ?";
      }
    };
  }

  @Override
  public void deleteGroups(final ResourceGroupConfig... configs) {
    __db.b();
    __db.c();
    try {
      __deletionAdapterOfResourceGroupConfig.a(configs);
      __db.l();
    } finally {
      __db.f();
    }
  }

  @Override
  public void upsertGroups(final ResourceGroupConfig... configs) {
    __db.b();
    __db.c();
    try {
      __insertionAdapterOfResourceGroupConfig.a(configs);
      __db.l();
    } finally {
      __db.f();
    }
  }

  @Override
  public int deleteGroup(final int type, final String groupId, final String slug) {
    __db.b();
    // Arguments are bound before c(). In finally, the statement is handed back to its adapter
    // after f(), even when r() throws.
    final f_2 _stmt = __deleteStatementAdapterOfResourceGroupConfigAndString.a();
    int _argIndex = 1;
    _stmt.c(_argIndex, type);
    _argIndex = 2;
    if (groupId == null) {
      _stmt.e(_argIndex);
    } else {
      _stmt.a(_argIndex, groupId);
    }
    _argIndex = 3;
    if (slug == null) {
      _stmt.e(_argIndex);
    } else {
      _stmt.a(_argIndex, slug);
    }
    __db.c();
    try {
      final int _result = _stmt.r();
      __db.l();
      return _result;
    } finally {
      __db.f();
      __deleteStatementAdapterOfResourceGroupConfigAndString.a(_stmt);
    }
  }

  @Override
  public int updateSlug(final String slug, final String groupId, final int type) {
    __db.b();
    final f_2 _stmt = __preparedStmtOfUpdateSlug.a();
    int _argIndex = 1;
    if (slug == null) {
      _stmt.e(_argIndex);
    } else {
      _stmt.a(_argIndex, slug);
    }
    _argIndex = 2;
    if (groupId == null) {
      _stmt.e(_argIndex);
    } else {
      _stmt.a(_argIndex, groupId);
    }
    _argIndex = 3;
    _stmt.c(_argIndex, type);
    __db.c();
    try {
      final int _result = _stmt.r();
      __db.l();
      return _result;
    } finally {
      __db.f();
      __preparedStmtOfUpdateSlug.a(_stmt);
    }
  }

  @Override
  public List<ResourceGroupConfig> getGroupsByType(final int type) {
    // Highest source comes first, and within one source the oldest create_time comes first.
    // Example: rows (source 1, t=100), (2, 300), (2, 200) come back as (2,200), (2,300), (1,100).
    final String _sql = "SELECT * FROM resource_group_config WHERE type = ? ORDER BY source DESC , create_time ASC";
    final m_2 _statement = m_2.b(_sql, 1);
    int _argIndex = 1;
    _statement.c(_argIndex, type);
    __db.b();
    final Cursor _cursor = c_2.a(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop, so the table's physical
      // column order does not matter for SELECT *.
      final int _cursorIndexOfPid = b_2.a(_cursor, "pid");
      final int _cursorIndexOfType = b_2.a(_cursor, "type");
      final int _cursorIndexOfGroupId = b_2.a(_cursor, "id");
      final int _cursorIndexOfLevel = b_2.a(_cursor, "level");
      final int _cursorIndexOfPath = b_2.a(_cursor, "path");
      final int _cursorIndexOfSource = b_2.a(_cursor, "source");
      final int _cursorIndexOfSourceData = b_2.a(_cursor, "source_data");
      final int _cursorIndexOfDownloadUser = b_2.a(_cursor, "download_user");
      final int _cursorIndexOfCreateTime = b_2.a(_cursor, "create_time");
      final int _cursorIndexOfExtra = b_2.a(_cursor, "extra");
      final int _cursorIndexOfVersion = b_2.a(_cursor, "version");
      final int _cursorIndexOfFsVersion = b_2.a(_cursor, "fs_version");
      final int _cursorIndexOfSlug = b_2.a(_cursor, "slug");
      // When no row matches, an empty list is returned, never null.
      final List<ResourceGroupConfig> _result = new ArrayList<ResourceGroupConfig>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ResourceGroupConfig _item;
        _item = new ResourceGroupConfig();
        _item.pid = _cursor.getLong(_cursorIndexOfPid);
        _item.type = _cursor.getInt(_cursorIndexOfType);
        _item.groupId = _cursor.getString(_cursorIndexOfGroupId);
        _item.level = _cursor.getInt(_cursorIndexOfLevel);
        _item.path = _cursor.getString(_cursorIndexOfPath);
        _item.source = _cursor.getInt(_cursorIndexOfSource);
        _item.sourceData = _cursor.getString(_cursorIndexOfSourceData);
        _item.downloadUser = _cursor.getString(_cursorIndexOfDownloadUser);
        _item.createTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.extra = _cursor.getString(_cursorIndexOfExtra);
        _item.version = _cursor.getInt(_cursorIndexOfVersion);
        _item.fsVersion = _cursor.getString(_cursorIndexOfFsVersion);
        _item.slug = _cursor.getString(_cursorIndexOfSlug);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Cursor and statement are released in finally, also when reading a row throws.
      _cursor.close();
      _statement.b();
    }
  }
}
