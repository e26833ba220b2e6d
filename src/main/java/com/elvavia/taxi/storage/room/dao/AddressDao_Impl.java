/*
 * Implements the address DAO on Room: insertAll writes MapAddressEntity rows into ADDRESS,
 * deleteOld drops rows whose EXPIRED_TIMESTAMP lies below a cutoff, and getActualByIds reads back
 * rows for given ids that are still unexpired and in a given language. All three share one
 * RoomDatabase and run their SQL only when the returned Completable or Single is subscribed, not
 * when the method is called. Each database call opens a child Sentry span under the current span,
 * if one exists, and finishes it in a finally block. Writes run in a transaction that commits only
 * if setTransactionSuccessful is reached before endTransaction.
 */
package com.elvavia.taxi.storage.room.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvavia.taxi.storage.room.entity.MapAddressEntity;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AddressDao_Impl implements AddressDao {
  // Database handle shared by the insertion adapter, the delete statement and the query below.
  private final RoomDatabase __db;

  // Binds one MapAddressEntity per row into the INSERT statement and is reused by every insertAll
  // call.
  private final EntityInsertionAdapter<MapAddressEntity> __insertionAdapterOfMapAddressEntity;

  // One compiled DELETE reused across deleteOld calls; it is acquired before binding and released
  // afterwards.
  private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  public AddressDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMapAddressEntity = new EntityInsertionAdapter<MapAddressEntity>(__db) {
      @Override
      protected String createQuery() {
        // OR REPLACE makes a row that clashes on a unique key overwrite the stored one instead of
        // failing. The column order here fixes the bind indices 1 to 11 used in bind.
        return "INSERT OR REPLACE INTO `ADDRESS` (`ID`,`ARCHIVE`,`DETAILS`,`MAP`,`MY`,`RECEIPT`,`SEARCH`,`SEARCH_MAP`,`START`,`EXPIRED_TIMESTAMP`,`LANGUAGE`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, MapAddressEntity value) {
        // Each nullable string field is bound as SQL NULL when absent, since bindString does not
        // accept null.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getArchive() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getArchive());
        }
        if (value.getDetails() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDetails());
        }
        if (value.getMap() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMap());
        }
        if (value.getMy() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMy());
        }
        if (value.getReceipt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getReceipt());
        }
        if (value.getSearch() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getSearch());
        }
        if (value.getSearchMap() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSearchMap());
        }
        if (value.getStart() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStart());
        }
        // The expiry is a primitive long, so it is bound directly with no null check; the
        // deleteOld and getActualByIds filters compare against this column.
        stmt.bindLong(10, value.getExpiredTimestamp());
        if (value.getLanguage() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLanguage());
        }
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The comparison is strictly less-than. With a cutoff of 100, a row expiring at 100
        // survives deleteOld(100), yet getActualByIds with 100 also skips it because it needs a
        // value above 100.
        final String _query = "DELETE FROM ADDRESS WHERE EXPIRED_TIMESTAMP < ?";
        return _query;
      }
    };
  }

  @Override
  public Completable insertAll(List<MapAddressEntity> addresses) {
    // fromCallable defers the insert until subscription; the returned null only signals
    // completion.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // A child span is opened only when a span is already active, so otherwise span stays null
        // and every later span call is guarded.
        final ISpan parentSpan = Sentry.getSpan();
        ISpan span = null;
        String __traceOrigin = "com.elvavia.taxi.storage.room.dao.AddressDao";
        if (parentSpan != null) {
          span = parentSpan.startChild("db.sql.room", __traceOrigin);
        }
        // The whole list is written in one transaction, so an exception on any row makes
        // endTransaction roll back every row of this call.
        __db.beginTransaction();
        try {
          __insertionAdapterOfMapAddressEntity.insert(addresses);
          // Without this mark endTransaction rolls the inserts back; the span is set to OK only on
          // this success path.
          __db.setTransactionSuccessful();
          if(span != null) {
            span.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          // Runs on both success and exception, so the transaction is always closed and the span
          // finished.
          __db.endTransaction();
          if(span != null) {
            span.finish();
          }
        }
      }
    });
  }

  @Override
  public Completable deleteOld(long timestamp) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan parentSpan = Sentry.getSpan();
        ISpan span = null;
        String __traceOrigin = "com.elvavia.taxi.storage.room.dao.AddressDao";
        if (parentSpan != null) {
          span = parentSpan.startChild("db.sql.room", __traceOrigin);
        }
        // The shared statement is acquired, bound with the cutoff at index 1, executed, and handed
        // back in the outer finally.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timestamp);
        try {
          __db.beginTransaction();
          try {
            // Deletes every row whose expiry is below the cutoff; the count of deleted rows is
            // discarded.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            if(span != null) {
              span.setStatus(SpanStatus.OK);
            }
            return null;
          } finally {
            __db.endTransaction();
            if(span != null) {
              span.finish();
            }
          }
        } finally {
          // Releases the statement even when the transaction fails, so later deleteOld calls can
          // reuse it.
          __preparedStmtOfDeleteOld.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<List<MapAddressEntity>> getActualByIds(List<String> ids, long timestamp,
      String language) {
    // The SQL is built per call because the IN list needs one placeholder per id. For three ids it
    // reads SELECT * FROM ADDRESS WHERE ID IN (?,?,?) AND EXPIRED_TIMESTAMP > ? AND LANGUAGE = ?.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM ADDRESS WHERE ID IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND EXPIRED_TIMESTAMP > ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND LANGUAGE = ");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // One slot per id, plus one each for the timestamp and the language; three ids give 5
    // arguments.
    final int _argCount = 1 + _inputSize + 1;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // Ids take indices 1 to n in list order, and a null id is bound as NULL.
    int _argIndex = 1;
    for (String _item : ids) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The index is set explicitly after the loop. With three ids, the timestamp goes to 4 and the
    // language to 5.
    _argIndex = 1 + _inputSize;
    _statement.bindLong(_argIndex, timestamp);
    _argIndex = 1 + _inputSize + 1;
    // A null language binds NULL, and LANGUAGE = NULL is never true in SQL, so no rows come back
    // in that case.
    if (language == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, language);
    }
    // The statement is bound now, at call time, but the query runs only when the Single is
    // subscribed; the result list may be empty.
    return RxRoom.createSingle(new Callable<List<MapAddressEntity>>() {
      @Override
      public List<MapAddressEntity> call() throws Exception {
        final ISpan parentSpan = Sentry.getSpan();
        ISpan span = null;
        String __traceOrigin = "com.elvavia.taxi.storage.room.dao.AddressDao";
        if (parentSpan != null) {
          span = parentSpan.startChild("db.sql.room", __traceOrigin);
        }
        // Runs the bound query without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are looked up by name, so mapping does not depend on the column order of
          // SELECT *; a missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "ARCHIVE");
          final int _cursorIndexOfDetails = CursorUtil.getColumnIndexOrThrow(_cursor, "DETAILS");
          final int _cursorIndexOfMap = CursorUtil.getColumnIndexOrThrow(_cursor, "MAP");
          final int _cursorIndexOfMy = CursorUtil.getColumnIndexOrThrow(_cursor, "MY");
          final int _cursorIndexOfReceipt = CursorUtil.getColumnIndexOrThrow(_cursor, "RECEIPT");
          final int _cursorIndexOfSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "SEARCH");
          final int _cursorIndexOfSearchMap = CursorUtil.getColumnIndexOrThrow(_cursor, "SEARCH_MAP");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "START");
          final int _cursorIndexOfExpiredTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "EXPIRED_TIMESTAMP");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "LANGUAGE");
          // The list is presized to the row count, and rows are mapped one by one in cursor order.
          final List<MapAddressEntity> _result = new ArrayList<MapAddressEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MapAddressEntity _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpArchive;
            if (_cursor.isNull(_cursorIndexOfArchive)) {
              _tmpArchive = null;
            } else {
              _tmpArchive = _cursor.getString(_cursorIndexOfArchive);
            }
            final String _tmpDetails;
            if (_cursor.isNull(_cursorIndexOfDetails)) {
              _tmpDetails = null;
            } else {
              _tmpDetails = _cursor.getString(_cursorIndexOfDetails);
            }
            final String _tmpMap;
            if (_cursor.isNull(_cursorIndexOfMap)) {
              _tmpMap = null;
            } else {
              _tmpMap = _cursor.getString(_cursorIndexOfMap);
            }
            final String _tmpMy;
            if (_cursor.isNull(_cursorIndexOfMy)) {
              _tmpMy = null;
            } else {
              _tmpMy = _cursor.getString(_cursorIndexOfMy);
            }
            final String _tmpReceipt;
            if (_cursor.isNull(_cursorIndexOfReceipt)) {
              _tmpReceipt = null;
            } else {
              _tmpReceipt = _cursor.getString(_cursorIndexOfReceipt);
            }
            final String _tmpSearch;
            if (_cursor.isNull(_cursorIndexOfSearch)) {
              _tmpSearch = null;
            } else {
              _tmpSearch = _cursor.getString(_cursorIndexOfSearch);
            }
            final String _tmpSearchMap;
            if (_cursor.isNull(_cursorIndexOfSearchMap)) {
              _tmpSearchMap = null;
            } else {
              _tmpSearchMap = _cursor.getString(_cursorIndexOfSearchMap);
            }
            final String _tmpStart;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmpStart = null;
            } else {
              _tmpStart = _cursor.getString(_cursorIndexOfStart);
            }
            // Read without a null check, matching the primitive long the entity holds.
            final long _tmpExpiredTimestamp;
            _tmpExpiredTimestamp = _cursor.getLong(_cursorIndexOfExpiredTimestamp);
            final String _tmpLanguage;
            if (_cursor.isNull(_cursorIndexOfLanguage)) {
              _tmpLanguage = null;
            } else {
              _tmpLanguage = _cursor.getString(_cursorIndexOfLanguage);
            }
            // Constructor arguments follow the table's column order, the same order used when
            // binding inserts.
            _item = new MapAddressEntity(_tmpId,_tmpArchive,_tmpDetails,_tmpMap,_tmpMy,_tmpReceipt,_tmpSearch,_tmpSearchMap,_tmpStart,_tmpExpiredTimestamp,_tmpLanguage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the span finished even when mapping throws.
          _cursor.close();
          if(span != null) {
            span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to Room only when this callable is garbage-collected, because
        // every subscription to the Single reuses the same bound statement.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column maps to a plain String or long without type converters.
    return Collections.emptyList();
  }
}
