/*
 * Stores and reads content items in the content_items SQLite table through Room, converting each
 * row to a TWXContentItem and back. Writes use an insertion adapter that replaces rows by
 * conflict, a delete adapter keyed by id, and three reusable delete statements. Each write runs in
 * a transaction that rolls back unless it reaches setTransactionSuccessful. The list and
 * single-row reads bind their arguments to a pooled query, walk the cursor, copy every column into
 * a new model, then close the cursor and release the query in a finally block. The paged TOC
 * source also runs two batched IN queries that attach item styles and target collections to each
 * row. Two methods return raw cursors that the caller must close.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.converter.ColorStyleConverter;
import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.converter.ImageListLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListLineLayerConverter;
import com.allalin.articlelibrary.data.room.converter.ListTextLayerConverter;
import com.allalin.articlelibrary.data.room.converter.StringMapConverter;
import com.allalin.articlelibrary.data.room.converter.TocStyleConverter;
import com.allalin.articlelibrary.data.room.models.TWXCollection;
import com.allalin.articlelibrary.data.room.models.TWXContentItem;
import com.allalin.articlelibrary.data.room.models.TWXItemStyle;
import com.allalin.articlelibrary.data.room.models.relation.TWXContentItemWithRelation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Every method works on the one RoomDatabase passed to the constructor. The blocking methods call
 * assertNotSuspendingTransaction before touching it, so Room can reject a call made from inside a
 * suspending transaction. Reads build a fresh model object per row, so callers never share
 * instances with one another.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXContentItemDao_Impl implements TWXContentItemDao {
  // Shared by all statements and queries below. Its transaction calls scope each write, and its
  // query methods run each read. Every adapter and prepared statement is bound to this same
  // instance in the constructor.
  private final RoomDatabase __db;

  // Holds the compiled INSERT OR REPLACE and binds all thirty columns of one item to it per
  // execution. Only insert uses it.
  private final EntityInsertionAdapter<TWXContentItem> __insertionAdapterOfTWXContentItem;

  // Built for deletion but matches rows by the id column only. Every other field of the items
  // passed to delete is ignored.
  private final EntityDeletionOrUpdateAdapter<TWXContentItem> __deletionAdapterOfTWXContentItem;

  // Reusable statement for deleting a whole project's items. deleteByProjectId acquires it and
  // must release it in finally so later calls can reuse the compiled form.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByProjectId;

  // Reusable single-row delete keyed by id, used by delete(String). It is separate from the
  // adapter, which is used for the delete that takes model objects.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Reusable statement for emptying the table. It takes no arguments, so it is acquired and
  // executed without binding.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Only creates the adapter and statement holders. The SQL each one returns from createQuery is
  // compiled when the statement is first acquired, not here, so building this object does no
  // database work.
  public TWXContentItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTWXContentItem = new EntityInsertionAdapter<TWXContentItem>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE removes any existing row that collides on a unique key such as id,
        // then writes the new one. Inserting an item whose id is already stored therefore
        // overwrites all thirty columns instead of failing. The thirty question marks must stay
        // equal in number and order to the column list.
        return "INSERT OR REPLACE INTO `content_items` (`id`,`project_id`,`collection_id`,`cell_style_id`,`target_content_item_id`,`target_collection_id`,`name`,`title`,`article_url`,`sharing_text`,`is_free`,`is_most_recent`,`product_identifier`,`content_size`,`content_version`,`last_visit`,`show_in_toc`,`show_in_browse`,`show_in_detail`,`has_content`,`content_data`,`content_url_string`,`content_type`,`content_template`,`text_library`,`image_library`,`disk_usage`,`sort_order`,`purchase_title`,`purchase_info`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXContentItem value) {
        // A null string is bound as SQL NULL, not as an empty string. Equality filters such as
        // project_id=? in the reads below never match NULL, so a row saved with a null project id
        // is invisible to every project-scoped query.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getProjectId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectId());
        }
        if (value.getCollectionId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCollectionId());
        }
        if (value.getCellStyleId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCellStyleId());
        }
        if (value.getTargetContentItemId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTargetContentItemId());
        }
        if (value.getTargetCollectionId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getTargetCollectionId());
        }
        if (value.getName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTitle());
        }
        if (value.getArticleUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getArticleUrl());
        }
        if (value.getSharingText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSharingText());
        }
        // Booleans are stored as the integers 1 and 0. The read paths turn any nonzero integer
        // back into true, so a stored 1 round-trips to true and 0 to false.
        final int _tmp;
        _tmp = value.isFree() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isMostRecent() ? 1 : 0;
        stmt.bindLong(12, _tmp_1);
        if (value.getProductIdentifier() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProductIdentifier());
        }
        // content_size and content_version are primitive longs. They are always bound as numbers
        // and can never be written as NULL by this adapter.
        stmt.bindLong(14, value.getContentSize());
        stmt.bindLong(15, value.getContentVersion());
        // The Date is converted by DateTypeConverter first. Only a null result from the converter
        // becomes SQL NULL, which the reads below treat as no recorded visit.
        final Long _tmp_2 = DateTypeConverter.toLong(value.getLastVisit());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, _tmp_2);
        }
        // The four display and content flags at positions 17 to 20 follow the same 1 or 0 encoding
        // as is_free. getCountToc and the paged source select on show_in_toc=1, so only the value
        // 1 places an item in the TOC queries.
        final int _tmp_3;
        _tmp_3 = value.isShowInToc() ? 1 : 0;
        stmt.bindLong(17, _tmp_3);
        final int _tmp_4;
        _tmp_4 = value.isShowInBrowse() ? 1 : 0;
        stmt.bindLong(18, _tmp_4);
        final int _tmp_5;
        _tmp_5 = value.isShowInDetail() ? 1 : 0;
        stmt.bindLong(19, _tmp_5);
        final int _tmp_6;
        _tmp_6 = value.isHasContent() ? 1 : 0;
        stmt.bindLong(20, _tmp_6);
        if (value.getContentData() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getContentData());
        }
        if (value.getContentUrlString() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getContentUrlString());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getContentType());
        }
        if (value.getContentTemplate() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getContentTemplate());
        }
        // The text library map is stored as one string column produced by
        // StringMapConverter.toString. The reads rebuild it with StringMapConverter.toMap, so both
        // directions of that converter must stay compatible with rows already on disk.
        final String _tmp_7 = StringMapConverter.toString(value.getTextLibrary());
        if (_tmp_7 == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, _tmp_7);
        }
        // Same encoding as the text library, applied to the image library map and stored in column
        // 26.
        final String _tmp_8 = StringMapConverter.toString(value.getImageLibrary());
        if (_tmp_8 == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, _tmp_8);
        }
        // disk_usage and sort_order are primitive longs, always bound as numbers. sort_order
        // drives the ascending TOC order used by the paged source.
        stmt.bindLong(27, value.getDiskUsage());
        stmt.bindLong(28, value.getSortOrder());
        // The two purchase strings close the column list at positions 29 and 30, matching the last
        // two names in createQuery.
        if (value.getPurchaseTitle() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getPurchaseTitle());
        }
        if (value.getPurchaseInfo() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPurchaseInfo());
        }
      }
    };
    this.__deletionAdapterOfTWXContentItem = new EntityDeletionOrUpdateAdapter<TWXContentItem>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound. An item whose id is null matches no row, because id = NULL is
        // never true in SQL, so deleting it changes nothing.
        return "DELETE FROM `content_items` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXContentItem value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // These statement holders wrap fixed delete SQL. Each hands out one compiled statement through
    // acquire and takes it back through release.
    this.__preparedStmtOfDeleteByProjectId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every item of one project in a single statement. With a null project id the
        // comparison is never true and nothing is removed.
        return "DELETE FROM content_items WHERE project_id=?";
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the delete adapter but driven by a bare id string, so callers need no
        // model object.
        return "DELETE FROM content_items WHERE id=?";
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it removes every row of content_items regardless of project or
        // collection.
        return "DELETE FROM content_items";
      }
    };
  }

  // All items are written in one transaction. If binding or executing any item throws,
  // endTransaction runs without the success mark and every row written earlier in the same call is
  // rolled back.
  @Override
  public void insert(final TWXContentItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter executes the compiled insert once per item, in array order. An empty array
      // executes nothing and commits an empty transaction. Two items with the same id leave the
      // later one stored, because the second insert replaces the first.
      __insertionAdapterOfTWXContentItem.insert(items);
      // Marking success is the last step inside try. Any exception before it skips the mark, so
      // the finally block ends the transaction as a rollback.
      __db.setTransactionSuccessful();
    } finally {
      // Commits only when the success mark was set, and runs on both normal return and exception
      // so the transaction is never left open.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TWXContentItem... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the id delete once per item and adds up the changed-row counts. That
      // total is discarded, so callers cannot tell how many items actually existed.
      __deletionAdapterOfTWXContentItem.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByProjectId(final String project_id) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement, or a new one if the cached one is already
    // held elsewhere. This is why every acquire below is paired with a release in finally.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByProjectId.acquire();
    int _argIndex = 1;
    if (project_id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, project_id);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, but the value is dropped. A
      // project with no items completes without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction and inside finally, so the statement goes back to its holder
      // even when the delete throws.
      __preparedStmtOfDeleteByProjectId.release(_stmt);
    }
  }

  @Override
  public void delete(final String id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  @Override
  public List<TWXContentItem> getAll() {
    final String _sql = "SELECT * FROM content_items";
    // Takes a pooled query object sized for zero arguments. release in the finally block returns
    // it to the shared pool, after which it must not be used again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread. The false argument asks for no copy of the cursor, and
    // the null argument gives no cancellation signal, so the read cannot be cancelled once
    // started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the row loop. getColumnIndexOrThrow
      // throws IllegalArgumentException if any column is missing, so a schema change that drops
      // one of these names fails here rather than producing half-filled models.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      // The list is sized from the cursor's row count, and the loop adds exactly one model per
      // row.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        _item = new TWXContentItem();
        final String _tmpId;
        // getString returns null for a NULL column, so every nullable string column passes through
        // unchanged into the model.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        // getInt yields 0 for NULL, so a NULL flag becomes false. A stored 1 or any other nonzero
        // value such as 2 becomes true.
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        // Primitive long columns also read NULL as 0, so a NULL content_size and a stored 0 reach
        // the model as the same value.
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item.setContentVersion(_tmpContentVersion);
        final Long _tmp_2;
        // last_visit is tested for NULL before reading. getLong would turn NULL into 0, and the
        // converter would then receive a number it could not tell apart from a stored 0.
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        final Date _tmpLastVisit;
        // The nullable Long, null included, is handed to DateTypeConverter.toDate. What a null
        // input becomes is decided by that converter.
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
        _item.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        _item.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        _item.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        _item.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        _item.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item.setContentTemplate(_tmpContentTemplate);
        final String _tmp_7;
        // The stored string, possibly null, goes to StringMapConverter.toMap as read. The image
        // library column below is rebuilt the same way.
        _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        _item.setTextLibrary(StringMapConverter.toMap(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item.setImageLibrary(StringMapConverter.toMap(_tmp_8));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item.setPurchaseInfo(_tmpPurchaseInfo);
        // Items are added in cursor order, so the list order is exactly the SQL result order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query both run even when mapping throws. The result
      // list holds only fresh model objects, so nothing in it depends on the closed cursor.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TWXContentItem> getAll(final String projectId, final String collectionId) {
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=?";
    // The argument count passed to acquire must equal the two placeholders. Binding positions
    // start at 1, so projectId goes to 1 and collectionId to 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // The assertion comes after binding but before any database access, so a misuse is reported
    // before the query runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Identical column lookup to getAll. Every full-row read repeats this block, so a renamed or
      // added column must be changed in each of them.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      // The per-row mapping matches getAll field for field: strings pass through, flags use
      // nonzero as true, longs read NULL as 0, and last_visit is checked for NULL before
      // conversion.
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        _item = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item.setContentVersion(_tmpContentVersion);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        final Date _tmpLastVisit;
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
        _item.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        _item.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        _item.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        _item.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        _item.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item.setContentTemplate(_tmpContentTemplate);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        _item.setTextLibrary(StringMapConverter.toMap(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item.setImageLibrary(StringMapConverter.toMap(_tmp_8));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item.setPurchaseInfo(_tmpPurchaseInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCount(final String projectId, final String collectionId) {
    final String _sql = "SELECT count(id) FROM content_items WHERE project_id=? AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate with no GROUP BY always yields one row, so a collection with no items arrives
      // as a count of 0 read through getInt, not through the else branch.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Date getLastUpdateVisit(final String id) {
    final String _sql = "SELECT last_visit FROM content_items WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Date _result;
      if(_cursor.moveToFirst()) {
        final Long _tmp;
        // Index 0 is last_visit, the only selected column. It is checked for NULL first for the
        // same reason as in the full-row mappers.
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(0);
        }
        _result = DateTypeConverter.toDate(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXContentItem findByCollection(final String projectId, final String collectionId,
      final String key) {
    // Only the argument is trimmed and lowered, while the stored name and title are only lowered.
    // Example: key "  Intro " becomes "intro" and matches a stored name "INTRO", but not a stored
    // name " Intro" with a leading space. SQLite's built-in lower folds ASCII letters only, so
    // accented capitals are not matched case-insensitively.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=? AND (id=? OR lower(name)=trim(lower(?)) OR lower(title)=trim(lower(?)))";
    // Five arguments: project id, collection id, then the same key three times for the id, name
    // and title comparisons.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // The key is bound at positions 3, 4 and 5. A null key binds NULL at all three, every
    // comparison fails, and the method returns null.
    _argIndex = 3;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 4;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 5;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final TWXContentItem _result;
      // Only the first row is used. Several rows can match, for example one by id and another by
      // title, and with no ORDER BY which of them comes first is not defined.
      if(_cursor.moveToFirst()) {
        _result = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _result.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _result.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _result.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _result.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _result.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _result.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _result.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _result.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _result.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _result.setContentVersion(_tmpContentVersion);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        final Date _tmpLastVisit;
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
        _result.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        _result.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        _result.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        _result.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        _result.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _result.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _result.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _result.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _result.setContentTemplate(_tmpContentTemplate);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        _result.setTextLibrary(StringMapConverter.toMap(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        _result.setImageLibrary(StringMapConverter.toMap(_tmp_8));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _result.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _result.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _result.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _result.setPurchaseInfo(_tmpPurchaseInfo);
      } else {
        // No row matched, so callers get null instead of an empty model.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXContentItem findbyProject(final String projectId, final String name,
      final String collectionId) {
    // collection_id=? evaluates to 1 for rows in the given collection and 0 for others, and DESC
    // puts the 1s first. Example: name "intro" exists in collections A and B, and the call passes
    // B, so the B row is returned. If the given collection has no match, a row from another
    // collection is returned instead.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND lower(name)=trim(lower(?)) ORDER BY collection_id=? DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    // A null collection id makes collection_id=? NULL for every row, so the ordering gives no
    // preference and the first name match is arbitrary. Rows are still returned, because the
    // collection is only used for ordering.
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final TWXContentItem _result;
      // Only the highest-ranked row is mapped. Further matches are ignored, and null is returned
      // when the project has no item with that name.
      if(_cursor.moveToFirst()) {
        _result = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _result.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _result.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _result.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _result.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _result.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _result.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _result.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _result.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _result.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _result.setContentVersion(_tmpContentVersion);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        final Date _tmpLastVisit;
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
        _result.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        _result.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        _result.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        _result.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        _result.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _result.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _result.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _result.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _result.setContentTemplate(_tmpContentTemplate);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        _result.setTextLibrary(StringMapConverter.toMap(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        _result.setImageLibrary(StringMapConverter.toMap(_tmp_8));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _result.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _result.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _result.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _result.setPurchaseInfo(_tmpPurchaseInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TWXContentItem> getAllFromProjectId(final String projectId) {
    // cell_style_id is compared as text, highest first, so "s2" comes before "s10" and "s1". In
    // SQLite's descending order NULL sorts last, so items without a style close the list.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? ORDER BY cell_style_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      // Sized from the row count, then filled one model per row in the cell_style_id order set by
      // the query.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        _item = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item.setContentVersion(_tmpContentVersion);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        final Date _tmpLastVisit;
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
        _item.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        _item.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        _item.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        _item.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        _item.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item.setContentTemplate(_tmpContentTemplate);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        _item.setTextLibrary(StringMapConverter.toMap(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item.setImageLibrary(StringMapConverter.toMap(_tmp_8));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item.setPurchaseInfo(_tmpPurchaseInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TWXContentItem> getAllFromCollectionId(final String projectId,
      final String collectionId) {
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // The assertion runs before the query, just as in the other blocking reads, so misuse fails
    // without touching the database.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      // One model per row, in no declared order. The query has no ORDER BY, so any sorting, for
      // example by sort_order, is the caller's job.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        _item = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item.setContentVersion(_tmpContentVersion);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        final Date _tmpLastVisit;
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
        _item.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        _item.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        _item.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        _item.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        _item.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item.setContentTemplate(_tmpContentTemplate);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        _item.setTextLibrary(StringMapConverter.toMap(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item.setImageLibrary(StringMapConverter.toMap(_tmp_8));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item.setPurchaseInfo(_tmpPurchaseInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The result is null only when the query returns no row. Counts the items that target the id
  // in collections kept offline.
  @Override
  public Integer getByCountOfTarget(final String targetContentItemId) {
    // The inner join drops any item whose collection_id has no collections row, and keeps only
    // collections whose is_offline equals exactly 1. A collection flagged 2 is not counted, even
    // though the collection mapper reads 2 as offline.
    final String _sql = "SELECT count(ci.id) FROM content_items ci JOIN collections c ON c.id=ci.collection_id AND c.is_offline=1 WHERE target_content_item_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null target id binds NULL, the equality never holds, and the count is 0 rather than null.
    if (targetContentItemId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetContentItemId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public TWXContentItem getById(final String id) {
    final String _sql = "SELECT * FROM content_items WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      final TWXContentItem _result;
      // If several rows shared the id, only the first would be read. The delete adapter and INSERT
      // OR REPLACE both key on id, so normally at most one row is present.
      if(_cursor.moveToFirst()) {
        _result = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _result.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _result.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _result.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _result.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _result.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _result.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _result.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _result.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _result.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _result.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _result.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _result.setContentVersion(_tmpContentVersion);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        final Date _tmpLastVisit;
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
        _result.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        _result.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        _result.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        _result.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        _result.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _result.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _result.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _result.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _result.setContentTemplate(_tmpContentTemplate);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        _result.setTextLibrary(StringMapConverter.toMap(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        _result.setImageLibrary(StringMapConverter.toMap(_tmp_8));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _result.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _result.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _result.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _result.setPurchaseInfo(_tmpPurchaseInfo);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TWXContentItem> getListOfHaveContent(final String projectId,
      final String collectionId) {
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // Bound and asserted in the same order as the other collection reads, so a null project or
    // collection id again yields an empty list.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
      final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_id");
      final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "cell_style_id");
      final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_content_item_id");
      final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "target_collection_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "article_url");
      final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursor, "sharing_text");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursor, "is_most_recent");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "product_identifier");
      final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "content_size");
      final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "content_version");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_toc");
      final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_browse");
      final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_detail");
      final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursor, "has_content");
      final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursor, "content_data");
      final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursor, "content_url_string");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "content_template");
      final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "text_library");
      final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursor, "image_library");
      final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursor, "disk_usage");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_info");
      // One model per matching row, in no declared order, using the same field mapping as the
      // other full-row reads.
      final List<TWXContentItem> _result = new ArrayList<TWXContentItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TWXContentItem _item;
        _item = new TWXContentItem();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpProjectId;
        _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
        _item.setProjectId(_tmpProjectId);
        final String _tmpCollectionId;
        _tmpCollectionId = _cursor.getString(_cursorIndexOfCollectionId);
        _item.setCollectionId(_tmpCollectionId);
        final String _tmpCellStyleId;
        _tmpCellStyleId = _cursor.getString(_cursorIndexOfCellStyleId);
        _item.setCellStyleId(_tmpCellStyleId);
        final String _tmpTargetContentItemId;
        _tmpTargetContentItemId = _cursor.getString(_cursorIndexOfTargetContentItemId);
        _item.setTargetContentItemId(_tmpTargetContentItemId);
        final String _tmpTargetCollectionId;
        _tmpTargetCollectionId = _cursor.getString(_cursorIndexOfTargetCollectionId);
        _item.setTargetCollectionId(_tmpTargetCollectionId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpArticleUrl;
        _tmpArticleUrl = _cursor.getString(_cursorIndexOfArticleUrl);
        _item.setArticleUrl(_tmpArticleUrl);
        final String _tmpSharingText;
        _tmpSharingText = _cursor.getString(_cursorIndexOfSharingText);
        _item.setSharingText(_tmpSharingText);
        final boolean _tmpIsFree;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFree);
        _tmpIsFree = _tmp != 0;
        _item.setFree(_tmpIsFree);
        final boolean _tmpIsMostRecent;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
        _tmpIsMostRecent = _tmp_1 != 0;
        _item.setMostRecent(_tmpIsMostRecent);
        final String _tmpProductIdentifier;
        _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
        _item.setProductIdentifier(_tmpProductIdentifier);
        final long _tmpContentSize;
        _tmpContentSize = _cursor.getLong(_cursorIndexOfContentSize);
        _item.setContentSize(_tmpContentSize);
        final long _tmpContentVersion;
        _tmpContentVersion = _cursor.getLong(_cursorIndexOfContentVersion);
        _item.setContentVersion(_tmpContentVersion);
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        final Date _tmpLastVisit;
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
        _item.setLastVisit(_tmpLastVisit);
        final boolean _tmpShowInToc;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
        _tmpShowInToc = _tmp_3 != 0;
        _item.setShowInToc(_tmpShowInToc);
        final boolean _tmpShowInBrowse;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
        _tmpShowInBrowse = _tmp_4 != 0;
        _item.setShowInBrowse(_tmpShowInBrowse);
        final boolean _tmpShowInDetail;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
        _tmpShowInDetail = _tmp_5 != 0;
        _item.setShowInDetail(_tmpShowInDetail);
        final boolean _tmpHasContent;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
        _tmpHasContent = _tmp_6 != 0;
        _item.setHasContent(_tmpHasContent);
        final String _tmpContentData;
        _tmpContentData = _cursor.getString(_cursorIndexOfContentData);
        _item.setContentData(_tmpContentData);
        final String _tmpContentUrlString;
        _tmpContentUrlString = _cursor.getString(_cursorIndexOfContentUrlString);
        _item.setContentUrlString(_tmpContentUrlString);
        final String _tmpContentType;
        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
        _item.setContentType(_tmpContentType);
        final String _tmpContentTemplate;
        _tmpContentTemplate = _cursor.getString(_cursorIndexOfContentTemplate);
        _item.setContentTemplate(_tmpContentTemplate);
        final String _tmp_7;
        _tmp_7 = _cursor.getString(_cursorIndexOfTextLibrary);
        _item.setTextLibrary(StringMapConverter.toMap(_tmp_7));
        final String _tmp_8;
        _tmp_8 = _cursor.getString(_cursorIndexOfImageLibrary);
        _item.setImageLibrary(StringMapConverter.toMap(_tmp_8));
        final long _tmpDiskUsage;
        _tmpDiskUsage = _cursor.getLong(_cursorIndexOfDiskUsage);
        _item.setDiskUsage(_tmpDiskUsage);
        final long _tmpSortOrder;
        _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
        _item.setSortOrder(_tmpSortOrder);
        final String _tmpPurchaseTitle;
        _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
        _item.setPurchaseTitle(_tmpPurchaseTitle);
        final String _tmpPurchaseInfo;
        _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
        _item.setPurchaseInfo(_tmpPurchaseInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCountToc(final String projectId, final String collectionId) {
    // A flag stored as 2 is read as true by the mappers but fails show_in_toc=1, so such a row is
    // neither counted nor paged.
    final String _sql = "SELECT count(id) FROM content_items WHERE project_id=? AND collection_id=? AND show_in_toc=1 ORDER BY sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // As in getCount, the aggregate always produces one row, so an empty TOC arrives as a count
      // of 0 through getInt.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, TWXContentItemWithRelation> getTocItemsDatasourceFromCollection(
      final String projectId, final String collectionId) {
    // Same filter as getCountToc, ordered by ascending sort_order. Rows with equal sort_order have
    // no tie-break, so their relative order between page loads is not guaranteed.
    final String _sql = "SELECT * FROM content_items WHERE project_id=? AND collection_id=? AND show_in_toc=1 ORDER BY sort_order ASC";
    // The query is acquired and bound once, when the factory is made. Every data source the
    // factory creates wraps this one bound query, so the project and collection cannot change
    // after the factory is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    _argIndex = 2;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // Paging calls create again each time a previous data source is invalidated. Each new source
    // reruns the same bound query from scratch.
    return new DataSource.Factory<Integer, TWXContentItemWithRelation>() {
      @Override
      public LimitOffsetDataSource<TWXContentItemWithRelation> create() {
        // true asks LimitOffsetDataSource to run its count and page queries inside a transaction
        // so they see the same data. The three table names register an observer, so a write to
        // content_items, collections or item_styles invalidates the source, even one that only
        // changes a style or a collection.
        return new LimitOffsetDataSource<TWXContentItemWithRelation>(__db, _statement, true, new String[]{"item_styles","collections","content_items"}) {
          @Override
          protected List<TWXContentItemWithRelation> convertRows(Cursor cursor) {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(cursor, "project_id");
            final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "collection_id");
            final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "cell_style_id");
            final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(cursor, "target_content_item_id");
            final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(cursor, "target_collection_id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(cursor, "article_url");
            final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(cursor, "sharing_text");
            final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(cursor, "is_free");
            final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(cursor, "is_most_recent");
            final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(cursor, "product_identifier");
            final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(cursor, "content_size");
            final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(cursor, "content_version");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_toc");
            final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_browse");
            final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(cursor, "show_in_detail");
            final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(cursor, "has_content");
            final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(cursor, "content_data");
            final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(cursor, "content_url_string");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
            final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(cursor, "content_template");
            final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "text_library");
            final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(cursor, "image_library");
            final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(cursor, "disk_usage");
            final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(cursor, "sort_order");
            final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_title");
            final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(cursor, "purchase_info");
            // Each key maps to the list that every row with that key will share. Keys are only the
            // ids present on this page, so relation queries never fetch styles or collections for
            // rows outside the page.
            final ArrayMap<String, ArrayList<TWXItemStyle>> _collectionItemStyles = new ArrayMap<String, ArrayList<TWXItemStyle>>();
            final ArrayMap<String, ArrayList<TWXCollection>> _collectionCollections = new ArrayMap<String, ArrayList<TWXCollection>>();
            while(cursor.moveToNext()) {
              // A row with a NULL cell_style_id adds no key and later receives its own empty list.
              // Example: a page with styles s1, s1 and NULL registers only s1, and both s1 rows
              // end up holding the same list instance.
              if (!cursor.isNull(_cursorIndexOfCellStyleId)) {
                final String _tmpKey = cursor.getString(_cursorIndexOfCellStyleId);
                ArrayList<TWXItemStyle> _tmpItemStylesCollection = _collectionItemStyles.get(_tmpKey);
                if (_tmpItemStylesCollection == null) {
                  _tmpItemStylesCollection = new ArrayList<TWXItemStyle>();
                  _collectionItemStyles.put(_tmpKey, _tmpItemStylesCollection);
                }
              }
              // Target collection ids are gathered the same way. Rows pointing at the same
              // collection share one list, and a NULL target adds no key.
              if (!cursor.isNull(_cursorIndexOfTargetCollectionId)) {
                final String _tmpKey_1 = cursor.getString(_cursorIndexOfTargetCollectionId);
                ArrayList<TWXCollection> _tmpCollectionsCollection = _collectionCollections.get(_tmpKey_1);
                if (_tmpCollectionsCollection == null) {
                  _tmpCollectionsCollection = new ArrayList<TWXCollection>();
                  _collectionCollections.put(_tmpKey_1, _tmpCollectionsCollection);
                }
              }
            }
            // Rewinds to before the first row, so the second moveToNext loop starts at row 0. The
            // first pass left the cursor after the last row, and without this the second loop
            // would build nothing.
            cursor.moveToPosition(-1);
            // Both fetches must run before the second pass, because they fill in place the very
            // lists the rows pick up there. Styles come from item_styles and collections from
            // collections, one IN query each unless the key count forces chunking.
            __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_collectionItemStyles);
            __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_collectionCollections);
            // One wrapper per cursor row, so the page length never changes even when an item or
            // its relations are missing.
            final List<TWXContentItemWithRelation> _result = new ArrayList<TWXContentItemWithRelation>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXContentItemWithRelation _item;
              final TWXContentItem _tmpContent;
              // A row whose columns are all null yields no embedded item
              if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfProjectId) && cursor.isNull(_cursorIndexOfCollectionId) && cursor.isNull(_cursorIndexOfCellStyleId) && cursor.isNull(_cursorIndexOfTargetContentItemId) && cursor.isNull(_cursorIndexOfTargetCollectionId) && cursor.isNull(_cursorIndexOfName) && cursor.isNull(_cursorIndexOfTitle) && cursor.isNull(_cursorIndexOfArticleUrl) && cursor.isNull(_cursorIndexOfSharingText) && cursor.isNull(_cursorIndexOfIsFree) && cursor.isNull(_cursorIndexOfIsMostRecent) && cursor.isNull(_cursorIndexOfProductIdentifier) && cursor.isNull(_cursorIndexOfContentSize) && cursor.isNull(_cursorIndexOfContentVersion) && cursor.isNull(_cursorIndexOfLastVisit) && cursor.isNull(_cursorIndexOfShowInToc) && cursor.isNull(_cursorIndexOfShowInBrowse) && cursor.isNull(_cursorIndexOfShowInDetail) && cursor.isNull(_cursorIndexOfHasContent) && cursor.isNull(_cursorIndexOfContentData) && cursor.isNull(_cursorIndexOfContentUrlString) && cursor.isNull(_cursorIndexOfContentType) && cursor.isNull(_cursorIndexOfContentTemplate) && cursor.isNull(_cursorIndexOfTextLibrary) && cursor.isNull(_cursorIndexOfImageLibrary) && cursor.isNull(_cursorIndexOfDiskUsage) && cursor.isNull(_cursorIndexOfSortOrder) && cursor.isNull(_cursorIndexOfPurchaseTitle) && cursor.isNull(_cursorIndexOfPurchaseInfo))) {
                // When at least one column has a value, the item is mapped exactly as in the list
                // queries: flags nonzero as true, longs NULL as 0, and last_visit checked for NULL
                // before conversion.
                _tmpContent = new TWXContentItem();
                final String _tmpId;
                _tmpId = cursor.getString(_cursorIndexOfId);
                _tmpContent.setId(_tmpId);
                final String _tmpProjectId;
                _tmpProjectId = cursor.getString(_cursorIndexOfProjectId);
                _tmpContent.setProjectId(_tmpProjectId);
                final String _tmpCollectionId;
                _tmpCollectionId = cursor.getString(_cursorIndexOfCollectionId);
                _tmpContent.setCollectionId(_tmpCollectionId);
                final String _tmpCellStyleId;
                _tmpCellStyleId = cursor.getString(_cursorIndexOfCellStyleId);
                _tmpContent.setCellStyleId(_tmpCellStyleId);
                final String _tmpTargetContentItemId;
                _tmpTargetContentItemId = cursor.getString(_cursorIndexOfTargetContentItemId);
                _tmpContent.setTargetContentItemId(_tmpTargetContentItemId);
                final String _tmpTargetCollectionId;
                _tmpTargetCollectionId = cursor.getString(_cursorIndexOfTargetCollectionId);
                _tmpContent.setTargetCollectionId(_tmpTargetCollectionId);
                final String _tmpName;
                _tmpName = cursor.getString(_cursorIndexOfName);
                _tmpContent.setName(_tmpName);
                final String _tmpTitle;
                _tmpTitle = cursor.getString(_cursorIndexOfTitle);
                _tmpContent.setTitle(_tmpTitle);
                final String _tmpArticleUrl;
                _tmpArticleUrl = cursor.getString(_cursorIndexOfArticleUrl);
                _tmpContent.setArticleUrl(_tmpArticleUrl);
                final String _tmpSharingText;
                _tmpSharingText = cursor.getString(_cursorIndexOfSharingText);
                _tmpContent.setSharingText(_tmpSharingText);
                final boolean _tmpIsFree;
                final int _tmp;
                _tmp = cursor.getInt(_cursorIndexOfIsFree);
                _tmpIsFree = _tmp != 0;
                _tmpContent.setFree(_tmpIsFree);
                final boolean _tmpIsMostRecent;
                final int _tmp_1;
                _tmp_1 = cursor.getInt(_cursorIndexOfIsMostRecent);
                _tmpIsMostRecent = _tmp_1 != 0;
                _tmpContent.setMostRecent(_tmpIsMostRecent);
                final String _tmpProductIdentifier;
                _tmpProductIdentifier = cursor.getString(_cursorIndexOfProductIdentifier);
                _tmpContent.setProductIdentifier(_tmpProductIdentifier);
                final long _tmpContentSize;
                _tmpContentSize = cursor.getLong(_cursorIndexOfContentSize);
                _tmpContent.setContentSize(_tmpContentSize);
                final long _tmpContentVersion;
                _tmpContentVersion = cursor.getLong(_cursorIndexOfContentVersion);
                _tmpContent.setContentVersion(_tmpContentVersion);
                final Long _tmp_2;
                if (cursor.isNull(_cursorIndexOfLastVisit)) {
                  _tmp_2 = null;
                } else {
                  _tmp_2 = cursor.getLong(_cursorIndexOfLastVisit);
                }
                final Date _tmpLastVisit;
                _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
                _tmpContent.setLastVisit(_tmpLastVisit);
                final boolean _tmpShowInToc;
                final int _tmp_3;
                _tmp_3 = cursor.getInt(_cursorIndexOfShowInToc);
                _tmpShowInToc = _tmp_3 != 0;
                _tmpContent.setShowInToc(_tmpShowInToc);
                final boolean _tmpShowInBrowse;
                final int _tmp_4;
                _tmp_4 = cursor.getInt(_cursorIndexOfShowInBrowse);
                _tmpShowInBrowse = _tmp_4 != 0;
                _tmpContent.setShowInBrowse(_tmpShowInBrowse);
                final boolean _tmpShowInDetail;
                final int _tmp_5;
                _tmp_5 = cursor.getInt(_cursorIndexOfShowInDetail);
                _tmpShowInDetail = _tmp_5 != 0;
                _tmpContent.setShowInDetail(_tmpShowInDetail);
                final boolean _tmpHasContent;
                final int _tmp_6;
                _tmp_6 = cursor.getInt(_cursorIndexOfHasContent);
                _tmpHasContent = _tmp_6 != 0;
                _tmpContent.setHasContent(_tmpHasContent);
                final String _tmpContentData;
                _tmpContentData = cursor.getString(_cursorIndexOfContentData);
                _tmpContent.setContentData(_tmpContentData);
                final String _tmpContentUrlString;
                _tmpContentUrlString = cursor.getString(_cursorIndexOfContentUrlString);
                _tmpContent.setContentUrlString(_tmpContentUrlString);
                final String _tmpContentType;
                _tmpContentType = cursor.getString(_cursorIndexOfContentType);
                _tmpContent.setContentType(_tmpContentType);
                final String _tmpContentTemplate;
                _tmpContentTemplate = cursor.getString(_cursorIndexOfContentTemplate);
                _tmpContent.setContentTemplate(_tmpContentTemplate);
                final String _tmp_7;
                _tmp_7 = cursor.getString(_cursorIndexOfTextLibrary);
                _tmpContent.setTextLibrary(StringMapConverter.toMap(_tmp_7));
                final String _tmp_8;
                _tmp_8 = cursor.getString(_cursorIndexOfImageLibrary);
                _tmpContent.setImageLibrary(StringMapConverter.toMap(_tmp_8));
                final long _tmpDiskUsage;
                _tmpDiskUsage = cursor.getLong(_cursorIndexOfDiskUsage);
                _tmpContent.setDiskUsage(_tmpDiskUsage);
                final long _tmpSortOrder;
                _tmpSortOrder = cursor.getLong(_cursorIndexOfSortOrder);
                _tmpContent.setSortOrder(_tmpSortOrder);
                final String _tmpPurchaseTitle;
                _tmpPurchaseTitle = cursor.getString(_cursorIndexOfPurchaseTitle);
                _tmpContent.setPurchaseTitle(_tmpPurchaseTitle);
                final String _tmpPurchaseInfo;
                _tmpPurchaseInfo = cursor.getString(_cursorIndexOfPurchaseInfo);
                _tmpContent.setPurchaseInfo(_tmpPurchaseInfo);
              }  else  {
                // Only a row with every column NULL reaches here. Its wrapper is still added,
                // carrying a null item next to possibly empty relation lists.
                _tmpContent = null;
              }
              // Looks up the list by this row's own cell_style_id. The list may be empty when the
              // id matched no item_styles row, because the fetch only appends rows it finds.
              ArrayList<TWXItemStyle> _tmpItemStylesCollection_1 = null;
              if (!cursor.isNull(_cursorIndexOfCellStyleId)) {
                final String _tmpKey_2 = cursor.getString(_cursorIndexOfCellStyleId);
                _tmpItemStylesCollection_1 = _collectionItemStyles.get(_tmpKey_2);
              }
              // Covers rows with a NULL style id, which were never registered as keys, so every
              // wrapper has a non-null style list.
              if(_tmpItemStylesCollection_1 == null) {
                _tmpItemStylesCollection_1 = new ArrayList<TWXItemStyle>();
              }
              // The target collection list is looked up the same way, keyed by
              // target_collection_id rather than by collection_id.
              ArrayList<TWXCollection> _tmpCollectionsCollection_1 = null;
              if (!cursor.isNull(_cursorIndexOfTargetCollectionId)) {
                final String _tmpKey_3 = cursor.getString(_cursorIndexOfTargetCollectionId);
                _tmpCollectionsCollection_1 = _collectionCollections.get(_tmpKey_3);
              }
              if(_tmpCollectionsCollection_1 == null) {
                _tmpCollectionsCollection_1 = new ArrayList<TWXCollection>();
              }
              // Fields are assigned directly. item can be null, while itemStyle and collections
              // are never null but can be empty, and rows with equal keys share list instances.
              _item = new TWXContentItemWithRelation();
              _item.item = _tmpContent;
              _item.itemStyle = _tmpItemStylesCollection_1;
              _item.collections = _tmpCollectionsCollection_1;
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public long getContentSize(final String id) {
    final String _sql = "SELECT content_size FROM content_items WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Cursor getItemsByLastVisited() {
    // The inner joins keep only items with both a collection row and a project row, and only items
    // with a recorded visit, oldest visit first. is_project_offline is the SQL OR of the two
    // project flags, giving 1 when either is nonzero: keep_all_data_offline 0 with offline_mode 1
    // yields 1, and both 0 yields 0.
    final String _sql = "SELECT ci.id,ci.last_visit,ci.title,ci.disk_usage,c.is_offline as is_collection_offline,(p.keep_all_data_offline OR p.offline_mode) as is_project_offline FROM content_items ci INNER JOIN collections c ON ci.collection_id=c.id INNER JOIN projects p ON ci.project_id=p.id WHERE ci.last_visit NOT NULL ORDER BY ci.last_visit ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs through the database directly, and the statement is handed to the cursor as
    // it is, with nothing closed or released here.
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public Cursor getCursorAllByProjectId(final String projectId) {
    final String _sql = "SELECT id,content_url_string,last_visit FROM content_items WHERE project_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null project id binds NULL, so the returned cursor has no rows but is still open and must
    // still be closed.
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    final Cursor _result = __db.query(_statement);
    return _result;
  }

  @Override
  public boolean hasContentItem(final String id) {
    // count(id)>0 evaluates to 1 or 0, so the result is true exactly when at least one row has
    // that id. A null id always gives false.
    final String _sql = "SELECT count(id)>0 FROM content_items WHERE  id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final boolean _result;
      // The comparison always returns one row, so false comes from a stored 0 read through getInt,
      // not from the else branch.
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        _result = _tmp != 0;
      } else {
        _result = false;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private void __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(
      final ArrayMap<String, ArrayList<TWXItemStyle>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to fill, so no SQL is built or run. A page whose rows all have
    // NULL style ids ends here.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets so each query stays within the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // Each chunk map holds the same list objects as the full map, so rows fetched for a chunk
      // land in the lists the caller holds. Example: with Room's limit of 999 and 2000 keys, the
      // recursive calls receive 999, 999 and 2 keys.
      ArrayMap<String, ArrayList<TWXItemStyle>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched at once and a fresh map is started, so no single call exceeds
        // the bind parameter limit.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the remainder chunk when the key count is not an exact multiple of the limit. With
      // exactly 1998 keys this branch is skipped because the count was just reset to 0.
      if(_tmpIndex > 0) {
        __fetchRelationshipitemStylesAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_tmpInnerMap);
      }
      // Returning here keeps execution from falling through to the single-query path, which would
      // bind every key at once and exceed the limit.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects every style column the mapper below can set, with the id list appended as
    // placeholders.
    _stringBuilder.append("SELECT `id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style` FROM `item_styles` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    // appendPlaceholders writes one question mark per key, separated by commas. For 3 keys the SQL
    // ends in "IN (?,?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The argument count equals the number of keys, one binding per placeholder.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order from position 1. Order does not matter for IN, only that
    // every placeholder gets a value.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result has no id column, rows cannot be matched to keys and every list stays empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      // getColumnIndex returns -1 for an absent column, and each field below is set only when its
      // column is present. A missing column leaves that field at the model's default instead of
      // throwing as in the item reads.
      final int _cursorIndexOfColSpan = CursorUtil.getColumnIndex(_cursor, "coll_span");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndex(_cursor, "project_id");
      final int _cursorIndexOfRowSpan = CursorUtil.getColumnIndex(_cursor, "row_span");
      final int _cursorIndexOfRowHeight = CursorUtil.getColumnIndex(_cursor, "row_height");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndex(_cursor, "background_color");
      final int _cursorIndexOfImageLayers = CursorUtil.getColumnIndex(_cursor, "image_layers");
      final int _cursorIndexOfTextLayers = CursorUtil.getColumnIndex(_cursor, "text_layers");
      final int _cursorIndexOfLineLayers = CursorUtil.getColumnIndex(_cursor, "line_layers");
      final int _cursorIndexOfStatusLayers = CursorUtil.getColumnIndex(_cursor, "status_layers");
      final int _cursorIndexOfTocStyle = CursorUtil.getColumnIndex(_cursor, "toc_style");
      while (_cursor.moveToNext()) {
        // A style row with a NULL id has no key to match, so it is skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // A row whose id is not among the keys gets null and is skipped. A matching row is
          // appended, so several item_styles rows with the same id would all land in one list.
          final ArrayList<TWXItemStyle> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXItemStyle _item_1;
            _item_1 = new TWXItemStyle();
            if (_cursorIndexOfId != -1) {
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId);
              _item_1.setId(_tmpId);
            }
            if (_cursorIndexOfColSpan != -1) {
              final double _tmpColSpan;
              // Spans and row height are read as doubles. A NULL value becomes 0.0, not absent.
              _tmpColSpan = _cursor.getDouble(_cursorIndexOfColSpan);
              _item_1.setColSpan(_tmpColSpan);
            }
            if (_cursorIndexOfProjectId != -1) {
              final String _tmpProjectId;
              _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
              _item_1.setProjectId(_tmpProjectId);
            }
            if (_cursorIndexOfRowSpan != -1) {
              final double _tmpRowSpan;
              _tmpRowSpan = _cursor.getDouble(_cursorIndexOfRowSpan);
              _item_1.setRowSpan(_tmpRowSpan);
            }
            if (_cursorIndexOfRowHeight != -1) {
              final double _tmpRowHeight;
              _tmpRowHeight = _cursor.getDouble(_cursorIndexOfRowHeight);
              _item_1.setRowHeight(_tmpRowHeight);
            }
            if (_cursorIndexOfBackgroundColor != -1) {
              final String _tmp;
              _tmp = _cursor.getString(_cursorIndexOfBackgroundColor);
              // The background color string, null included, is converted by
              // ColorStyleConverter.toColor.
              _item_1.setBackgroundColor(ColorStyleConverter.toColor(_tmp));
            }
            if (_cursorIndexOfImageLayers != -1) {
              final String _tmp_1;
              _tmp_1 = _cursor.getString(_cursorIndexOfImageLayers);
              // The three layer lists are each stored as one string and rebuilt by their own
              // converter: images, texts, then lines.
              _item_1.setImageLayers(ImageListLayerConverter.toList(_tmp_1));
            }
            if (_cursorIndexOfTextLayers != -1) {
              final String _tmp_2;
              _tmp_2 = _cursor.getString(_cursorIndexOfTextLayers);
              _item_1.setTextLayers(ListTextLayerConverter.toList(_tmp_2));
            }
            if (_cursorIndexOfLineLayers != -1) {
              final String _tmp_3;
              _tmp_3 = _cursor.getString(_cursorIndexOfLineLayers);
              _item_1.setLineLayers(ListLineLayerConverter.toList(_tmp_3));
            }
            if (_cursorIndexOfStatusLayers != -1) {
              final String _tmp_4;
              _tmp_4 = _cursor.getString(_cursorIndexOfStatusLayers);
              // Status layers are rebuilt with ListTextLayerConverter, the same converter used for
              // text layers, so both columns share one stored format.
              _item_1.setStatusLayers(ListTextLayerConverter.toList(_tmp_4));
            }
            if (_cursorIndexOfTocStyle != -1) {
              final String _tmp_5;
              _tmp_5 = _cursor.getString(_cursorIndexOfTocStyle);
              // The TOC style string is rebuilt by TocStyleConverter, the last field before the
              // style joins its key's list.
              _item_1.setTocStyle(TocStyleConverter.toTocStyle(_tmp_5));
            }
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed on every path, including the early return when the id column is
      // missing.
      _cursor.close();
    }
  }

  private void __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(
      final ArrayMap<String, ArrayList<TWXCollection>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // No keys means no row on the page had a target collection, so no query is needed.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets so each query stays within the bind parameter limit
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // As with styles, chunk maps share their list values with the caller's map, so results found
      // per chunk are visible to the caller.
      ArrayMap<String, ArrayList<TWXCollection>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched before the next one is started, keeping every query within the
        // bind parameter limit.
        if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipcollectionsAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_tmpInnerMap);
      }
      // Returns after the chunked calls so the keys are never also fetched in one oversized query.
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Selects the collection columns that the mapper below knows how to set, restricted to the ids
    // gathered from the page.
    _stringBuilder.append("SELECT `id`,`collection_style_id`,`project_id`,`name`,`title`,`is_free`,`is_most_recent`,`is_root`,`requires_entitlements`,`product_identifier`,`sort_mode`,`open_collection_as`,`previous_open_collection_as`,`sort_order`,`purchase_title`,`purchase_info`,`is_offline`,`is_atomic`,`is_hamburger_menu` FROM `collections` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, in the same form as for styles: 2 keys give "IN (?,?)".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds each collection id in key-set order, starting at position 1.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without an id column no row can be matched to a key, so the method returns and leaves
      // every list empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      // Each index may be -1 when its column is absent. The checks below then skip that field,
      // leaving the model default.
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndex(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndex(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfIsFree = CursorUtil.getColumnIndex(_cursor, "is_free");
      final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndex(_cursor, "is_most_recent");
      final int _cursorIndexOfIsRoot = CursorUtil.getColumnIndex(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndex(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndex(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndex(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndex(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndex(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndex(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndex(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndex(_cursor, "purchase_info");
      final int _cursorIndexOfIsOffline = CursorUtil.getColumnIndex(_cursor, "is_offline");
      final int _cursorIndexOfIsAtomic = CursorUtil.getColumnIndex(_cursor, "is_atomic");
      final int _cursorIndexOfIsHamburgerMenu = CursorUtil.getColumnIndex(_cursor, "is_hamburger_menu");
      while (_cursor.moveToNext()) {
        // Rows with a NULL id cannot match a key and are skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Only rows whose id was requested have a list. Each such row becomes one TWXCollection
          // appended to it.
          final ArrayList<TWXCollection> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXCollection _item_1;
            _item_1 = new TWXCollection();
            if (_cursorIndexOfId != -1) {
              final String _tmpId;
              _tmpId = _cursor.getString(_cursorIndexOfId);
              _item_1.setId(_tmpId);
            }
            if (_cursorIndexOfCollectionStyleId != -1) {
              final String _tmpCollectionStyleId;
              _tmpCollectionStyleId = _cursor.getString(_cursorIndexOfCollectionStyleId);
              _item_1.setCollectionStyleId(_tmpCollectionStyleId);
            }
            if (_cursorIndexOfProjectId != -1) {
              final String _tmpProjectId;
              _tmpProjectId = _cursor.getString(_cursorIndexOfProjectId);
              _item_1.setProjectId(_tmpProjectId);
            }
            if (_cursorIndexOfName != -1) {
              final String _tmpName;
              _tmpName = _cursor.getString(_cursorIndexOfName);
              _item_1.setName(_tmpName);
            }
            if (_cursorIndexOfTitle != -1) {
              final String _tmpTitle;
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
              _item_1.setTitle(_tmpTitle);
            }
            // is_free is read as a nullable Boolean, unlike the other flags: NULL stays null, 0
            // becomes false and any nonzero value becomes true. A NULL is_most_recent or
            // is_offline, by contrast, reads as false through getInt.
            if (_cursorIndexOfIsFree != -1) {
              final Boolean _tmpIsFree;
              final Integer _tmp;
              if (_cursor.isNull(_cursorIndexOfIsFree)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsFree);
              }
              _tmpIsFree = _tmp == null ? null : _tmp != 0;
              _item_1.setFree(_tmpIsFree);
            }
            if (_cursorIndexOfIsMostRecent != -1) {
              // is_most_recent and the following flags use primitive booleans, so NULL and 0 both
              // become false.
              final boolean _tmpIsMostRecent;
              final int _tmp_1;
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
              _tmpIsMostRecent = _tmp_1 != 0;
              _item_1.setMostRecent(_tmpIsMostRecent);
            }
            if (_cursorIndexOfIsRoot != -1) {
              final boolean _tmpIsRoot;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsRoot);
              _tmpIsRoot = _tmp_2 != 0;
              _item_1.setRoot(_tmpIsRoot);
            }
            if (_cursorIndexOfRequiresEntitlements != -1) {
              final boolean _tmpRequiresEntitlements;
              final int _tmp_3;
              _tmp_3 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
              _tmpRequiresEntitlements = _tmp_3 != 0;
              _item_1.setRequiresEntitlements(_tmpRequiresEntitlements);
            }
            if (_cursorIndexOfProductIdentifier != -1) {
              final String _tmpProductIdentifier;
              _tmpProductIdentifier = _cursor.getString(_cursorIndexOfProductIdentifier);
              _item_1.setProductIdentifier(_tmpProductIdentifier);
            }
            if (_cursorIndexOfSortMode != -1) {
              final String _tmpSortMode;
              _tmpSortMode = _cursor.getString(_cursorIndexOfSortMode);
              _item_1.setSortMode(_tmpSortMode);
            }
            if (_cursorIndexOfOpenCollectionAs != -1) {
              final String _tmpOpenCollectionAs;
              _tmpOpenCollectionAs = _cursor.getString(_cursorIndexOfOpenCollectionAs);
              _item_1.setOpenCollectionAs(_tmpOpenCollectionAs);
            }
            if (_cursorIndexOfPreviousOpenCollectionAs != -1) {
              final String _tmpPreviousOpenCollectionAs;
              _tmpPreviousOpenCollectionAs = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
              _item_1.setPreviousOpenCollectionAs(_tmpPreviousOpenCollectionAs);
            }
            if (_cursorIndexOfSortOrder != -1) {
              // sort_order is a primitive long, so a NULL value is read as 0.
              final long _tmpSortOrder;
              _tmpSortOrder = _cursor.getLong(_cursorIndexOfSortOrder);
              _item_1.setSortOrder(_tmpSortOrder);
            }
            if (_cursorIndexOfPurchaseTitle != -1) {
              final String _tmpPurchaseTitle;
              _tmpPurchaseTitle = _cursor.getString(_cursorIndexOfPurchaseTitle);
              _item_1.setPurchaseTitle(_tmpPurchaseTitle);
            }
            if (_cursorIndexOfPurchaseInfo != -1) {
              final String _tmpPurchaseInfo;
              _tmpPurchaseInfo = _cursor.getString(_cursorIndexOfPurchaseInfo);
              _item_1.setPurchaseInfo(_tmpPurchaseInfo);
            }
            // Here any nonzero is_offline counts as offline, while getByCountOfTarget only counts
            // collections whose is_offline equals exactly 1.
            if (_cursorIndexOfIsOffline != -1) {
              final boolean _tmpIsOffline;
              final int _tmp_4;
              _tmp_4 = _cursor.getInt(_cursorIndexOfIsOffline);
              _tmpIsOffline = _tmp_4 != 0;
              _item_1.setOffline(_tmpIsOffline);
            }
            if (_cursorIndexOfIsAtomic != -1) {
              final boolean _tmpIsAtomic;
              final int _tmp_5;
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsAtomic);
              _tmpIsAtomic = _tmp_5 != 0;
              _item_1.setAtomic(_tmpIsAtomic);
            }
            if (_cursorIndexOfIsHamburgerMenu != -1) {
              final boolean _tmpIsHamburgerMenu;
              final int _tmp_6;
              _tmp_6 = _cursor.getInt(_cursorIndexOfIsHamburgerMenu);
              _tmpIsHamburgerMenu = _tmp_6 != 0;
              _item_1.setHamburgerMenu(_tmpIsHamburgerMenu);
            }
            // The collection joins the list shared by every page row that targets this id, so
            // those rows see the same object.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // Closed on every path, including the early return for a missing id column, so each chunked
      // call frees its own cursor.
      _cursor.close();
    }
  }
}
