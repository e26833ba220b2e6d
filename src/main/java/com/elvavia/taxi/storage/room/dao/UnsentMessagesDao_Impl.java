/*
 * Stores and reads unsent chat messages in the UNSENT_MESSAGE table through Room, exposing writes
 * as RxJava Completables and reads as Flowables. Each Completable does nothing until subscribed,
 * then runs its statement in its own transaction, so a failure rolls back and reaches the
 * subscriber as an error. Each Flowable re-runs its query whenever Room reports a change to
 * UNSENT_MESSAGE, so writes made here reach open readers. Each database call opens a Sentry child
 * span under the caller's active span, if there is one, and finishes it in a finally block.
 */
package com.elvavia.taxi.storage.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvavia.taxi.storage.room.entity.chat.UnsentMessageEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UnsentMessagesDao_Impl implements UnsentMessagesDao {
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so a row that conflicts with an existing one replaces it instead of
  // making the insert fail.
  private final EntityInsertionAdapter<UnsentMessageEntity> __insertionAdapterOfUnsentMessageEntity;

  // Matches rows by CREATED_AT and CHAT_ID together; the message text plays no part, so every row
  // sharing both values is deleted.
  private final EntityDeletionOrUpdateAdapter<UnsentMessageEntity> __deletionAdapterOfUnsentMessageEntity;

  public UnsentMessagesDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnsentMessageEntity = new EntityInsertionAdapter<UnsentMessageEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `UNSENT_MESSAGE` (`MESSAGE`,`CHAT_ID`,`CREATED_AT`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UnsentMessageEntity value) {
        // A null message is stored as SQL NULL, and the read queries turn NULL back into null.
        if (value.getMessage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getMessage());
        }
        stmt.bindLong(2, value.getChatId());
        stmt.bindLong(3, value.getCreatedAt());
      }
    };
    this.__deletionAdapterOfUnsentMessageEntity = new EntityDeletionOrUpdateAdapter<UnsentMessageEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `UNSENT_MESSAGE` WHERE `CREATED_AT` = ? AND `CHAT_ID` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, UnsentMessageEntity value) {
        // Binding order must follow the placeholders in the DELETE query: CREATED_AT at index 1,
        // then CHAT_ID at index 2.
        stmt.bindLong(1, value.getCreatedAt());
        stmt.bindLong(2, value.getChatId());
      }
    };
  }

  @Override
  public Completable add(final UnsentMessageEntity message) {
    // fromCallable defers the insert to subscription time, and each new subscription inserts
    // again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // When no span is active, tracing is skipped and the null checks below keep the insert
        // running without it.
        final io.sentry.ISpan _sentrySpan = Sentry.getSpan();
        io.sentry.ISpan _sentry_tracer;
        if (_sentrySpan != null) {
          _sentry_tracer = _sentrySpan.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.UnsentMessagesDao");
        } else {
          _sentry_tracer = null;
        }
        // setTransactionSuccessful must run before endTransaction to commit; if insert throws,
        // endTransaction rolls back and the span finishes without an OK status.
        __db.beginTransaction();
        try {
          __insertionAdapterOfUnsentMessageEntity.insert(message);
          __db.setTransactionSuccessful();
          if (_sentry_tracer != null) {
            _sentry_tracer.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_sentry_tracer != null) {
            _sentry_tracer.finish();
          }
        }
      }
    });
  }

  @Override
  public Completable remove(final UnsentMessageEntity message) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final io.sentry.ISpan _sentrySpan = Sentry.getSpan();
        io.sentry.ISpan _sentry_tracer;
        if (_sentrySpan != null) {
          _sentry_tracer = _sentrySpan.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.UnsentMessagesDao");
        } else {
          _sentry_tracer = null;
        }
        __db.beginTransaction();
        try {
          // A row that matches nothing deletes nothing and is not treated as an error.
          __deletionAdapterOfUnsentMessageEntity.handle(message);
          __db.setTransactionSuccessful();
          if (_sentry_tracer != null) {
            _sentry_tracer.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_sentry_tracer != null) {
            _sentry_tracer.finish();
          }
        }
      }
    });
  }

  @Override
  public Completable removeAll(final List<UnsentMessageEntity> messages) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final io.sentry.ISpan _sentrySpan = Sentry.getSpan();
        io.sentry.ISpan _sentry_tracer;
        if (_sentrySpan != null) {
          _sentry_tracer = _sentrySpan.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.UnsentMessagesDao");
        } else {
          _sentry_tracer = null;
        }
        __db.beginTransaction();
        try {
          // All deletions share one transaction, so either every matching row goes or none does;
          // an empty list deletes nothing.
          __deletionAdapterOfUnsentMessageEntity.handleMultiple(messages);
          __db.setTransactionSuccessful();
          if (_sentry_tracer != null) {
            _sentry_tracer.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_sentry_tracer != null) {
            _sentry_tracer.finish();
          }
        }
      }
    });
  }

  @Override
  public Flowable<List<UnsentMessageEntity>> getAll() {
    // Newest messages come first because rows are sorted by CREATED_AT descending.
    final String _sql = "SELECT * FROM UNSENT_MESSAGE ORDER BY CREATED_AT DESC";
    // The query is acquired once and reused on every re-run; it is released only when the callable
    // is finalized.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table list drives Room's invalidation tracking, and false means the query is not wrapped
    // in a transaction.
    return RxRoom.createFlowable(__db, false, new String[]{"UNSENT_MESSAGE"}, new Callable<List<UnsentMessageEntity>>() {
      @Override
      public List<UnsentMessageEntity> call() throws Exception {
        final io.sentry.ISpan _sentrySpan = Sentry.getSpan();
        io.sentry.ISpan _sentry_tracer;
        if (_sentrySpan != null) {
          _sentry_tracer = _sentrySpan.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.UnsentMessagesDao");
        } else {
          _sentry_tracer = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if the column is absent from the result, so a schema mismatch fails instead of
          // reading the wrong column.
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "CHAT_ID");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATED_AT");
          // The list is sized to the row count up front, and an empty table yields an empty list,
          // not null.
          final List<UnsentMessageEntity> _result = new ArrayList<UnsentMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UnsentMessageEntity _item;
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new UnsentMessageEntity(_tmpMessage,_tmpChatId,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // Read spans are finished even when reading throws, but they never get an OK status.
          if (_sentry_tracer != null) {
            _sentry_tracer.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<UnsentMessageEntity>> getByChatId(final long chatId) {
    final String _sql = "SELECT * FROM UNSENT_MESSAGE WHERE CHAT_ID=? ORDER BY CREATED_AT DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // chatId is bound once when the Flowable is built, so every re-run filters by that same chat.
    _statement.bindLong(_argIndex, chatId);
    return RxRoom.createFlowable(__db, false, new String[]{"UNSENT_MESSAGE"}, new Callable<List<UnsentMessageEntity>>() {
      @Override
      public List<UnsentMessageEntity> call() throws Exception {
        final io.sentry.ISpan _sentrySpan = Sentry.getSpan();
        io.sentry.ISpan _sentry_tracer;
        if (_sentrySpan != null) {
          _sentry_tracer = _sentrySpan.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.UnsentMessagesDao");
        } else {
          _sentry_tracer = null;
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "CHAT_ID");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CREATED_AT");
          final List<UnsentMessageEntity> _result = new ArrayList<UnsentMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UnsentMessageEntity _item;
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new UnsentMessageEntity(_tmpMessage,_tmpChatId,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_tracer != null) {
            _sentry_tracer.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable deleteExcludedByChatIds(final List<Long> chatIds) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final io.sentry.ISpan _sentrySpan = Sentry.getSpan();
        io.sentry.ISpan _sentry_tracer;
        if (_sentrySpan != null) {
          _sentry_tracer = _sentrySpan.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.UnsentMessagesDao");
        } else {
          _sentry_tracer = null;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // The SQL is built per call because the placeholder count follows the list size; for
        // chatIds [5, 9] it becomes NOT IN (?,?), which deletes every row whose CHAT_ID is neither
        // 5 nor 9.
        _stringBuilder.append("DELETE FROM UNSENT_MESSAGE WHERE CHAT_ID NOT IN (");
        final int _inputSize = chatIds.size();
        // An empty list gives NOT IN (), which SQLite accepts and treats as true for every row, so
        // all rows are deleted.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Long _item : chatIds) {
          // A null element makes NOT IN evaluate to NULL for every row not matching a listed id,
          // so in that case no row is deleted.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex++;
        }
        // The statement is compiled and bound before the transaction starts; only its execution
        // runs inside it.
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          if (_sentry_tracer != null) {
            _sentry_tracer.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          __db.endTransaction();
          if (_sentry_tracer != null) {
            _sentry_tracer.finish();
          }
        }
      }
    });
  }

  // No type converters are needed, since every column maps straight to a string or long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
