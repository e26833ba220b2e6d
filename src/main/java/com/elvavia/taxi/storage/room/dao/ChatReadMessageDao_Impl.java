/*
 * Implements the read-message DAO on Room for CHAT_READ_MESSAGE rows, which hold a chat id,
 * message id, request id and message timestamp. add, update and removeByRequestId run on the
 * calling thread inside a transaction. getByRequestId and getAll return Flowables that re-run
 * their query whenever the table is invalidated. deleteExcludedByRequestUuid defers its delete
 * until the Completable is subscribed. Each database call wraps its work in a child Sentry span
 * when a parent span exists, marks it OK only after the work succeeds, and finishes it in a
 * finally block.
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

import com.elvavia.taxi.storage.room.entity.chat.ChatReadMessageEntity;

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
public final class ChatReadMessageDao_Impl implements ChatReadMessageDao {
  // Database handle shared by the insertion adapter, the prepared delete and every query.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ChatReadMessageEntity> __insertionAdapterOfChatReadMessageEntity;

  // One compiled DELETE reused by removeByRequestId; it is acquired per call and released in a
  // finally block.
  private final SharedSQLiteStatement __preparedStmtOfRemoveByRequestId;

  public ChatReadMessageDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatReadMessageEntity = new EntityInsertionAdapter<ChatReadMessageEntity>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR IGNORE skips a row whose primary key already exists, so add keeps
        // existing entries.
        return "INSERT OR IGNORE INTO `CHAT_READ_MESSAGE` (`CHAT_ID`,`MESSAGE_ID`,`REQUEST_ID`,`MESSAGE_CREATED_AT`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatReadMessageEntity value) {
        // Bind order follows the column list: chat id, message id, request id, then creation time;
        // only the request id may be NULL.
        stmt.bindLong(1, value.getChatId());
        stmt.bindLong(2, value.getMessageId());
        if (value.getRequestId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getRequestId());
        }
        // getCreatedAt feeds the MESSAGE_CREATED_AT column, and the query methods read that column
        // back into the same constructor slot.
        stmt.bindLong(4, value.getCreatedAt());
      }
    };
    this.__preparedStmtOfRemoveByRequestId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Equality with a NULL parameter matches no rows, so removeByRequestId(null) deletes
        // nothing.
        final String _query = "DELETE FROM CHAT_READ_MESSAGE WHERE REQUEST_ID=?";
        return _query;
      }
    };
  }

  @Override
  public void add(final ChatReadMessageEntity chatReadMessageEntity) {
    final ISpan parentSpan = Sentry.getSpan();
    ISpan span = null;
    String __traceOrigin = "com.elvavia.taxi.storage.room.dao.ChatReadMessageDao";
    if (parentSpan != null) {
      span = parentSpan.startChild("db.sql.room", __traceOrigin);
    }
    // Room rejects this blocking call when the thread is inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Even a single insert runs in a transaction, and an exception rolls it back because
    // setTransactionSuccessful is skipped.
    __db.beginTransaction();
    try {
      __insertionAdapterOfChatReadMessageEntity.insert(chatReadMessageEntity);
      __db.setTransactionSuccessful();
      if(span != null) {
        span.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if(span != null) {
        span.finish();
      }
    }
  }

  @Override
  public void update(final ChatReadMessageEntity chatReadMessageEntity) {
    final ISpan parentSpan = Sentry.getSpan();
    ISpan span = null;
    String __traceOrigin = "com.elvavia.taxi.storage.room.dao.ChatReadMessageDao";
    if (parentSpan != null) {
      span = parentSpan.startChild("db.sql.room", __traceOrigin);
    }
    // Opening the transaction here nests any DAO calls the default logic makes through this
    // instance inside it, so they commit or roll back together.
    __db.beginTransaction();
    try {
      // Runs the interface's default implementation inside a transaction
      ChatReadMessageDao.DefaultImpls.update(ChatReadMessageDao_Impl.this, chatReadMessageEntity);
      __db.setTransactionSuccessful();
      if(span != null) {
        span.setStatus(SpanStatus.OK);
      }
    } finally {
      __db.endTransaction();
      if(span != null) {
        span.finish();
      }
    }
  }

  @Override
  public void removeByRequestId(final String requestId) {
    final ISpan parentSpan = Sentry.getSpan();
    ISpan span = null;
    String __traceOrigin = "com.elvavia.taxi.storage.room.dao.ChatReadMessageDao";
    if (parentSpan != null) {
      span = parentSpan.startChild("db.sql.room", __traceOrigin);
    }
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction; the outer finally releases it
    // even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveByRequestId.acquire();
    int _argIndex = 1;
    if (requestId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, requestId);
    }
    try {
      __db.beginTransaction();
      try {
        // Deletes all rows with this request id; the count of deleted rows is discarded.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        if(span != null) {
          span.setStatus(SpanStatus.OK);
        }
      } finally {
        __db.endTransaction();
        if(span != null) {
          span.finish();
        }
      }
    } finally {
      __preparedStmtOfRemoveByRequestId.release(_stmt);
    }
  }

  @Override
  public Flowable<ChatReadMessageEntity> getByRequestId(final String requestId) {
    // Only the first matching row is mapped, although REQUEST_ID=? can match several rows.
    final String _sql = "SELECT * FROM CHAT_READ_MESSAGE WHERE REQUEST_ID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (requestId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, requestId);
    }
    // The false flag runs the query outside a transaction, and the table array makes the Flowable
    // re-run call each time CHAT_READ_MESSAGE changes.
    return RxRoom.createFlowable(__db, false, new String[]{"CHAT_READ_MESSAGE"}, new Callable<ChatReadMessageEntity>() {
      @Override
      public ChatReadMessageEntity call() throws Exception {
        final ISpan parentSpan = Sentry.getSpan();
        ISpan span = null;
        String __traceOrigin = "com.elvavia.taxi.storage.room.dao.ChatReadMessageDao";
        if (parentSpan != null) {
          span = parentSpan.startChild("db.sql.room", __traceOrigin);
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name; MESSAGE_CREATED_AT is read into the entity's creation time.
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "CHAT_ID");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_ID");
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUEST_ID");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_CREATED_AT");
          final ChatReadMessageEntity _result;
          // With no matching row, the callable yields null instead of an entity.
          if(_cursor.moveToFirst()) {
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final String _tmpRequestId;
            if (_cursor.isNull(_cursorIndexOfRequestId)) {
              _tmpRequestId = null;
            } else {
              _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _result = new ChatReadMessageEntity(_tmpChatId,_tmpMessageId,_tmpRequestId,_tmpCreatedAt);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          if(span != null) {
            span.finish();
          }
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is garbage-collected, because each re-query after a
        // table change reuses the same bound statement.
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<ChatReadMessageEntity>> getAll() {
    // There are no bind arguments, so the pooled query is acquired with zero slots.
    final String _sql = "SELECT * FROM CHAT_READ_MESSAGE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Re-emits the full list after each change to the table; an empty table gives an empty list.
    return RxRoom.createFlowable(__db, false, new String[]{"CHAT_READ_MESSAGE"}, new Callable<List<ChatReadMessageEntity>>() {
      @Override
      public List<ChatReadMessageEntity> call() throws Exception {
        final ISpan parentSpan = Sentry.getSpan();
        ISpan span = null;
        String __traceOrigin = "com.elvavia.taxi.storage.room.dao.ChatReadMessageDao";
        if (parentSpan != null) {
          span = parentSpan.startChild("db.sql.room", __traceOrigin);
        }
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "CHAT_ID");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_ID");
          final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "REQUEST_ID");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_CREATED_AT");
          // The list is presized to the row count and filled in cursor order.
          final List<ChatReadMessageEntity> _result = new ArrayList<ChatReadMessageEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatReadMessageEntity _item;
            final long _tmpChatId;
            _tmpChatId = _cursor.getLong(_cursorIndexOfChatId);
            final long _tmpMessageId;
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId);
            final String _tmpRequestId;
            if (_cursor.isNull(_cursorIndexOfRequestId)) {
              _tmpRequestId = null;
            } else {
              _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            _item = new ChatReadMessageEntity(_tmpChatId,_tmpMessageId,_tmpRequestId,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if(span != null) {
            span.finish();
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
  public Completable deleteExcludedByRequestUuid(final List<String> requestUuids) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        final ISpan parentSpan = Sentry.getSpan();
        ISpan span = null;
        String __traceOrigin = "com.elvavia.taxi.storage.room.dao.ChatReadMessageDao";
        if (parentSpan != null) {
          span = parentSpan.startChild("db.sql.room", __traceOrigin);
        }
        // The SQL is built inside the callable because the NOT IN list needs one placeholder per
        // uuid; two uuids give DELETE FROM CHAT_READ_MESSAGE WHERE REQUEST_ID NOT IN (?,?).
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM CHAT_READ_MESSAGE WHERE REQUEST_ID NOT IN (");
        final int _inputSize = requestUuids.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each run rather than shared, since the SQL text changes with the list
        // size.
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : requestUuids) {
          // A NULL in the list makes NOT IN never true, so nothing is deleted; with a non-empty
          // list, rows whose REQUEST_ID is NULL are never deleted either.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex++;
        }
        // Binding is finished before the transaction starts; a failed delete leaves the table
        // unchanged because setTransactionSuccessful is skipped.
        __db.beginTransaction();
        try {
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
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Empty because every column is a plain long or String without type converters.
    return Collections.emptyList();
  }
}
