/*
 * Defines the SQLite schema for the ADDRESS, CHAT, CHAT_READ_MESSAGE and UNSENT_MESSAGE tables,
 * together with the Room wiring that creates, checks, clears and gives access to them.
 * createOpenHelper builds a RoomOpenHelper delegate that creates or drops the tables and checks
 * the live schema against the expected column maps, and it passes the schema version and identity
 * hashes that Room compares on open. The invalidation tracker watches the same four table names,
 * and clearAllTables empties them inside one transaction. Each DAO getter builds its instance on
 * first use and returns that same instance afterwards, guarded by this object's lock.
 */
package com.elvavia.taxi.storage.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvavia.taxi.storage.room.dao.AddressDao;
import com.elvavia.taxi.storage.room.dao.AddressDao_Impl;
import com.elvavia.taxi.storage.room.dao.ChatReadMessageDao;
import com.elvavia.taxi.storage.room.dao.ChatReadMessageDao_Impl;
import com.elvavia.taxi.storage.room.dao.ChatUpdateDao;
import com.elvavia.taxi.storage.room.dao.ChatUpdateDao_Impl;
import com.elvavia.taxi.storage.room.dao.UnsentMessagesDao;
import com.elvavia.taxi.storage.room.dao.UnsentMessagesDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled once by its getter; volatile makes a fully built
  // instance visible to threads that read it without taking the lock.
  private volatile AddressDao _addressDao;

  private volatile ChatUpdateDao _chatUpdateDao;

  private volatile ChatReadMessageDao _chatReadMessageDao;

  private volatile UnsentMessagesDao _unsentMessagesDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 4 passed to the delegate is the schema version; the two strings passed after the
    // delegate are the current and legacy identity hashes that Room compares with the value stored
    // in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The key is (ID, LANGUAGE), so the same ID can be stored once per language, for example
        // ID "a" with LANGUAGE "en" and with LANGUAGE "de".
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ADDRESS` (`ID` TEXT NOT NULL, `ARCHIVE` TEXT NOT NULL, `DETAILS` TEXT NOT NULL, `MAP` TEXT NOT NULL, `MY` TEXT NOT NULL, `RECEIPT` TEXT NOT NULL, `SEARCH` TEXT NOT NULL, `SEARCH_MAP` TEXT NOT NULL, `START` TEXT NOT NULL, `EXPIRED_TIMESTAMP` INTEGER NOT NULL, `LANGUAGE` TEXT NOT NULL, PRIMARY KEY(`ID`, `LANGUAGE`))");
        // ID alone is the key. Every column from MESSAGE_REQUEST_STATUS through
        // MESSAGE_PAYLOAD_DRIVER_LOCATION_longitude may be NULL, and all the others are NOT NULL;
        // the validation map below must agree column by column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CHAT` (`ID` INTEGER NOT NULL, `MESSAGE_TYPE` TEXT NOT NULL, `USER_USER_ID` INTEGER NOT NULL, `USER_USER_TYPE` TEXT NOT NULL, `USER_NAME` TEXT NOT NULL, `MESSAGE_ID` INTEGER NOT NULL, `MESSAGE_CREATED_AT` INTEGER NOT NULL, `MESSAGE_REQUEST_STATUS` TEXT, `MESSAGE_IS_HIDDEN` INTEGER, `MESSAGE_CHAT_ACTION` TEXT, `MESSAGE_TEXT` TEXT, `MESSAGE_READ_AT` INTEGER, `MESSAGE_RELATED_MESSAGE_ID` INTEGER, `MESSAGE_IS_PINNED` INTEGER, `MESSAGE_LOCATION` TEXT, `MESSAGE_PAYLOAD_status` TEXT, `MESSAGE_PAYLOAD_valid_till` INTEGER, `MESSAGE_PAYLOAD_DRIVER_avatar` TEXT, `MESSAGE_PAYLOAD_DRIVER_name` TEXT, `MESSAGE_PAYLOAD_DRIVER_rating` REAL, `MESSAGE_PAYLOAD_DRIVER_id` TEXT, `MESSAGE_PAYLOAD_DRIVER_LOCATION_latitude` REAL, `MESSAGE_PAYLOAD_DRIVER_LOCATION_longitude` REAL, `CHAT_ID` INTEGER NOT NULL, `CHAT_REQUEST_UUID` TEXT NOT NULL, `CHAT_IS_SELECTED` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        // MESSAGE_ID alone is the key, so a message has one read record whatever its CHAT_ID.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CHAT_READ_MESSAGE` (`CHAT_ID` INTEGER NOT NULL, `MESSAGE_ID` INTEGER NOT NULL, `REQUEST_ID` TEXT NOT NULL, `MESSAGE_CREATED_AT` INTEGER NOT NULL, PRIMARY KEY(`MESSAGE_ID`))");
        // The key is (CREATED_AT, CHAT_ID): two unsent messages in chat 7 with the same CREATED_AT
        // collide, but the same timestamp in chats 7 and 8 does not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UNSENT_MESSAGE` (`MESSAGE` TEXT NOT NULL, `CHAT_ID` INTEGER NOT NULL, `CREATED_AT` INTEGER NOT NULL, PRIMARY KEY(`CREATED_AT`, `CHAT_ID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Records the identity hash in the one-row master table; INSERT OR REPLACE keeps a single
        // row even if creation runs again. The string must equal the hash passed to
        // RoomOpenHelper, or the stored schema is treated as different.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f06530362307f81d3d872012fc3dc523')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays and is rewritten by the
        // next createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `ADDRESS`");
        _db.execSQL("DROP TABLE IF EXISTS `CHAT`");
        _db.execSQL("DROP TABLE IF EXISTS `CHAT_READ_MESSAGE`");
        _db.execSQL("DROP TABLE IF EXISTS `UNSENT_MESSAGE`");
        // Registered callbacks learn that existing data was discarded, in the order they were
        // registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored and the invalidation tracker is set up before user
        // callbacks run, so any callback that queries or writes already works with a tracked
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before migration steps alter tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each expected table is built from a column map, with empty foreign-key and index sets,
        // and compared with what TableInfo.read finds. The first mismatch is returned with both
        // descriptions, and the open fails. The map capacities 11, 26, 4 and 3 equal each table's
        // column count.
        final HashMap<String, TableInfo.Column> _columnsADDRESS = new HashMap<String, TableInfo.Column>(11);
        // Column arguments are name, SQL type affinity, NOT NULL flag, position in the primary key
        // (0 means not part of it), default value, and origin.
        _columnsADDRESS.put("ID", new TableInfo.Column("ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsADDRESS.put("ARCHIVE", new TableInfo.Column("ARCHIVE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsADDRESS.put("DETAILS", new TableInfo.Column("DETAILS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsADDRESS.put("MAP", new TableInfo.Column("MAP", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsADDRESS.put("MY", new TableInfo.Column("MY", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsADDRESS.put("RECEIPT", new TableInfo.Column("RECEIPT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsADDRESS.put("SEARCH", new TableInfo.Column("SEARCH", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsADDRESS.put("SEARCH_MAP", new TableInfo.Column("SEARCH_MAP", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsADDRESS.put("START", new TableInfo.Column("START", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsADDRESS.put("EXPIRED_TIMESTAMP", new TableInfo.Column("EXPIRED_TIMESTAMP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 puts LANGUAGE second in the composite key, matching PRIMARY KEY(`ID`,
        // `LANGUAGE`) in createAllTables.
        _columnsADDRESS.put("LANGUAGE", new TableInfo.Column("LANGUAGE", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysADDRESS = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesADDRESS = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoADDRESS = new TableInfo("ADDRESS", _columnsADDRESS, _foreignKeysADDRESS, _indicesADDRESS);
        final TableInfo _existingADDRESS = TableInfo.read(_db, "ADDRESS");
        // TableInfo equality covers the table name, columns, foreign keys and indices, so a
        // changed type, nullability or key position in either the CREATE statement or this map
        // makes the check fail.
        if (!_infoADDRESS.equals(_existingADDRESS)) {
          return new RoomOpenHelper.ValidationResult(false, "ADDRESS(com.elvavia.taxi.storage.room.entity.MapAddressEntity).\n"
                  + " Expected:\n" + _infoADDRESS + "\n"
                  + " Found:\n" + _existingADDRESS);
        }
        final HashMap<String, TableInfo.Column> _columnsCHAT = new HashMap<String, TableInfo.Column>(26);
        _columnsCHAT.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_TYPE", new TableInfo.Column("MESSAGE_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("USER_USER_ID", new TableInfo.Column("USER_USER_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("USER_USER_TYPE", new TableInfo.Column("USER_USER_TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("USER_NAME", new TableInfo.Column("USER_NAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_ID", new TableInfo.Column("MESSAGE_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_CREATED_AT", new TableInfo.Column("MESSAGE_CREATED_AT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From here through the DRIVER location columns notNull is false, matching the nullable
        // columns in the CREATE statement.
        _columnsCHAT.put("MESSAGE_REQUEST_STATUS", new TableInfo.Column("MESSAGE_REQUEST_STATUS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_IS_HIDDEN", new TableInfo.Column("MESSAGE_IS_HIDDEN", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_CHAT_ACTION", new TableInfo.Column("MESSAGE_CHAT_ACTION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_TEXT", new TableInfo.Column("MESSAGE_TEXT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_READ_AT", new TableInfo.Column("MESSAGE_READ_AT", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_RELATED_MESSAGE_ID", new TableInfo.Column("MESSAGE_RELATED_MESSAGE_ID", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_IS_PINNED", new TableInfo.Column("MESSAGE_IS_PINNED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_LOCATION", new TableInfo.Column("MESSAGE_LOCATION", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_PAYLOAD_status", new TableInfo.Column("MESSAGE_PAYLOAD_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_PAYLOAD_valid_till", new TableInfo.Column("MESSAGE_PAYLOAD_valid_till", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_PAYLOAD_DRIVER_avatar", new TableInfo.Column("MESSAGE_PAYLOAD_DRIVER_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_PAYLOAD_DRIVER_name", new TableInfo.Column("MESSAGE_PAYLOAD_DRIVER_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_PAYLOAD_DRIVER_rating", new TableInfo.Column("MESSAGE_PAYLOAD_DRIVER_rating", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_PAYLOAD_DRIVER_id", new TableInfo.Column("MESSAGE_PAYLOAD_DRIVER_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_PAYLOAD_DRIVER_LOCATION_latitude", new TableInfo.Column("MESSAGE_PAYLOAD_DRIVER_LOCATION_latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("MESSAGE_PAYLOAD_DRIVER_LOCATION_longitude", new TableInfo.Column("MESSAGE_PAYLOAD_DRIVER_LOCATION_longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("CHAT_ID", new TableInfo.Column("CHAT_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("CHAT_REQUEST_UUID", new TableInfo.Column("CHAT_REQUEST_UUID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT.put("CHAT_IS_SELECTED", new TableInfo.Column("CHAT_IS_SELECTED", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCHAT = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCHAT = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCHAT = new TableInfo("CHAT", _columnsCHAT, _foreignKeysCHAT, _indicesCHAT);
        final TableInfo _existingCHAT = TableInfo.read(_db, "CHAT");
        if (!_infoCHAT.equals(_existingCHAT)) {
          return new RoomOpenHelper.ValidationResult(false, "CHAT(com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity).\n"
                  + " Expected:\n" + _infoCHAT + "\n"
                  + " Found:\n" + _existingCHAT);
        }
        final HashMap<String, TableInfo.Column> _columnsCHAT_READ_MESSAGE = new HashMap<String, TableInfo.Column>(4);
        _columnsCHAT_READ_MESSAGE.put("CHAT_ID", new TableInfo.Column("CHAT_ID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // MESSAGE_ID has key position 1 and CHAT_ID has 0, so CHAT_ID takes no part in uniqueness.
        _columnsCHAT_READ_MESSAGE.put("MESSAGE_ID", new TableInfo.Column("MESSAGE_ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT_READ_MESSAGE.put("REQUEST_ID", new TableInfo.Column("REQUEST_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCHAT_READ_MESSAGE.put("MESSAGE_CREATED_AT", new TableInfo.Column("MESSAGE_CREATED_AT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCHAT_READ_MESSAGE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCHAT_READ_MESSAGE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCHAT_READ_MESSAGE = new TableInfo("CHAT_READ_MESSAGE", _columnsCHAT_READ_MESSAGE, _foreignKeysCHAT_READ_MESSAGE, _indicesCHAT_READ_MESSAGE);
        final TableInfo _existingCHAT_READ_MESSAGE = TableInfo.read(_db, "CHAT_READ_MESSAGE");
        if (!_infoCHAT_READ_MESSAGE.equals(_existingCHAT_READ_MESSAGE)) {
          return new RoomOpenHelper.ValidationResult(false, "CHAT_READ_MESSAGE(com.elvavia.taxi.storage.room.entity.chat.ChatReadMessageEntity).\n"
                  + " Expected:\n" + _infoCHAT_READ_MESSAGE + "\n"
                  + " Found:\n" + _existingCHAT_READ_MESSAGE);
        }
        final HashMap<String, TableInfo.Column> _columnsUNSENT_MESSAGE = new HashMap<String, TableInfo.Column>(3);
        _columnsUNSENT_MESSAGE.put("MESSAGE", new TableInfo.Column("MESSAGE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // CREATED_AT is key position 1 and CHAT_ID is 2, matching the column order in PRIMARY
        // KEY(`CREATED_AT`, `CHAT_ID`) rather than the order of declaration.
        _columnsUNSENT_MESSAGE.put("CHAT_ID", new TableInfo.Column("CHAT_ID", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUNSENT_MESSAGE.put("CREATED_AT", new TableInfo.Column("CREATED_AT", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUNSENT_MESSAGE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUNSENT_MESSAGE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUNSENT_MESSAGE = new TableInfo("UNSENT_MESSAGE", _columnsUNSENT_MESSAGE, _foreignKeysUNSENT_MESSAGE, _indicesUNSENT_MESSAGE);
        final TableInfo _existingUNSENT_MESSAGE = TableInfo.read(_db, "UNSENT_MESSAGE");
        if (!_infoUNSENT_MESSAGE.equals(_existingUNSENT_MESSAGE)) {
          return new RoomOpenHelper.ValidationResult(false, "UNSENT_MESSAGE(com.elvavia.taxi.storage.room.entity.chat.UnsentMessageEntity).\n"
                  + " Expected:\n" + _infoUNSENT_MESSAGE + "\n"
                  + " Found:\n" + _existingUNSENT_MESSAGE);
        }
        // Reached only when all four tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "f06530362307f81d3d872012fc3dc523", "a63fdd026948f2765a44eea370fd6556");
    // The helper configuration carries the context, the database file name from the Room
    // configuration, and the RoomOpenHelper built above as the callback for create, upgrade and
    // open events.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides which SQLite helper implementation backs this
    // database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views exist, so both maps stay empty and only the four named tables
    // are observed. A table added to the schema must also be listed here for observers to hear
    // about its changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ADDRESS","CHAT","CHAT_READ_MESSAGE","UNSENT_MESSAGE");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless the database configuration allows it.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes run in one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ADDRESS`");
      _db.execSQL("DELETE FROM `CHAT`");
      _db.execSQL("DELETE FROM `CHAT_READ_MESSAGE`");
      _db.execSQL("DELETE FROM `UNSENT_MESSAGE`");
      super.setTransactionSuccessful();
    } finally {
      // The cleanup in finally runs whether or not the deletes succeeded.
      super.endTransaction();
      // A full write-ahead-log checkpoint moves pending pages into the main file before any
      // compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so compaction is skipped when an outer
      // transaction is still open after endTransaction, for example when the caller opened one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converters its implementation declares, so Room can
    // match them against the converters supplied when the database is built.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(AddressDao.class, AddressDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatUpdateDao.class, ChatUpdateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatReadMessageDao.class, ChatReadMessageDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(UnsentMessagesDao.class, UnsentMessagesDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No automatic migration steps are declared, so an empty list is returned whatever specs are
    // passed in.
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AddressDao getAddressDao() {
    // Fast path: once the instance exists, it is returned without locking.
    if (_addressDao != null) {
      return _addressDao;
    } else {
      // The null check is repeated under the lock so two threads racing past the first check still
      // create only one instance. All four getters lock on this same object.
      synchronized(this) {
        if(_addressDao == null) {
          _addressDao = new AddressDao_Impl(this);
        }
        return _addressDao;
      }
    }
  }

  @Override
  public ChatUpdateDao getChatUpdateDao() {
    // Same one-instance, lazy pattern as getAddressDao.
    if (_chatUpdateDao != null) {
      return _chatUpdateDao;
    } else {
      synchronized(this) {
        if(_chatUpdateDao == null) {
          _chatUpdateDao = new ChatUpdateDao_Impl(this);
        }
        return _chatUpdateDao;
      }
    }
  }

  @Override
  public ChatReadMessageDao getChatReadMessageDao() {
    // Same one-instance, lazy pattern as getAddressDao.
    if (_chatReadMessageDao != null) {
      return _chatReadMessageDao;
    } else {
      synchronized(this) {
        if(_chatReadMessageDao == null) {
          _chatReadMessageDao = new ChatReadMessageDao_Impl(this);
        }
        return _chatReadMessageDao;
      }
    }
  }

  @Override
  public UnsentMessagesDao getUnsentMessageDao() {
    // Same one-instance, lazy pattern as getAddressDao; the method name says Message while the
    // field and implementation say Messages.
    if (_unsentMessagesDao != null) {
      return _unsentMessagesDao;
    } else {
      synchronized(this) {
        if(_unsentMessagesDao == null) {
          _unsentMessagesDao = new UnsentMessagesDao_Impl(this);
        }
        return _unsentMessagesDao;
      }
    }
  }
}
