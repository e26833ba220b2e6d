/*
 * Stores and reads key/value translation rows in the Translate table, wrapping most calls in a
 * Sentry child span when a span is current. insert writes a batch through one insertion adapter
 * inside a single transaction. get and getAsync run the same one-row SELECT, either at once or
 * deferred inside a Maybe. translate and translateAsync hand the work to LocaleDao.DefaultImpls,
 * passing this instance as the DAO. The RoomDatabase given to the constructor is shared by every
 * query and transaction here, and LocaleDataBase_Impl.localeDao creates one instance and reuses
 * it.
 */
package com.elvavia.taxi.api.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Maybe;
import io.reactivex.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LocaleDao_Impl implements LocaleDao {
  // Supplies transactions and queries, and is also handed to the insertion adapter so its
  // statements are compiled on this same database.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so a row whose key already exists replaces the old one; within
  // one batch, a later row with a repeated key wins.
  private final EntityInsertionAdapter<Translate> __insertionAdapterOfTranslate;


  public LocaleDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTranslate = new EntityInsertionAdapter<Translate>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `Translate` (`key`,`value`) VALUES (?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement stmt, final Translate value) {
        // Parameters are 1-based: index 1 is `key` and index 2 is `value`, matching the column
        // order in the query; a null field is bound as SQL NULL.
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        if (value.getValue() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getValue());
        }
      }
    };
  }

  @Override
  public void insert(final List<Translate> translates) {
    // When a Sentry span is current, a child span labelled db.sql.room times this call; otherwise
    // span stays null and every span step below is skipped.
    var _span = Sentry.getSpan();
    io.sentry.ISpan span = null;
    if (_span != null) {
        span = _span.startChild("db.sql.room", "com.elvavia.taxi.api.data.LocaleDao");
    }
    // Room rejects this call inside a suspending transaction; the transaction then makes the batch
    // atomic, so a failure partway writes none of the rows.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTranslate.insert(translates);
      // Marks the work for commit; if insert throws, this line is skipped, endTransaction rolls
      // back, and the span finishes without an OK status.
      __db.setTransactionSuccessful();
            if (span != null) {
                span.setStatus(SpanStatus.OK);
            }
    } finally {
      __db.endTransaction();
            if (span != null) {
                span.finish();
            }
    }
  }

  @Override
  public String translate(final String key) {
    var _span = Sentry.getSpan();
    io.sentry.ISpan span = null;
    if (_span != null) {
        span = _span.startChild("db.sql.room", "com.elvavia.taxi.api.data.LocaleDao");
    }
    // Whatever DefaultImpls.translate does through this DAO runs inside one transaction, and its
    // result is returned only after the transaction is marked successful.
    __db.beginTransaction();
    try {
      String _result = LocaleDao.DefaultImpls.translate(LocaleDao_Impl.this, key);
      __db.setTransactionSuccessful();
            if (span != null) {
                span.setStatus(SpanStatus.OK);
            }
      return _result;
    } finally {
      __db.endTransaction();
            if (span != null) {
                span.finish();
            }
    }
  }

  @Override
  public Translate get(final String key) {
    var _span = Sentry.getSpan();
    io.sentry.ISpan span = null;
    if (_span != null) {
        span = _span.startChild("db.sql.room", "com.elvavia.taxi.api.data.LocaleDao");
    }
    // Reads at most one row by primary key; SQLite table names are case-insensitive, so translate
    // names the Translate table.
    final String _sql = "SELECT * FROM translate WHERE `key` = ?";
    // Borrows a pooled statement with room for one argument; it goes back to the pool in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      final Translate _result;
      // Only the first row is read; when no row matches, the result is null, so get on a key that
      // was never stored returns null rather than throwing.
      if(_cursor.moveToFirst()) {
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        final String _tmpValue;
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getString(_cursorIndexOfValue);
        }
        _result = new Translate(_tmpKey,_tmpValue);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and finishes the span, then returns the borrowed statement to the pool.
      _cursor.close();
            if (span != null) {
                span.finish();
            }
      _statement.release();
    }
  }

  @Override
  public Maybe<Translate> getAsync(final String key) {
    // The argument is bound now, when the Maybe is built, but the query runs only on subscription
    // and on the subscribing thread.
    final String _sql = "SELECT * FROM translate WHERE `key` = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    // Maybe.fromCallable completes empty when call returns null, so a missing key gives an empty
    // Maybe instead of an error.
    return Maybe.fromCallable(new Callable<Translate>() {
      @Override
      public Translate call() throws Exception {
        // Opened inside call, so the span times each subscription rather than the building of the
        // Maybe.
        var _span = Sentry.getSpan();
        io.sentry.ISpan span = null;
        if (_span != null) {
            span = _span.startChild("db.sql.room", "com.elvavia.taxi.api.data.LocaleDao");
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "key");
          final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
          final Translate _result;
          if(_cursor.moveToFirst()) {
            final String _tmpKey;
            if (_cursor.isNull(_cursorIndexOfKey)) {
              _tmpKey = null;
            } else {
              _tmpKey = _cursor.getString(_cursorIndexOfKey);
            }
            final String _tmpValue;
            if (_cursor.isNull(_cursorIndexOfValue)) {
              _tmpValue = null;
            } else {
              _tmpValue = _cursor.getString(_cursorIndexOfValue);
            }
            _result = new Translate(_tmpKey,_tmpValue);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
                    if (span != null) {
                        span.finish();
                    }
        }
      }

      // The pooled statement is released only when this callable is finalized, so it stays bound
      // for repeated subscriptions.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<String> translateAsync(final String key) {
    // Passes this instance as the DAO that the default implementation works with.
    return LocaleDao.DefaultImpls.translateAsync(LocaleDao_Impl.this, key);
  }

  // Both columns are plain strings, so no converters are listed; LocaleDataBase_Impl reports this
  // list for LocaleDao.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
