/*
 * Builds and opens the SQLite file behind the locale database and hands out its DAO.
 * createOpenHelper supplies a RoomOpenHelper delegate that creates the tables on first open, drops
 * Translate for a destructive migration, checks the stored Translate table against the expected
 * columns, and forwards lifecycle events to registered callbacks. The invalidation tracker watches
 * Translate alone, and clearAllTables empties that table and then compacts the file. localeDao
 * builds one LocaleDao_Impl on first use and returns that same object afterwards.
 */
package com.elvavia.taxi.api.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database at schema version 4, holding only the Translate table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocaleDataBase_Impl extends LocaleDataBase {
  // Volatile, so a DAO assigned inside the synchronized block in localeDao is seen fully built by
  // threads that read it without taking the lock.
  private volatile LocaleDao _localeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 4 is the schema version RoomOpenHelper compares with the file's version; the first
    // string after the delegate is the same identity value written at table creation, and the
    // helper checks it against the stored one on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // key is the primary key, so each key holds one row; this DDL must match the columns
        // onValidateSchema expects, or validation reports a mismatch on open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Translate` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity value in a fixed row so a later open can tell whether the file was
        // built for this schema; INSERT OR REPLACE keeps that row unique.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c609b85c4e044d8649c60a5dcbac446c')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Only Translate is dropped; each callback then gets onDestructiveMigration with the
        // database.
        _db.execSQL("DROP TABLE IF EXISTS `Translate`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // Publishes the opened database and starts the invalidation tracker before user callbacks
        // run, so a callback can already work with the database through this class.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // Drops full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase _db) {
        // Expected shape: both columns are TEXT and NOT NULL (true); key has primary-key position
        // 1, value has 0, meaning not part of the key; there are no defaults, foreign keys or
        // indices.
        final HashMap<String, TableInfo.Column> _columnsTranslate = new HashMap<String, TableInfo.Column>(2);
        _columnsTranslate.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTranslate.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTranslate = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTranslate = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTranslate = new TableInfo("Translate", _columnsTranslate, _foreignKeysTranslate, _indicesTranslate);
        // Reads the live table's columns, keys and indices; any difference, such as a nullable
        // value column, fails validation with both descriptions in the message.
        final TableInfo _existingTranslate = TableInfo.read(_db, "Translate");
        if (! _infoTranslate.equals(_existingTranslate)) {
          return new RoomOpenHelper.ValidationResult(false, "Translate(com.elvavia.taxi.api.data.Translate).\n"
                  + " Expected:\n" + _infoTranslate + "\n"
                  + " Found:\n" + _existingTranslate);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c609b85c4e044d8649c60a5dcbac446c", "3d418f3d89ae26d2861a154a97718719");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper uses the configured file name and the configured factory, so the factory decides
    // which SQLite implementation opens the file.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only Translate is observed; there are no shadow tables or views, so both maps are empty.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Translate");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread; the DELETE runs in a transaction so it commits as one
    // step.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Translate`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves logged pages into the main file;
      // VACUUM then shrinks it, but is skipped while an outer transaction is open, since SQLite
      // cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO class to the converters it needs; LocaleDao's list is empty.
    _typeConvertersMap.put(LocaleDao.class, LocaleDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are defined, so this set and the list below are both empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return new ArrayList<>();
  }

  @Override
  public LocaleDao localeDao() {
    // Double-checked locking: once the DAO exists, the lock is skipped; the second check inside
    // the lock stops two threads that both saw null from creating two instances.
    if (_localeDao != null) {
      return _localeDao;
    } else {
      synchronized(this) {
        if(_localeDao == null) {
          _localeDao = new LocaleDao_Impl(this);
        }
        return _localeDao;
      }
    }
  }
}
