/*
 * Loads content items by id and attaches to each one its item styles and its target collections.
 * getItemss builds an IN query with one placeholder per id and runs it inside a transaction. A
 * first pass over the cursor collects the distinct cell_style_id and target_collection_id values
 * as keys of two ArrayMaps, each key mapped to an empty list. fetchItemStylesRelationship and
 * fetchCollectionsRelationship then fill those lists in place. A second pass rebuilds each row and
 * takes its lists from the maps, so both helpers must run before the second pass reads the maps.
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

/**
 * Holds only the database handle. All three methods run their queries through it, and the two
 * helpers rely on getItemss having opened the transaction.
 */
public final class TWXSearchDao_Impl implements TWXSearchDao {
  private final RoomDatabase db;

  public TWXSearchDao_Impl(RoomDatabase db) {
    this.db = db;
  }

  /**
   * Returns one TWXContentItemWithRelation per matching content_items row, in the order SQLite
   * returns the rows, which need not follow the order of ids. An id with no row adds nothing, and
   * a repeated id does not repeat a row, because IN only tests membership.
   */
  @Override
  public List<TWXContentItemWithRelation> getItemss(List<String> ids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM content_items ci WHERE ci.id IN (");
    final int _inputSize = ids.size();
    // Writes one comma-separated "?" per id, so three ids produce "IN (?,?,?) ", and the statement
    // expects exactly that many bound arguments.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    // SQLite bind indexes start at 1, and the list is walked in the same order the placeholders
    // were written, so the nth id fills the nth "?".
    int _argIndex = 1;
    for (String _item : ids) {
      // A null id is bound as SQL NULL, and NULL never satisfies IN, so such an id matches no row.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Room's guard against running this blocking query from inside a suspending transaction.
    db.assertNotSuspendingTransaction();
    // The main query and both relation queries run inside this one transaction, so the styles and
    // collections are read from the same database state as the items.
    db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(db, _statement, true, null);
      try {
        // These lookups throw if a column is absent, so every column mapped below must exist in
        // the result of SELECT * on content_items.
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
        // Keys are related ids. Each value starts as an empty list and is filled later by the
        // fetch helpers, and the second pass reads the same list objects back.
        final ArrayMap<String, ArrayList<TWXItemStyle>> _collectionItemStyle = new ArrayMap<String, ArrayList<TWXItemStyle>>();
        final ArrayMap<String, ArrayList<TWXCollection>> _collectionCollections = new ArrayMap<String, ArrayList<TWXCollection>>();
        // The first pass only gathers keys. Rows that share a key reuse the list created for the
        // first of them, so each distinct id is queried once.
        while (_cursor.moveToNext()) {
          // A NULL cell_style_id adds no key, and that row later gets its own empty list.
          if (!_cursor.isNull(_cursorIndexOfCellStyleId)) {
            final String _tmpKey = _cursor.getString(_cursorIndexOfCellStyleId);
            ArrayList<TWXItemStyle> _tmpItemStyleRelation = _collectionItemStyle.get(_tmpKey);
            if (_tmpItemStyleRelation == null) {
              _tmpItemStyleRelation = new ArrayList<TWXItemStyle>();
              _collectionItemStyle.put(_tmpKey, _tmpItemStyleRelation);
            }
          }
          if (!_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
            final String _tmpKey_1 = _cursor.getString(_cursorIndexOfTargetCollectionId);
            ArrayList<TWXCollection> _tmpCollectionsRelation = _collectionCollections.get(_tmpKey_1);
            if (_tmpCollectionsRelation == null) {
              _tmpCollectionsRelation = new ArrayList<TWXCollection>();
              _collectionCollections.put(_tmpKey_1, _tmpCollectionsRelation);
            }
          }
        }
        // Rewinds to before the first row, so that moveToNext in the second loop starts again at
        // row 0. Without this, the second loop would see no rows.
        _cursor.moveToPosition(-1);
        // The lists must be filled before the second pass, which only looks them up and never
        // queries.
        fetchItemStylesRelationship(_collectionItemStyle);
        fetchCollectionsRelationship(_collectionCollections);
        // Capacity is the row count, because exactly one wrapper is added per row.
        final List<TWXContentItemWithRelation> _result = new ArrayList<TWXContentItemWithRelation>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final TWXContentItem _item_1;
          // The item is left null only when every mapped column is NULL. If any single column has
          // a value, the whole item is built.
          if (!(_cursor.isNull(_cursorIndexOfId) && _cursor.isNull(_cursorIndexOfProjectId) && _cursor.isNull(_cursorIndexOfCollectionId) && _cursor.isNull(_cursorIndexOfCellStyleId) && _cursor.isNull(_cursorIndexOfTargetContentItemId) && _cursor.isNull(_cursorIndexOfTargetCollectionId) && _cursor.isNull(_cursorIndexOfName) && _cursor.isNull(_cursorIndexOfTitle) && _cursor.isNull(_cursorIndexOfArticleUrl) && _cursor.isNull(_cursorIndexOfSharingText) && _cursor.isNull(_cursorIndexOfIsFree) && _cursor.isNull(_cursorIndexOfIsMostRecent) && _cursor.isNull(_cursorIndexOfProductIdentifier) && _cursor.isNull(_cursorIndexOfContentSize) && _cursor.isNull(_cursorIndexOfContentVersion) && _cursor.isNull(_cursorIndexOfLastVisit) && _cursor.isNull(_cursorIndexOfShowInToc) && _cursor.isNull(_cursorIndexOfShowInBrowse) && _cursor.isNull(_cursorIndexOfShowInDetail) && _cursor.isNull(_cursorIndexOfHasContent) && _cursor.isNull(_cursorIndexOfContentData) && _cursor.isNull(_cursorIndexOfContentUrlString) && _cursor.isNull(_cursorIndexOfContentType) && _cursor.isNull(_cursorIndexOfContentTemplate) && _cursor.isNull(_cursorIndexOfTextLibrary) && _cursor.isNull(_cursorIndexOfImageLibrary) && _cursor.isNull(_cursorIndexOfDiskUsage) && _cursor.isNull(_cursorIndexOfSortOrder) && _cursor.isNull(_cursorIndexOfPurchaseTitle) && _cursor.isNull(_cursorIndexOfPurchaseInfo))) {
            _item_1 = new TWXContentItem();
            _item_1.setId(_cursor.getString(_cursorIndexOfId));
            _item_1.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
            _item_1.setCollectionId(_cursor.getString(_cursorIndexOfCollectionId));
            _item_1.setCellStyleId(_cursor.getString(_cursorIndexOfCellStyleId));
            _item_1.setTargetContentItemId(_cursor.getString(_cursorIndexOfTargetContentItemId));
            _item_1.setTargetCollectionId(_cursor.getString(_cursorIndexOfTargetCollectionId));
            _item_1.setName(_cursor.getString(_cursorIndexOfName));
            _item_1.setTitle(_cursor.getString(_cursorIndexOfTitle));
            _item_1.setArticleUrl(_cursor.getString(_cursorIndexOfArticleUrl));
            _item_1.setSharingText(_cursor.getString(_cursorIndexOfSharingText));
            final int _tmp;
            // Booleans are stored as integers, and any non-zero value reads as true, so 1 and 5
            // both give true and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfIsFree);
            _item_1.setFree(_tmp != 0);
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsMostRecent);
            _item_1.setMostRecent(_tmp_1 != 0);
            _item_1.setProductIdentifier(_cursor.getString(_cursorIndexOfProductIdentifier));
            _item_1.setContentSize(_cursor.getLong(_cursorIndexOfContentSize));
            _item_1.setContentVersion(_cursor.getLong(_cursorIndexOfContentVersion));
            // A NULL last_visit is passed on as a null Long rather than read as 0, so the
            // converter can tell a missing date from a real value.
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfLastVisit)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfLastVisit);
            }
            // The epoch-style long, or null, is turned into the item's date by DateTypeConverter.
            _item_1.setLastVisit(DateTypeConverter.toDate(_tmp_2));
            final boolean _tmpShowInToc;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfShowInToc);
            _tmpShowInToc = _tmp_3 != 0;
            _item_1.setShowInToc(_tmpShowInToc);
            final boolean _tmpShowInBrowse;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfShowInBrowse);
            _tmpShowInBrowse = _tmp_4 != 0;
            _item_1.setShowInBrowse(_tmpShowInBrowse);
            final boolean _tmpShowInDetail;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfShowInDetail);
            _tmpShowInDetail = _tmp_5 != 0;
            _item_1.setShowInDetail(_tmpShowInDetail);
            final boolean _tmpHasContent;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfHasContent);
            _tmpHasContent = _tmp_6 != 0;
            _item_1.setHasContent(_tmpHasContent);
            _item_1.setContentData(_cursor.getString(_cursorIndexOfContentData));
            _item_1.setContentUrlString(_cursor.getString(_cursorIndexOfContentUrlString));
            _item_1.setContentType(_cursor.getString(_cursorIndexOfContentType));
            _item_1.setContentTemplate(_cursor.getString(_cursorIndexOfContentTemplate));
            // text_library and image_library are stored as strings and parsed into maps by
            // StringMapConverter.
            _item_1.setTextLibrary(StringMapConverter.toMap(_cursor.getString(_cursorIndexOfTextLibrary)));
            _item_1.setImageLibrary(StringMapConverter.toMap(_cursor.getString(_cursorIndexOfImageLibrary)));
            // disk_usage and sort_order are read as longs.
            _item_1.setDiskUsage(_cursor.getLong(_cursorIndexOfDiskUsage));
            _item_1.setSortOrder(_cursor.getLong(_cursorIndexOfSortOrder));
            _item_1.setPurchaseTitle(_cursor.getString(_cursorIndexOfPurchaseTitle));
            _item_1.setPurchaseInfo(_cursor.getString(_cursorIndexOfPurchaseInfo));
          }  else  {
            _item_1 = null;
          }
          // Two rows with the same cell_style_id get the same ArrayList instance from the map, not
          // copies. Changing one wrapper's list therefore changes the other's.
          ArrayList<TWXItemStyle> _tmpItemStyle = null;
          if (!_cursor.isNull(_cursorIndexOfCellStyleId)) {
            _tmpItemStyle = _collectionItemStyle.get(_cursor.getString(_cursorIndexOfCellStyleId));
          }
          // A fallback empty list is used when the key is NULL or not in the map, so itemStyle is
          // never null.
          if (_tmpItemStyle == null) {
            _tmpItemStyle = new ArrayList<TWXItemStyle>();
          }
          ArrayList<TWXCollection> _tmpCollections = null;
          if (!_cursor.isNull(_cursorIndexOfTargetCollectionId)) {
            _tmpCollections = _collectionCollections.get(_cursor.getString(_cursorIndexOfTargetCollectionId));
          }
          // The same fallback applies to collections, so collections is never null either.
          if (_tmpCollections == null) {
            _tmpCollections = new ArrayList<TWXCollection>();
          }
          final TWXContentItemWithRelation _tmpObject = new TWXContentItemWithRelation();
          _tmpObject.item = _item_1;
          _tmpObject.itemStyle = _tmpItemStyle;
          _tmpObject.collections = _tmpCollections;
          _result.add(_tmpObject);
        }
        // The transaction is marked successful only after every row has been built. If an
        // exception occurs earlier, endTransaction closes it without this mark.
        db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the statement returned to Room's pool even when mapping throws.
        // This happens in the inner finally, before the transaction ends.
        _cursor.close();
        _statement.release();
      }
    } finally {
      // Runs on every path, so the transaction opened above never stays open.
      db.endTransaction();
    }
  }

  /**
   * Fills each list in the map, in place, with the item_styles rows whose id equals that list's
   * key, and returns nothing. A key with no matching row keeps an empty list. The method runs
   * inside the caller's transaction and opens none of its own.
   */
  private void fetchItemStylesRelationship(final ArrayMap<String, ArrayList<TWXItemStyle>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    // With no keys there is nothing to attach, so no query is sent.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Larger key sets are fetched in batches of 999 keys
    if (_map.size() > 999) {
      ArrayMap<String, ArrayList<TWXItemStyle>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        // ArrayMap is walked by index. keyAt and valueAt copy each entry, list reference included,
        // into the current chunk.
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fetchItemStylesRelationship(_tmpInnerMap);
          // A fresh chunk map is started after each full batch, so batches never overlap.
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXItemStyle>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the remainder, for example 502 keys out of 2500. An exact multiple of 999 leaves
      // nothing here.
      if (_tmpIndex > 0) {
        fetchItemStylesRelationship(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are listed explicitly. Only the ones found are read below, each guarded by a -1
    // check.
    _stringBuilder.append("SELECT `id`,`coll_span`,`project_id`,`row_span`,`row_height`,`background_color`,`image_layers`,`text_layers`,`line_layers`,`status_layers`,`toc_style` FROM `item_styles` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // The key set is walked in the same order used for the placeholders, one bind per key.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // The false flag asks Room not to copy the cursor. Each row is read once and the cursor is
    // closed in the finally block.
    final Cursor _cursor = DBUtil.query(db, _stmt, false, null);
    try {
      // getColumnIndex returns -1 instead of throwing. Without an id column no row can be matched
      // to a key, so the lists stay empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      // Each field is set only when its column exists, so a missing column leaves that field at
      // whatever a new TWXItemStyle holds.
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndex(_cursor, "id");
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
        // A row with a NULL id cannot be matched to any key and is skipped.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          // Each style row is appended to the list of its id. The same list may be shared by
          // several content items from the first pass.
          final ArrayList<TWXItemStyle> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXItemStyle _item_1 = new TWXItemStyle();
            if (_cursorIndexOfId_1 != -1) {
              _item_1.setId(_cursor.getString(_cursorIndexOfId_1));
            }
            if (_cursorIndexOfColSpan != -1) {
              // coll_span, row_span and row_height are read as doubles.
              _item_1.setColSpan(_cursor.getDouble(_cursorIndexOfColSpan));
            }
            if (_cursorIndexOfProjectId != -1) {
              _item_1.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
            }
            if (_cursorIndexOfRowSpan != -1) {
              _item_1.setRowSpan(_cursor.getDouble(_cursorIndexOfRowSpan));
            }
            if (_cursorIndexOfRowHeight != -1) {
              _item_1.setRowHeight(_cursor.getDouble(_cursorIndexOfRowHeight));
            }
            if (_cursorIndexOfBackgroundColor != -1) {
              // The colour and the layer lists are stored as strings and decoded by their
              // converters.
              _item_1.setBackgroundColor(ColorStyleConverter.toColor(_cursor.getString(_cursorIndexOfBackgroundColor)));
            }
            if (_cursorIndexOfImageLayers != -1) {
              _item_1.setImageLayers(ImageListLayerConverter.toList(_cursor.getString(_cursorIndexOfImageLayers)));
            }
            if (_cursorIndexOfTextLayers != -1) {
              _item_1.setTextLayers(ListTextLayerConverter.toList(_cursor.getString(_cursorIndexOfTextLayers)));
            }
            if (_cursorIndexOfLineLayers != -1) {
              _item_1.setLineLayers(ListLineLayerConverter.toList(_cursor.getString(_cursorIndexOfLineLayers)));
            }
            if (_cursorIndexOfStatusLayers != -1) {
              // status_layers is decoded with the same converter as text_layers.
              _item_1.setStatusLayers(ListTextLayerConverter.toList(_cursor.getString(_cursorIndexOfStatusLayers)));
            }
            if (_cursorIndexOfTocStyle != -1) {
              _item_1.setTocStyle(TocStyleConverter.toTocStyle(_cursor.getString(_cursorIndexOfTocStyle)));
            }
            // Appending to the shared list makes the row visible to every wrapper that reads this
            // key.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Fills each list in the map, in place, with the collections rows whose id equals that list's
   * key. It uses the same empty check, 999-key batching, binding and per-column guards as
   * fetchItemStylesRelationship, and keys with no row keep empty lists.
   */
  private void fetchCollectionsRelationship(
      final ArrayMap<String, ArrayList<TWXCollection>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Larger key sets are fetched in batches of 999 keys
    if (_map.size() > 999) {
      // The chunk maps share list objects with the caller's map, so filling a chunk fills the
      // original.
      ArrayMap<String, ArrayList<TWXCollection>> _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fetchCollectionsRelationship(_tmpInnerMap);
          _tmpInnerMap = new ArrayMap<String, ArrayList<TWXCollection>>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial batch. For 1000 keys, that is one call of 999 keys followed by one
      // of 1.
      if (_tmpIndex > 0) {
        fetchCollectionsRelationship(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The IN list is sized to this batch, which is at most 999 keys on this path.
    _stringBuilder.append("SELECT `id`,`collection_style_id`,`project_id`,`name`,`title`,`is_free`,`is_most_recent`,`is_root`,`requires_entitlements`,`product_identifier`,`sort_mode`,`open_collection_as`,`previous_open_collection_as`,`sort_order`,`purchase_title`,`purchase_info`,`is_offline`,`is_atomic`,`is_hamburger_menu` FROM `collections` WHERE `id` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds the keys in key-set order, matching the placeholders one to one.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    // Runs without its own transaction, inside the one getItemss opened.
    final Cursor _cursor = DBUtil.query(db, _stmt, false, null);
    try {
      // Without an id column no row can be matched, so the method returns and leaves every list
      // empty.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "id");
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfId_1 = CursorUtil.getColumnIndex(_cursor, "id");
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
        // Rows with a NULL id are skipped, since they cannot match a key.
        if (!_cursor.isNull(_itemKeyIndex)) {
          final String _tmpKey = _cursor.getString(_itemKeyIndex);
          final ArrayList<TWXCollection> _tmpRelation = _map.get(_tmpKey);
          if (_tmpRelation != null) {
            final TWXCollection _item_1 = new TWXCollection();
            if (_cursorIndexOfId_1 != -1) {
              _item_1.setId(_cursor.getString(_cursorIndexOfId_1));
            }
            if (_cursorIndexOfCollectionStyleId != -1) {
              _item_1.setCollectionStyleId(_cursor.getString(_cursorIndexOfCollectionStyleId));
            }
            if (_cursorIndexOfProjectId != -1) {
              _item_1.setProjectId(_cursor.getString(_cursorIndexOfProjectId));
            }
            if (_cursorIndexOfName != -1) {
              _item_1.setName(_cursor.getString(_cursorIndexOfName));
            }
            if (_cursorIndexOfTitle != -1) {
              _item_1.setTitle(_cursor.getString(_cursorIndexOfTitle));
            }
            // is_free is the only flag read as a nullable Boolean. NULL gives null, 0 gives false
            // and any other value gives true, so an unknown state is kept apart from false.
            final Boolean _tmpIsFree;
            final Integer _tmp;
            if (_cursorIndexOfIsFree != -1) {
              if (_cursor.isNull(_cursorIndexOfIsFree)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getInt(_cursorIndexOfIsFree);
              }
              _tmpIsFree = _tmp == null ? null : _tmp != 0;
              _item_1.setFree(_tmpIsFree);
            }
            // The remaining flags are plain booleans. Each one is true for any non-zero stored
            // integer.
            if (_cursorIndexOfIsMostRecent != -1) {
              final boolean _tmpIsMostRecent;
              _tmpIsMostRecent = _cursor.getInt(_cursorIndexOfIsMostRecent) != 0;
              _item_1.setMostRecent(_tmpIsMostRecent);
            }
            if (_cursorIndexOfIsRoot != -1) {
              final boolean _tmpIsRoot;
              _tmpIsRoot = _cursor.getInt(_cursorIndexOfIsRoot) != 0;
              _item_1.setRoot(_tmpIsRoot);
            }
            if (_cursorIndexOfRequiresEntitlements != -1) {
              final boolean _tmpRequiresEntitlements;
              _tmpRequiresEntitlements = _cursor.getInt(_cursorIndexOfRequiresEntitlements) != 0;
              _item_1.setRequiresEntitlements(_tmpRequiresEntitlements);
            }
            if (_cursorIndexOfProductIdentifier != -1) {
              _item_1.setProductIdentifier(_cursor.getString(_cursorIndexOfProductIdentifier));
            }
            if (_cursorIndexOfSortMode != -1) {
              _item_1.setSortMode(_cursor.getString(_cursorIndexOfSortMode));
            }
            if (_cursorIndexOfOpenCollectionAs != -1) {
              _item_1.setOpenCollectionAs(_cursor.getString(_cursorIndexOfOpenCollectionAs));
            }
            if (_cursorIndexOfPreviousOpenCollectionAs != -1) {
              _item_1.setPreviousOpenCollectionAs(_cursor.getString(_cursorIndexOfPreviousOpenCollectionAs));
            }
            if (_cursorIndexOfSortOrder != -1) {
              // sort_order is read as a long.
              _item_1.setSortOrder(_cursor.getLong(_cursorIndexOfSortOrder));
            }
            if (_cursorIndexOfPurchaseTitle != -1) {
              _item_1.setPurchaseTitle(_cursor.getString(_cursorIndexOfPurchaseTitle));
            }
            if (_cursorIndexOfPurchaseInfo != -1) {
              _item_1.setPurchaseInfo(_cursor.getString(_cursorIndexOfPurchaseInfo));
            }
            if (_cursorIndexOfIsOffline != -1) {
              final boolean _tmpIsOffline;
              _tmpIsOffline = _cursor.getInt(_cursorIndexOfIsOffline) != 0;
              _item_1.setOffline(_tmpIsOffline);
            }
            if (_cursorIndexOfIsAtomic != -1) {
              final boolean _tmpIsAtomic;
              _tmpIsAtomic = _cursor.getInt(_cursorIndexOfIsAtomic) != 0;
              _item_1.setAtomic(_tmpIsAtomic);
            }
            if (_cursorIndexOfIsHamburgerMenu != -1) {
              final boolean _tmpIsHamburgerMenu;
              _tmpIsHamburgerMenu = _cursor.getInt(_cursorIndexOfIsHamburgerMenu) != 0;
              _item_1.setHamburgerMenu(_tmpIsHamburgerMenu);
            }
            // Each collection row is appended to the list of its id, and that list is read later
            // by every content item that targets this collection.
            _tmpRelation.add(_item_1);
          }
        }
      }
    } finally {
      // The cursor is closed on every path, including the early return when no id column exists.
      _cursor.close();
    }
  }
}
