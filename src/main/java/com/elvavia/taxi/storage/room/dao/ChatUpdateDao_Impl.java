/*
 * Stores and reads chat update records in a single SQLite table named CHAT through Room, exposing
 * each operation as an RxJava type that does its database work only when subscribed. Each
 * ChatUpdateEntity is flattened into one row: its user, message, optional message payload with
 * driver and driver location, and chat are spread over twenty-six columns, and the read path
 * rebuilds the same nested objects from those columns. Writes go through a shared insertion
 * adapter inside a transaction, while reads run prepared statements and convert cursor rows back
 * into entities. Every operation opens a Sentry child span when a parent span is active and
 * finishes it once the cursor or transaction is closed.
 */
package com.elvavia.taxi.storage.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.elvavia.taxi.storage.room.entity.chat.ChatDriverPayloadEntity;
import com.elvavia.taxi.storage.room.entity.chat.ChatEntity;
import com.elvavia.taxi.storage.room.entity.chat.ChatLocationEntity;
import com.elvavia.taxi.storage.room.entity.chat.ChatMessageEntity;
import com.elvavia.taxi.storage.room.entity.chat.ChatMessagePayloadEntity;
import com.elvavia.taxi.storage.room.entity.chat.ChatUpdateEntity;
import com.elvavia.taxi.storage.room.entity.chat.ChatUserEntity;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import io.sentry.ISpan;
import io.sentry.Sentry;
import io.sentry.SpanStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class ChatUpdateDao_Impl implements ChatUpdateDao {
  /**
   * Database handle shared by the adapter and every query; all transactions and statement
   * compilation go through it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by add, so the insert SQL is compiled and bound the
   * same way for every batch.
   */
  private final EntityInsertionAdapter<ChatUpdateEntity> __insertionAdapterOfChatUpdateEntity;

  public ChatUpdateDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter pairs the SQL text below with bind, which fills its placeholders in the same
    // left-to-right column order.
    this.__insertionAdapterOfChatUpdateEntity = new EntityInsertionAdapter<ChatUpdateEntity>(__db) {
      @Override
      protected String createQuery() {
        // INSERT OR REPLACE means a new row that conflicts with an existing one on a key or unique
        // constraint deletes the old row and takes its place instead of failing the batch.
        return "INSERT OR REPLACE INTO `CHAT` (`ID`,`MESSAGE_TYPE`,`USER_USER_ID`,`USER_USER_TYPE`,`USER_NAME`,`MESSAGE_ID`,`MESSAGE_CREATED_AT`,`MESSAGE_REQUEST_STATUS`,`MESSAGE_IS_HIDDEN`,`MESSAGE_CHAT_ACTION`,`MESSAGE_TEXT`,`MESSAGE_READ_AT`,`MESSAGE_RELATED_MESSAGE_ID`,`MESSAGE_IS_PINNED`,`MESSAGE_LOCATION`,`MESSAGE_PAYLOAD_status`,`MESSAGE_PAYLOAD_valid_till`,`MESSAGE_PAYLOAD_DRIVER_avatar`,`MESSAGE_PAYLOAD_DRIVER_name`,`MESSAGE_PAYLOAD_DRIVER_rating`,`MESSAGE_PAYLOAD_DRIVER_id`,`MESSAGE_PAYLOAD_DRIVER_LOCATION_latitude`,`MESSAGE_PAYLOAD_DRIVER_LOCATION_longitude`,`CHAT_ID`,`CHAT_REQUEST_UUID`,`CHAT_IS_SELECTED`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, ChatUpdateEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getMessageType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMessageType());
        }
        // User, message and chat are dereferenced without a null check, so an entity missing any
        // of them throws NullPointerException and aborts the insert.
        final ChatUserEntity _tmpUser = value.getUser();
        stmt.bindLong(3, _tmpUser.getUserId());
        if (_tmpUser.getUserType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmpUser.getUserType());
        }
        if (_tmpUser.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpUser.getName());
        }
        final ChatMessageEntity _tmpMessage = value.getMessage();
        stmt.bindLong(6, _tmpMessage.getId());
        stmt.bindLong(7, _tmpMessage.getCreatedAt());
        if (_tmpMessage.getRequestStatus() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmpMessage.getRequestStatus());
        }
        // Nullable booleans are stored as integers in three states: null becomes NULL, true
        // becomes 1 and false becomes 0, and the read path reverses this.
        final Integer _tmp;
        if (_tmpMessage.isHidden() == null) {
          _tmp = null;
        } else {
          _tmp = _tmpMessage.isHidden() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, _tmp);
        }
        if (_tmpMessage.getChatAction() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmpMessage.getChatAction());
        }
        if (_tmpMessage.getText() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmpMessage.getText());
        }
        if (_tmpMessage.getReadAt() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmpMessage.getReadAt());
        }
        if (_tmpMessage.getRelatedMessageId() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmpMessage.getRelatedMessageId());
        }
        final Integer _tmp_1;
        if (_tmpMessage.isPinned() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmpMessage.isPinned() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, _tmp_1);
        }
        if (_tmpMessage.getLocation() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmpMessage.getLocation());
        }
        // The payload is the only nested object allowed to be null; when present, its driver and
        // the driver's location must also be non-null or the binding throws.
        final ChatMessagePayloadEntity _tmpPayload = _tmpMessage.getPayload();
        if (_tmpPayload != null) {
          if (_tmpPayload.getStatus() == null) {
            stmt.bindNull(16);
          } else {
            stmt.bindString(16, _tmpPayload.getStatus());
          }
          // validTill and rating are primitives here, so they are always written as values and
          // never as NULL while a payload exists.
          stmt.bindLong(17, _tmpPayload.getValidTill());
          final ChatDriverPayloadEntity _tmpDriver = _tmpPayload.getDriver();
          if (_tmpDriver.getAvatar() == null) {
            stmt.bindNull(18);
          } else {
            stmt.bindString(18, _tmpDriver.getAvatar());
          }
          if (_tmpDriver.getName() == null) {
            stmt.bindNull(19);
          } else {
            stmt.bindString(19, _tmpDriver.getName());
          }
          stmt.bindDouble(20, _tmpDriver.getRating());
          if (_tmpDriver.getId() == null) {
            stmt.bindNull(21);
          } else {
            stmt.bindString(21, _tmpDriver.getId());
          }
          final ChatLocationEntity _tmpLocation = _tmpDriver.getLocation();
          stmt.bindDouble(22, _tmpLocation.getLatitude());
          stmt.bindDouble(23, _tmpLocation.getLongitude());
        } else {
          // A missing payload writes NULL into all eight payload columns, which is exactly the
          // condition the read path checks to restore a null payload.
          stmt.bindNull(16);
          stmt.bindNull(17);
          stmt.bindNull(18);
          stmt.bindNull(19);
          stmt.bindNull(20);
          stmt.bindNull(21);
          stmt.bindNull(22);
          stmt.bindNull(23);
        }
        final ChatEntity _tmpChat = value.getChat();
        stmt.bindLong(24, _tmpChat.getId());
        if (_tmpChat.getRequestUuid() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmpChat.getRequestUuid());
        }
        // The chat's isSealed flag is stored in the CHAT_IS_SELECTED column as 1 or 0; this column
        // has no null state because the flag is a primitive.
        final int _tmp_2 = _tmpChat.isSealed() ? 1 : 0;
        stmt.bindLong(26, _tmp_2);
      }
    };
  }

  @Override
  public Completable add(final List<ChatUpdateEntity> updates) {
    // fromCallable defers the work, so nothing touches the database until the Completable is
    // subscribed, and each subscription inserts the list again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _sentry_tracer = Sentry.getSpan();
        // A span is started only when a Sentry span is already active; otherwise tracing is
        // skipped and the null checks below keep every later span call a no-op.
        ISpan _sentry_span =
            _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.ChatUpdateDao") : null;
        __db.beginTransaction();
        try {
          __insertionAdapterOfChatUpdateEntity.insert(updates);
          // Reached only if every insert succeeds; an exception skips it, so endTransaction rolls
          // the batch back and the span finishes without the OK status.
          __db.setTransactionSuccessful();
          if (_sentry_span != null) {
            _sentry_span.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          // Runs on success and failure alike, which keeps the transaction from being left open on
          // the database.
          __db.endTransaction();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }
    });
  }

  @Override
  public Flowable<List<ChatUpdateEntity>> getByRequestUUID(final String requestUUID) {
    final String _sql = "SELECT * FROM CHAT WHERE CHAT_REQUEST_UUID=? ORDER BY MESSAGE_CREATED_AT DESC";
    // The statement is acquired and bound once when this method is called, then reused by every
    // re-run of the query for the life of the Flowable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (requestUUID == null) {
      // A null UUID binds SQL NULL, and the = comparison never matches NULL, so the stream emits
      // empty lists.
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, requestUUID);
    }
    // Passing the CHAT table name makes Room observe that table, so any write through add or
    // deleteExcludedByRequestUuid re-runs the callable and pushes a new list downstream.
    return RxRoom.createFlowable(__db, false, new String[]{"CHAT"}, new Callable<List<ChatUpdateEntity>>() {
      @Override
      public List<ChatUpdateEntity> call() throws Exception {
        ISpan _sentry_tracer = Sentry.getSpan();
        ISpan _sentry_span =
            _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.ChatUpdateDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per run; getColumnIndexOrThrow fails fast
          // if the table lacks one of these columns.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
          final int _cursorIndexOfMessageType = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_TYPE");
          final int _cursorIndexOfUserUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_USER_ID");
          final int _cursorIndexOfUserUserType = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_USER_TYPE");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "USER_NAME");
          final int _cursorIndexOfMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_ID");
          final int _cursorIndexOfMessageCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_CREATED_AT");
          final int _cursorIndexOfMessageRequestStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_REQUEST_STATUS");
          final int _cursorIndexOfMessageIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_IS_HIDDEN");
          final int _cursorIndexOfMessageChatAction = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_CHAT_ACTION");
          final int _cursorIndexOfMessageText = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_TEXT");
          final int _cursorIndexOfMessageReadAt = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_READ_AT");
          final int _cursorIndexOfMessageRelatedMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_RELATED_MESSAGE_ID");
          final int _cursorIndexOfMessageIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_IS_PINNED");
          final int _cursorIndexOfMessageLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_LOCATION");
          final int _cursorIndexOfMessagePayloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_PAYLOAD_status");
          final int _cursorIndexOfMessagePayloadValidTill = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_PAYLOAD_valid_till");
          final int _cursorIndexOfMessagePayloadDriverAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_PAYLOAD_DRIVER_avatar");
          final int _cursorIndexOfMessagePayloadDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_PAYLOAD_DRIVER_name");
          final int _cursorIndexOfMessagePayloadDriverRating = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_PAYLOAD_DRIVER_rating");
          final int _cursorIndexOfMessagePayloadDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_PAYLOAD_DRIVER_id");
          final int _cursorIndexOfMessagePayloadDriverLocationLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_PAYLOAD_DRIVER_LOCATION_latitude");
          final int _cursorIndexOfMessagePayloadDriverLocationLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "MESSAGE_PAYLOAD_DRIVER_LOCATION_longitude");
          final int _cursorIndexOfChatId = CursorUtil.getColumnIndexOrThrow(_cursor, "CHAT_ID");
          final int _cursorIndexOfChatRequestUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "CHAT_REQUEST_UUID");
          final int _cursorIndexOfChatIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "CHAT_IS_SELECTED");
          // Presized to the row count so the list does not grow while rows are appended.
          final List<ChatUpdateEntity> _result = new ArrayList<ChatUpdateEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChatUpdateEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpMessageType;
            if (_cursor.isNull(_cursorIndexOfMessageType)) {
              _tmpMessageType = null;
            } else {
              _tmpMessageType = _cursor.getString(_cursorIndexOfMessageType);
            }
            final ChatUserEntity _tmpUser;
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserUserId);
            final String _tmpUserType;
            if (_cursor.isNull(_cursorIndexOfUserUserType)) {
              _tmpUserType = null;
            } else {
              _tmpUserType = _cursor.getString(_cursorIndexOfUserUserType);
            }
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfUserName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfUserName);
            }
            _tmpUser = new ChatUserEntity(_tmpUserId,_tmpUserType,_tmpName);
            final ChatMessageEntity _tmpMessage;
            final long _tmpId_1;
            _tmpId_1 = _cursor.getLong(_cursorIndexOfMessageId);
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfMessageCreatedAt);
            final String _tmpRequestStatus;
            if (_cursor.isNull(_cursorIndexOfMessageRequestStatus)) {
              _tmpRequestStatus = null;
            } else {
              _tmpRequestStatus = _cursor.getString(_cursorIndexOfMessageRequestStatus);
            }
            final Boolean _tmpIsHidden;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfMessageIsHidden)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfMessageIsHidden);
            }
            // Any non-zero integer is read as true, so a stored 1 gives true, 0 gives false and
            // NULL gives a null Boolean.
            _tmpIsHidden = _tmp == null ? null : _tmp != 0;
            final String _tmpChatAction;
            if (_cursor.isNull(_cursorIndexOfMessageChatAction)) {
              _tmpChatAction = null;
            } else {
              _tmpChatAction = _cursor.getString(_cursorIndexOfMessageChatAction);
            }
            final String _tmpText;
            if (_cursor.isNull(_cursorIndexOfMessageText)) {
              _tmpText = null;
            } else {
              _tmpText = _cursor.getString(_cursorIndexOfMessageText);
            }
            final Long _tmpReadAt;
            if (_cursor.isNull(_cursorIndexOfMessageReadAt)) {
              _tmpReadAt = null;
            } else {
              _tmpReadAt = _cursor.getLong(_cursorIndexOfMessageReadAt);
            }
            final Long _tmpRelatedMessageId;
            if (_cursor.isNull(_cursorIndexOfMessageRelatedMessageId)) {
              _tmpRelatedMessageId = null;
            } else {
              _tmpRelatedMessageId = _cursor.getLong(_cursorIndexOfMessageRelatedMessageId);
            }
            final Boolean _tmpIsPinned;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfMessageIsPinned)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfMessageIsPinned);
            }
            _tmpIsPinned = _tmp_1 == null ? null : _tmp_1 != 0;
            final String _tmpLocation;
            if (_cursor.isNull(_cursorIndexOfMessageLocation)) {
              _tmpLocation = null;
            } else {
              _tmpLocation = _cursor.getString(_cursorIndexOfMessageLocation);
            }
            final ChatMessagePayloadEntity _tmpPayload;
            // A payload is rebuilt only if at least one of its eight columns holds a value; a row
            // written with a null payload has all eight NULL and yields null here.
            if (_cursor.isNull(_cursorIndexOfMessagePayloadStatus) && _cursor.isNull(_cursorIndexOfMessagePayloadValidTill) && _cursor.isNull(_cursorIndexOfMessagePayloadDriverAvatar) && _cursor.isNull(_cursorIndexOfMessagePayloadDriverName) && _cursor.isNull(_cursorIndexOfMessagePayloadDriverRating) && _cursor.isNull(_cursorIndexOfMessagePayloadDriverId) && _cursor.isNull(_cursorIndexOfMessagePayloadDriverLocationLatitude) && _cursor.isNull(_cursorIndexOfMessagePayloadDriverLocationLongitude)) {
              _tmpPayload = null;
            } else {
              final String _tmpStatus;
              if (_cursor.isNull(_cursorIndexOfMessagePayloadStatus)) {
                _tmpStatus = null;
              } else {
                _tmpStatus = _cursor.getString(_cursorIndexOfMessagePayloadStatus);
              }
              final long _tmpValidTill;
              // validTill, rating, latitude and longitude are read as primitives without a null
              // check, unlike the string fields around them.
              _tmpValidTill = _cursor.getLong(_cursorIndexOfMessagePayloadValidTill);
              final ChatDriverPayloadEntity _tmpDriver;
              final String _tmpAvatar;
              if (_cursor.isNull(_cursorIndexOfMessagePayloadDriverAvatar)) {
                _tmpAvatar = null;
              } else {
                _tmpAvatar = _cursor.getString(_cursorIndexOfMessagePayloadDriverAvatar);
              }
              final String _tmpName_1;
              if (_cursor.isNull(_cursorIndexOfMessagePayloadDriverName)) {
                _tmpName_1 = null;
              } else {
                _tmpName_1 = _cursor.getString(_cursorIndexOfMessagePayloadDriverName);
              }
              final double _tmpRating;
              _tmpRating = _cursor.getDouble(_cursorIndexOfMessagePayloadDriverRating);
              final String _tmpId_2;
              if (_cursor.isNull(_cursorIndexOfMessagePayloadDriverId)) {
                _tmpId_2 = null;
              } else {
                _tmpId_2 = _cursor.getString(_cursorIndexOfMessagePayloadDriverId);
              }
              final ChatLocationEntity _tmpLocation_1;
              final double _tmpLatitude;
              _tmpLatitude = _cursor.getDouble(_cursorIndexOfMessagePayloadDriverLocationLatitude);
              final double _tmpLongitude;
              _tmpLongitude = _cursor.getDouble(_cursorIndexOfMessagePayloadDriverLocationLongitude);
              _tmpLocation_1 = new ChatLocationEntity(_tmpLatitude,_tmpLongitude);
              // Constructor argument order differs from the column order: avatar, name, location,
              // rating, then id.
              _tmpDriver = new ChatDriverPayloadEntity(_tmpAvatar,_tmpName_1,_tmpLocation_1,_tmpRating,_tmpId_2);
              _tmpPayload = new ChatMessagePayloadEntity(_tmpStatus,_tmpValidTill,_tmpDriver);
            }
            // The payload is passed eighth, after readAt, so the constructor order must be kept in
            // line with ChatMessageEntity rather than with the column list.
            _tmpMessage = new ChatMessageEntity(_tmpId_1,_tmpCreatedAt,_tmpRequestStatus,_tmpIsHidden,_tmpChatAction,_tmpText,_tmpReadAt,_tmpPayload,_tmpRelatedMessageId,_tmpIsPinned,_tmpLocation);
            final ChatEntity _tmpChat;
            final long _tmpId_3;
            _tmpId_3 = _cursor.getLong(_cursorIndexOfChatId);
            final String _tmpRequestUuid;
            if (_cursor.isNull(_cursorIndexOfChatRequestUuid)) {
              _tmpRequestUuid = null;
            } else {
              _tmpRequestUuid = _cursor.getString(_cursorIndexOfChatRequestUuid);
            }
            final boolean _tmpIsSealed;
            final int _tmp_2;
            // The chat's sealed flag is read back from CHAT_IS_SELECTED, matching where bind
            // stores it.
            _tmp_2 = _cursor.getInt(_cursorIndexOfChatIsSelected);
            _tmpIsSealed = _tmp_2 != 0;
            _tmpChat = new ChatEntity(_tmpId_3,_tmpRequestUuid,_tmpIsSealed);
            _item = new ChatUpdateEntity(_tmpId,_tmpUser,_tmpMessageType,_tmpMessage,_tmpChat);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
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
  public Single<Long> getChatId(final String requestUUID) {
    final String _sql = "SELECT CHAT_ID FROM CHAT WHERE CHAT_REQUEST_UUID=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (requestUUID == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, requestUUID);
    }
    // createSingle runs the lookup once per subscription and emits one value or an error.
    return RxRoom.createSingle(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        ISpan _sentry_tracer = Sentry.getSpan();
        ISpan _sentry_span =
            _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.ChatUpdateDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Long _result;
          // The only selected column is CHAT_ID, so the value is read from cursor position 0.
          if(_cursor.moveToFirst()) {
            final Long _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(0);
            }
            _result = _tmp;
          } else {
            _result = null;
          }
          // Both an empty result and a NULL CHAT_ID end here, so the Single fails with
          // EmptyResultSetException instead of emitting null.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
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
  public Single<List<Long>> getChatIds(final List<String> requestUUIDs) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT CHAT_ID FROM CHAT WHERE CHAT_REQUEST_UUID IN (");
    final int _inputSize = requestUUIDs.size();
    // One placeholder is added per input element, so three UUIDs build IN (?,?,?) and bind them to
    // indexes 1, 2 and 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the list size because the IN list is the query's only parameter.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : requestUUIDs) {
      if (_item == null) {
        // A null element binds SQL NULL, which matches no row under IN, so it adds nothing to the
        // result.
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    return RxRoom.createSingle(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        ISpan _sentry_tracer = Sentry.getSpan();
        ISpan _sentry_span =
            _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.ChatUpdateDao") : null;
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each matching row adds one entry, so two rows sharing a UUID give two ids, and a NULL
          // CHAT_ID becomes a null entry in the list.
          final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Long _item_1;
            if (_cursor.isNull(0)) {
              _item_1 = null;
            } else {
              _item_1 = _cursor.getLong(0);
            }
            _result.add(_item_1);
          }
          return _result;
        } finally {
          _cursor.close();
          if (_sentry_span != null) {
            _sentry_span.finish();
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
  public Completable deleteExcludedByRequestUuid(final List<String> requestUUIDs) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        ISpan _sentry_tracer = Sentry.getSpan();
        ISpan _sentry_span =
            _sentry_tracer != null ? _sentry_tracer.startChild("db.sql.room", "com.elvavia.taxi.storage.room.dao.ChatUpdateDao") : null;
        // The SQL is built inside the callable, so the list is read at subscription time and any
        // change made to it before then is reflected in the delete.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM CHAT WHERE CHAT_REQUEST_UUID NOT IN (");
        final int _inputSize = requestUUIDs.size();
        // With UUIDs a and b the statement becomes NOT IN (?,?), binding a to index 1 and b to
        // index 2.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : requestUUIDs) {
          if (_item == null) {
            // Under SQL rules, a NULL inside a NOT IN list makes the condition unknown for every
            // row, so no row is deleted; rows whose CHAT_REQUEST_UUID is NULL are never deleted
            // either way.
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindString(_argIndex, _item);
          }
          _argIndex ++;
        }
        __db.beginTransaction();
        try {
          // The delete runs inside a transaction so Room records the CHAT change, which wakes
          // Flowables from getByRequestUUID after commit.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          if (_sentry_span != null) {
            _sentry_span.setStatus(SpanStatus.OK);
          }
          return null;
        } finally {
          // Always ends the transaction, rolling back the delete if executeUpdateDelete threw
          // before setTransactionSuccessful.
          __db.endTransaction();
          if (_sentry_span != null) {
            _sentry_span.finish();
          }
        }
      }
    });
  }

  /**
   * Every column maps to a string, number or boolean handled directly in this class, so no type
   * converter classes are required and the list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
