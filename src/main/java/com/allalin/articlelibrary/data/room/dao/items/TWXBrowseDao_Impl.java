/*
 * Reads the content items of one collection that are flagged for browsing from a SQLite database
 * through Room, either as a count or as full rows that carry their cell styles and target
 * collections. getItemss runs inside one transaction and first walks its cursor to gather the
 * distinct cell_style_id and target_collection_id values into two maps of empty lists. Each map
 * goes to its relationship helper, which queries item_styles or collections and fills those same
 * lists in place. The cursor is then rewound and walked again to build one wrapper per row from
 * the filled lists, so both helpers must finish before that second pass.
 */
package com.allalin.articlelibrary.data.room.dao.items;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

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
import java.util.List;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXBrowseDao_Impl implements TWXBrowseDao {
  // Database every query in this class runs against, including the two relationship helpers, which
  // run inside the transaction that getItemss opens on it.
  private final RoomDatabase __db;

  public TWXBrowseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Counts content_items rows with show_in_browse=1 and the given collection_id. A null
  // collectionId is bound as SQL NULL, and collection_id=NULL is never true in SQL, so that call
  // counts 0. The cursor and the pooled statement are closed and released in the finally block
  // even when the read throws.
  @Override
  public int getCount(String collectionId) {
    final String _sql = "SELECT count(id) FROM content_items WHERE show_in_browse=1 AND collection_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    // Room's guard that throws if this blocking read is made while a suspending transaction holds
    // the database.
    __db.assertNotSuspendingTransaction();
    // The false flag asks DBUtil for the plain cursor without copying it, and null means no
    // cancellation signal is attached.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate count yields one row, so moveToFirst normally succeeds and column 0 holds the
      // count. The else branch returns 0 if the cursor comes back empty.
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

  // Returns one TWXContentItemWithRelation per browsable item of the collection, ordered by
  // sort_order ascending. Each wrapper holds the mapped item and the item_styles rows whose id
  // equals its cell_style_id. It also holds the collections rows whose id equals its
  // target_collection_id. Either list is empty rather than null when the key is null or nothing
  // matches. A null collectionId binds NULL, which matches no row, so the method returns an empty
  // list.
  @Override
  public List<TWXContentItemWithRelation> getItemss(String collectionId) {
    // The inner join on collections drops every item whose collection_id has no matching
    // collections row. Such items are not returned even when show_in_browse is 1.
    final String _sql = "SELECT i.id,i.name,i.title,i.article_url,i.sharing_text,i.target_content_item_id,i.is_free,i.is_most_recent,i.product_identifier,i.content_size,i.last_visit,i.show_in_toc,i.show_in_browse,i.show_in_detail,i.has_content,i.content_data,i.content_url_string,i.content_type,i.target_collection_id,i.content_template,i.project_id,i.cell_style_id,i.collection_id,i.content_version,i.disk_usage,i.sort_order,i.purchase_title,i.purchase_info,i.text_library,i.image_library FROM content_items i Join collections c ON c.id=i.collection_id WHERE show_in_browse=1 AND i.collection_id=? ORDER BY i.sort_order ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (collectionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, collectionId);
    }
    __db.assertNotSuspendingTransaction();
    // The item query and the two relation queries run in one transaction, so the styles and
    // collections attached here come from the same database state as the item rows.
    __db.beginTransaction();
    try {
      // The true flag lets DBUtil copy the result cursor before it is used. This cursor is read
      // twice, once to collect keys and once to build results.
      final Cursor _cursorIndexed = DBUtil.query(__db, _statement, true, null);
      try {
        // Columns are located by name once, before the loops. getColumnIndexOrThrow throws if a
        // selected column is missing, unlike the helpers below, which accept -1 and skip that
        // field.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "name");
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "title");
        final int _cursorIndexOfArticleUrl = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "article_url");
        final int _cursorIndexOfSharingText = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "sharing_text");
        final int _cursorIndexOfTargetContentItemId = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "target_content_item_id");
        final int _cursorIndexOfIsFree = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "is_free");
        final int _cursorIndexOfIsMostRecent = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "is_most_recent");
        final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "product_identifier");
        final int _cursorIndexOfContentSize = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "content_size");
        final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "last_visit");
        final int _cursorIndexOfShowInToc = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "show_in_toc");
        final int _cursorIndexOfShowInBrowse = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "show_in_browse");
        final int _cursorIndexOfShowInDetail = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "show_in_detail");
        final int _cursorIndexOfHasContent = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "has_content");
        final int _cursorIndexOfContentData = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "content_data");
        final int _cursorIndexOfContentUrlString = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "content_url_string");
        final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "content_type");
        final int _cursorIndexOfTargetCollectionId = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "target_collection_id");
        final int _cursorIndexOfContentTemplate = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "content_template");
        final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "project_id");
        final int _cursorIndexOfCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "cell_style_id");
        final int _cursorIndexOfCollectionId = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "collection_id");
        final int _cursorIndexOfContentVersion = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "content_version");
        final int _cursorIndexOfDiskUsage = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "disk_usage");
        final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "sort_order");
        final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "purchase_title");
        final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "purchase_info");
        final int _cursorIndexOfTextLibrary = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "text_library");
        final int _cursorIndexOfImageLibrary = CursorUtil.getColumnIndexOrThrow(_cursorIndexed, "image_library");
        // Maps from relation key to the list that will receive the related rows. Every item row
        // with the same key later receives this very list instance, not a copy.
        final ArrayMap<String, ArrayList<TWXItemStyle>> _collectionItemStyle = new ArrayMap<String, ArrayList<TWXItemStyle>>();
        final ArrayMap<String, ArrayList<TWXCollection>> _collectionCollection = new ArrayMap<String, ArrayList<TWXCollection>>();
        // First pass: registers each non-null key once and reuses the existing entry for
        // duplicates. For example, rows with style ids A, A and B yield the map {A: [], B: []}, so
        // the style query binds only two parameters.
        while (_cursorIndexed.moveToNext()) {
          if (!_cursorIndexed.isNull(_cursorIndexOfCellStyleId)) {
            final String _key = _cursorIndexed.getString(_cursorIndexOfCellStyleId);
            ArrayList<TWXItemStyle> _tmpItemStyleCollection = _collectionItemStyle.get(_key);
            if (_tmpItemStyleCollection == null) {
              _tmpItemStyleCollection = new ArrayList<TWXItemStyle>();
              _collectionItemStyle.put(_key, _tmpItemStyleCollection);
            }
          }
          if (!_cursorIndexed.isNull(_cursorIndexOfTargetCollectionId)) {
            final String _key_1 = _cursorIndexed.getString(_cursorIndexOfTargetCollectionId);
            ArrayList<TWXCollection> _tmpCollectionCollection = _collectionCollection.get(_key_1);
            if (_tmpCollectionCollection == null) {
              _tmpCollectionCollection = new ArrayList<TWXCollection>();
              _collectionCollection.put(_key_1, _tmpCollectionCollection);
            }
          }
        }
        // Rewinds to before the first row so that the second loop's moveToNext starts again at row
        // 0.
        _cursorIndexed.moveToPosition(-1);
        // Both helpers add into the lists already stored in the maps. The second pass below only
        // reads those lists, so these calls must come first.
        __fetchRelationshipItemStyleAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_collectionItemStyle);
        __fetchRelationshipCollectionAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_collectionCollection);
        // Sized to the row count because the second pass adds exactly one wrapper per cursor row.
        final List<TWXContentItemWithRelation> _result = new ArrayList<TWXContentItemWithRelation>(_cursorIndexed.getCount());
        while(_cursorIndexed.moveToNext()) {
          final TWXContentItemWithRelation _item;
          final TWXContentItem _tmpItem;
          // The item object is left null only when every selected column is null. The wrapper is
          // still added, with whatever style and collection lists the key columns give.
          if (!(_cursorIndexed.isNull(_cursorIndexOfId) && _cursorIndexed.isNull(_cursorIndexOfName) && _cursorIndexed.isNull(_cursorIndexOfTitle) && _cursorIndexed.isNull(_cursorIndexOfArticleUrl) && _cursorIndexed.isNull(_cursorIndexOfSharingText) && _cursorIndexed.isNull(_cursorIndexOfTargetContentItemId) && _cursorIndexed.isNull(_cursorIndexOfIsFree) && _cursorIndexed.isNull(_cursorIndexOfIsMostRecent) && _cursorIndexed.isNull(_cursorIndexOfProductIdentifier) && _cursorIndexed.isNull(_cursorIndexOfContentSize) && _cursorIndexed.isNull(_cursorIndexOfLastVisit) && _cursorIndexed.isNull(_cursorIndexOfShowInToc) && _cursorIndexed.isNull(_cursorIndexOfShowInBrowse) && _cursorIndexed.isNull(_cursorIndexOfShowInDetail) && _cursorIndexed.isNull(_cursorIndexOfHasContent) && _cursorIndexed.isNull(_cursorIndexOfContentData) && _cursorIndexed.isNull(_cursorIndexOfContentUrlString) && _cursorIndexed.isNull(_cursorIndexOfContentType) && _cursorIndexed.isNull(_cursorIndexOfTargetCollectionId) && _cursorIndexed.isNull(_cursorIndexOfContentTemplate) && _cursorIndexed.isNull(_cursorIndexOfProjectId) && _cursorIndexed.isNull(_cursorIndexOfCellStyleId) && _cursorIndexed.isNull(_cursorIndexOfCollectionId) && _cursorIndexed.isNull(_cursorIndexOfContentVersion) && _cursorIndexed.isNull(_cursorIndexOfDiskUsage) && _cursorIndexed.isNull(_cursorIndexOfSortOrder) && _cursorIndexed.isNull(_cursorIndexOfPurchaseTitle) && _cursorIndexed.isNull(_cursorIndexOfPurchaseInfo) && _cursorIndexed.isNull(_cursorIndexOfTextLibrary) && _cursorIndexed.isNull(_cursorIndexOfImageLibrary))) {
            _tmpItem = new TWXContentItem();
            _tmpItem.setId(_cursorIndexed.getString(_cursorIndexOfId));
            _tmpItem.setName(_cursorIndexed.getString(_cursorIndexOfName));
            _tmpItem.setTitle(_cursorIndexed.getString(_cursorIndexOfTitle));
            _tmpItem.setArticleUrl(_cursorIndexed.getString(_cursorIndexOfArticleUrl));
            _tmpItem.setSharingText(_cursorIndexed.getString(_cursorIndexOfSharingText));
            _tmpItem.setTargetContentItemId(_cursorIndexed.getString(_cursorIndexOfTargetContentItemId));
            // SQLite stores these flags as integers. Any non-zero value maps to true, so a stored
            // 2 also reads as true.
            final int _tmp;
            _tmp = _cursorIndexed.getInt(_cursorIndexOfIsFree);
            _tmpItem.setFree(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursorIndexed.getInt(_cursorIndexOfIsMostRecent);
            _tmpItem.setMostRecent(_tmp_1 != 0);
            _tmpItem.setProductIdentifier(_cursorIndexed.getString(_cursorIndexOfProductIdentifier));
            _tmpItem.setContentSize(_cursorIndexed.getLong(_cursorIndexOfContentSize));
            // last_visit is checked for NULL first so that a missing visit passes null to
            // DateTypeConverter instead of the 0 that getLong would produce.
            final Long _tmp_2;
            if (_cursorIndexed.isNull(_cursorIndexOfLastVisit)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursorIndexed.getLong(_cursorIndexOfLastVisit);
            }
            _tmpItem.setLastVisit(DateTypeConverter.toDate(_tmp_2));
            final int _tmp_3;
            _tmp_3 = _cursorIndexed.getInt(_cursorIndexOfShowInToc);
            _tmpItem.setShowInToc(_tmp_3 != 0);
            final int _tmp_4;
            _tmp_4 = _cursorIndexed.getInt(_cursorIndexOfShowInBrowse);
            _tmpItem.setShowInBrowse(_tmp_4 != 0);
            final int _tmp_5;
            _tmp_5 = _cursorIndexed.getInt(_cursorIndexOfShowInDetail);
            _tmpItem.setShowInDetail(_tmp_5 != 0);
            final int _tmp_6;
            _tmp_6 = _cursorIndexed.getInt(_cursorIndexOfHasContent);
            _tmpItem.setHasContent(_tmp_6 != 0);
            _tmpItem.setContentData(_cursorIndexed.getString(_cursorIndexOfContentData));
            _tmpItem.setContentUrlString(_cursorIndexed.getString(_cursorIndexOfContentUrlString));
            _tmpItem.setContentType(_cursorIndexed.getString(_cursorIndexOfContentType));
            _tmpItem.setTargetCollectionId(_cursorIndexed.getString(_cursorIndexOfTargetCollectionId));
            _tmpItem.setContentTemplate(_cursorIndexed.getString(_cursorIndexOfContentTemplate));
            _tmpItem.setProjectId(_cursorIndexed.getString(_cursorIndexOfProjectId));
            _tmpItem.setCellStyleId(_cursorIndexed.getString(_cursorIndexOfCellStyleId));
            _tmpItem.setCollectionId(_cursorIndexed.getString(_cursorIndexOfCollectionId));
            _tmpItem.setContentVersion(_cursorIndexed.getLong(_cursorIndexOfContentVersion));
            _tmpItem.setDiskUsage(_cursorIndexed.getLong(_cursorIndexOfDiskUsage));
            _tmpItem.setSortOrder(_cursorIndexed.getLong(_cursorIndexOfSortOrder));
            _tmpItem.setPurchaseTitle(_cursorIndexed.getString(_cursorIndexOfPurchaseTitle));
            _tmpItem.setPurchaseInfo(_cursorIndexed.getString(_cursorIndexOfPurchaseInfo));
            // text_library and image_library are stored as single strings and decoded into maps by
            // StringMapConverter.
            _tmpItem.setTextLibrary(StringMapConverter.toMap(_cursorIndexed.getString(_cursorIndexOfTextLibrary)));
            _tmpItem.setImageLibrary(StringMapConverter.toMap(_cursorIndexed.getString(_cursorIndexOfImageLibrary)));
          }  else  {
            _tmpItem = null;
          }
          // Looks up the list filled for this row's cell_style_id. A null key, or a key with no
          // entry, falls back to a fresh empty list, so itemStyle is never null.
          ArrayList<TWXItemStyle> _tmpItemStyleCollection_1;
          if (!_cursorIndexed.isNull(_cursorIndexOfCellStyleId)) {
            final String _key_2 = _cursorIndexed.getString(_cursorIndexOfCellStyleId);
            _tmpItemStyleCollection_1 = _collectionItemStyle.get(_key_2);
          }  else  {
            _tmpItemStyleCollection_1 = null;
          }
          if (_tmpItemStyleCollection_1 == null) {
            _tmpItemStyleCollection_1 = new ArrayList<TWXItemStyle>();
          }
          // The target_collection_id lookup follows the same fallback, so collections is never
          // null. Rows that share a target id share one list object.
          ArrayList<TWXCollection> _tmpCollectionCollection_1;
          if (!_cursorIndexed.isNull(_cursorIndexOfTargetCollectionId)) {
            final String _key_3 = _cursorIndexed.getString(_cursorIndexOfTargetCollectionId);
            _tmpCollectionCollection_1 = _collectionCollection.get(_key_3);
          }  else  {
            _tmpCollectionCollection_1 = null;
          }
          if (_tmpCollectionCollection_1 == null) {
            _tmpCollectionCollection_1 = new ArrayList<TWXCollection>();
          }
          // Each wrapper holds the mapped item, which may be null, and both relation lists.
          _item = new TWXContentItemWithRelation();
          _item.item = _tmpItem;
          _item.itemStyle = _tmpItemStyleCollection_1;
          _item.collections = _tmpCollectionCollection_1;
          _result.add(_item);
        }
        // The transaction is marked successful only after every row has been built. If anything
        // above throws, endTransaction in the outer finally ends it without this mark and rolls it
        // back.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor and statement are released in the inner finally, before endTransaction runs
        // in the outer one.
        _cursorIndexed.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  // Adds to each list in _map every item_styles row whose id equals that list's key. An empty map
  // returns without querying. When the map has more keys than RoomDatabase.MAX_BIND_PARAMETER_CNT,
  // the keys are copied in index order into chunk maps of that size, and each chunk is handled by
  // a recursive call. Because the chunks hold the same list objects as _map, the caller's map is
  // filled. For example, with a limit of 999 and 2100 keys, the calls receive 999, 999 and 102
  // keys.
  private void __fetchRelationshipItemStyleAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(ArrayMap<String, ArrayList<TWXItemStyle>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<TWXItemStyle>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // A full chunk is fetched at once, and a new map is started so later keys do not go into
        // the chunk already queried.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipItemStyleAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      // Fetches the last, partly filled chunk, which in the example above is the final 102 keys.
      if(_tmpIndex > 0) {
        __fetchRelationshipItemStyleAscomAllalinArticlelibraryDataRoomModelsTWXItemStyle(_tmpInnerMap);
      }
      // Returns here so the oversized map is never bound as a single query.
      return;
    }
    // Builds an IN clause with one placeholder per key. Three keys produce "WHERE `id` IN
    // (?,?,?)".
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style` FROM `item_styles` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The only parameters are the keys, so the argument count equals the key count.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in key-set iteration order, starting at index 1, and matches the placeholder
    // count exactly.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    // No transaction is started here. When called from getItemss this query runs inside that
    // method's transaction.
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // If the result has no id column, no row can be matched to a list, so the lists stay empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // getColumnIndex returns -1 for a missing column. Each setter below is skipped in that case,
      // which leaves that field at the TWXItemStyle default.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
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
      while(_cursor.moveToNext()) {
        // Rows with a null id, or an id not present in _map, are ignored. Each matching row adds
        // one new TWXItemStyle to the list for its id.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          ArrayList<TWXItemStyle> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final double _tmp;
            final TWXItemStyle _tmpItem = new TWXItemStyle();
            if (_cursorIndexOfId != -1) {
              _tmpItem.setId(_cursor.getString(_cursorIndexOfId));
            }
            if (_cursorIndexOfColSpan != -1) {
              _tmp = _cursor.getDouble(_cursorIndexOfColSpan);
              _tmpItem.setColSpan(_tmp);
            }
            if (_cursorIndexOfProjectId != -1) {
              _tmpItem.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
            }
            final double _tmp_1;
            if (_cursorIndexOfRowSpan != -1) {
              _tmp_1 = _cursor.getDouble(_cursorIndexOfRowSpan);
              _tmpItem.setRowSpan(_tmp_1);
            }
            final double _tmp_2;
            if (_cursorIndexOfRowHeight != -1) {
              _tmp_2 = _cursor.getDouble(_cursorIndexOfRowHeight);
              _tmpItem.setRowHeight(_tmp_2);
            }
            // Background color, layer lists and TOC style are stored as strings and decoded by
            // their converters. status_layers uses the same text layer converter as text_layers.
            if (_cursorIndexOfBackgroundColor != -1) {
              _tmpItem.setBackgroundColor(ColorStyleConverter.toColor(_cursor.getString(_cursorIndexOfBackgroundColor)));
            }
            if (_cursorIndexOfImageLayers != -1) {
              _tmpItem.setImageLayers(ImageListLayerConverter.toList(_cursor.getString(_cursorIndexOfImageLayers)));
            }
            if (_cursorIndexOfTextLayers != -1) {
              _tmpItem.setTextLayers(ListTextLayerConverter.toList(_cursor.getString(_cursorIndexOfTextLayers)));
            }
            if (_cursorIndexOfLineLayers != -1) {
              _tmpItem.setLineLayers(ListLineLayerConverter.toList(_cursor.getString(_cursorIndexOfLineLayers)));
            }
            if (_cursorIndexOfStatusLayers != -1) {
              _tmpItem.setStatusLayers(ListTextLayerConverter.toList(_cursor.getString(_cursorIndexOfStatusLayers)));
            }
            if (_cursorIndexOfTocStyle != -1) {
              _tmpItem.setTocStyle(TocStyleConverter.toTocStyle(_cursor.getString(_cursorIndexOfTocStyle)));
            }
            _tmpRelation.add(_tmpItem);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Fills each list in _map with the collections rows whose id equals its key. It uses the same
  // empty-map return, chunking by MAX_BIND_PARAMETER_CNT with recursion, and IN-clause binding as
  // the style helper. The lists it fills are the ones getItemss stored in its map.
  private void __fetchRelationshipCollectionAscomAllalinArticlelibraryDataRoomModelsTWXCollection(
      ArrayMap<String, ArrayList<TWXCollection>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    if(_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      ArrayMap<String, ArrayList<TWXCollection>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while(_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        // Queries a full chunk and starts a new map. The leftover keys are fetched after the loop.
        if(_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipCollectionAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpIndex = 0;
        }
      }
      if(_tmpIndex > 0) {
        __fetchRelationshipCollectionAscomAllalinArticlelibraryDataRoomModelsTWXCollection(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list gets one placeholder per key in the current map or chunk.
    _stringBuilder.append("SELECT `id`,`collection_style_id`,`project_id`,`name`,`title`,`is_free`,`is_most_recent`,`is_root`,`requires_entitlements`,`product_identifier`,`sort_mode`,`open_collection_as`,`previous_open_collection_as`,`sort_order`,`purchase_title`,`purchase_info`,`is_offline`,`is_atomic`,`is_hamburger_menu` FROM `collections` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // Without an id column, results cannot be keyed to lists, so the method returns and leaves
      // them empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // A column absent from the result gives -1, and the matching setter below is skipped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
      final int _cursorIndexOfCollectionStyleId = CursorUtil.getColumnIndex(_cursor, "collection_style_id");
      final int _cursorIndexOfProjectId = CursorUtil.getColumnIndex(_cursor, "project_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
      final int _cursorIndexOfFree = CursorUtil.getColumnIndex(_cursor, "is_free");
      final int _cursorIndexOfMostRecent = CursorUtil.getColumnIndex(_cursor, "is_most_recent");
      final int _cursorIndexOfRoot = CursorUtil.getColumnIndex(_cursor, "is_root");
      final int _cursorIndexOfRequiresEntitlements = CursorUtil.getColumnIndex(_cursor, "requires_entitlements");
      final int _cursorIndexOfProductIdentifier = CursorUtil.getColumnIndex(_cursor, "product_identifier");
      final int _cursorIndexOfSortMode = CursorUtil.getColumnIndex(_cursor, "sort_mode");
      final int _cursorIndexOfOpenCollectionAs = CursorUtil.getColumnIndex(_cursor, "open_collection_as");
      final int _cursorIndexOfPreviousOpenCollectionAs = CursorUtil.getColumnIndex(_cursor, "previous_open_collection_as");
      final int _cursorIndexOfSortOrder = CursorUtil.getColumnIndex(_cursor, "sort_order");
      final int _cursorIndexOfPurchaseTitle = CursorUtil.getColumnIndex(_cursor, "purchase_title");
      final int _cursorIndexOfPurchaseInfo = CursorUtil.getColumnIndex(_cursor, "purchase_info");
      final int _cursorIndexOfOffline = CursorUtil.getColumnIndex(_cursor, "is_offline");
      final int _cursorIndexOfAtomic = CursorUtil.getColumnIndex(_cursor, "is_atomic");
      final int _cursorIndexOfHamburgerMenu = CursorUtil.getColumnIndex(_cursor, "is_hamburger_menu");
      while(_cursor.moveToNext()) {
        // Only rows whose non-null id has a list in _map are mapped. Each such row adds one
        // TWXCollection to that list.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          ArrayList<TWXCollection> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXCollection _tmpItem = new TWXCollection();
            if (_cursorIndexOfId != -1) {
              _tmpItem.setId(_cursor.getString(_cursorIndexOfId));
            }
            if (_cursorIndexOfCollectionStyleId != -1) {
              _tmpItem.setCollectionStyleId(_cursor.getString(_cursorIndexOfCollectionStyleId));
            }
            final String _tmp;
            if (_cursorIndexOfProjectId != -1) {
              _tmp = _cursor.getString(_cursorIndexOfProjectId);
              _tmpItem.setProjectId(_tmp);
            }
            if (_cursorIndexOfName != -1) {
              _tmpItem.setName(_cursor.getString(_cursorIndexOfName));
            }
            final String _tmp_1;
            if (_cursorIndexOfTitle != -1) {
              _tmp_1 = _cursor.getString(_cursorIndexOfTitle);
              _tmpItem.setTitle(_tmp_1);
            }
            // is_free is read as a nullable Boolean: NULL stays null, 0 becomes false and any
            // other integer becomes true.
            final Boolean _tmp_2;
            if (_cursorIndexOfFree != -1) {
              final Integer _tmp_3;
              if (_cursor.isNull(_cursorIndexOfFree)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = _cursor.getInt(_cursorIndexOfFree);
              }
              _tmp_2 = _tmp_3 == null ? null : _tmp_3 != 0;
              _tmpItem.setFree(_tmp_2);
            }
            // The remaining flags go through getInt without a NULL check and are set as non-zero
            // tests.
            final int _tmp_4;
            if (_cursorIndexOfMostRecent != -1) {
              _tmp_4 = _cursor.getInt(_cursorIndexOfMostRecent);
              _tmpItem.setMostRecent(_tmp_4 != 0);
            }
            final int _tmp_5;
            if (_cursorIndexOfRoot != -1) {
              _tmp_5 = _cursor.getInt(_cursorIndexOfRoot);
              _tmpItem.setRoot(_tmp_5 != 0);
            }
            final int _tmp_6;
            if (_cursorIndexOfRequiresEntitlements != -1) {
              _tmp_6 = _cursor.getInt(_cursorIndexOfRequiresEntitlements);
              _tmpItem.setRequiresEntitlements(_tmp_6 != 0);
            }
            final String _tmp_7;
            if (_cursorIndexOfProductIdentifier != -1) {
              _tmp_7 = _cursor.getString(_cursorIndexOfProductIdentifier);
              _tmpItem.setProductIdentifier(_tmp_7);
            }
            final String _tmp_8;
            if (_cursorIndexOfSortMode != -1) {
              _tmp_8 = _cursor.getString(_cursorIndexOfSortMode);
              _tmpItem.setSortMode(_tmp_8);
            }
            final String _tmp_9;
            if (_cursorIndexOfOpenCollectionAs != -1) {
              _tmp_9 = _cursor.getString(_cursorIndexOfOpenCollectionAs);
              _tmpItem.setOpenCollectionAs(_tmp_9);
            }
            final String _tmp_10;
            if (_cursorIndexOfPreviousOpenCollectionAs != -1) {
              _tmp_10 = _cursor.getString(_cursorIndexOfPreviousOpenCollectionAs);
              _tmpItem.setPreviousOpenCollectionAs(_tmp_10);
            }
            // sort_order is read as a long and copied unchanged.
            final long _tmp_11;
            if (_cursorIndexOfSortOrder != -1) {
              _tmp_11 = _cursor.getLong(_cursorIndexOfSortOrder);
              _tmpItem.setSortOrder(_tmp_11);
            }
            final String _tmp_12;
            if (_cursorIndexOfPurchaseTitle != -1) {
              _tmp_12 = _cursor.getString(_cursorIndexOfPurchaseTitle);
              _tmpItem.setPurchaseTitle(_tmp_12);
            }
            final String _tmp_13;
            if (_cursorIndexOfPurchaseInfo != -1) {
              _tmp_13 = _cursor.getString(_cursorIndexOfPurchaseInfo);
              _tmpItem.setPurchaseInfo(_tmp_13);
            }
            final boolean _tmp_14;
            if (_cursorIndexOfOffline != -1) {
              _tmp_14 = _cursor.getInt(_cursorIndexOfOffline) != 0;
              _tmpItem.setOffline(_tmp_14);
            }
            final boolean _tmp_15;
            if (_cursorIndexOfAtomic != -1) {
              _tmp_15 = _cursor.getInt(_cursorIndexOfAtomic) != 0;
              _tmpItem.setAtomic(_tmp_15);
            }
            final boolean _tmp_16;
            if (_cursorIndexOfHamburgerMenu != -1) {
              _tmp_16 = _cursor.getInt(_cursorIndexOfHamburgerMenu) != 0;
              _tmpItem.setHamburgerMenu(_tmp_16);
            }
            // The same list instance is held by every item wrapper sharing this target collection
            // id, so all of them see this collection.
            _tmpRelation.add(_tmpItem);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
