/*
 * Stores, removes and reads TWXProject rows in the projects table through Room. Writes use an
 * insertion adapter, a delete-by-id adapter and a shared delete-all statement, and each write runs
 * in its own transaction. Reads build pooled RoomSQLiteQuery objects and either run them at once
 * or hand them to paged or LiveData sources that watch projects. Every read maps a row the same
 * way: it looks up 42 column indexes by name, copies text directly, turns stored integers into
 * booleans and turns nullable longs into Dates through DateTypeConverter. Column order in the
 * INSERT text, its bind positions and the column names the readers look up must stay in step.
 */
package com.allalin.articlelibrary.data.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.allalin.articlelibrary.data.room.converter.DateTypeConverter;
import com.allalin.articlelibrary.data.room.models.TWXProject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Turns off unchecked-generic and deprecation warnings for the whole class. The anonymous
 * adapters, data sources and the LiveData callable below all extend generic library types, and
 * some of the overridden methods are deprecated, such as finalize on the callable. The annotation
 * changes no behaviour; removing it only brings the warnings back at build time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TWXProjectsDao_Impl implements TWXProjectsDao {
  // The database that every statement here runs against. It supplies the transactions opened by
  // the write methods, the query execution used through DBUtil, and the invalidation tracker that
  // the paged sources and the LiveData rely on to notice writes to the projects table. All helpers
  // built in the constructor are bound to this same instance.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every insert call. It compiles the INSERT OR
  // REPLACE text from createQuery and, for each entity passed to insert, calls bind and then
  // executes the statement. One prepared statement therefore serves a whole batch rather than
  // being compiled once per row.
  private final EntityInsertionAdapter<TWXProject> __insertionAdapterOfTWXProject;

  // Despite the generic type it is used only for deletion here. Its query deletes by id and its
  // bind fills that single placeholder; remove is the only method that drives it.
  private final EntityDeletionOrUpdateAdapter<TWXProject> __deletionAdapterOfTWXProject;

  // Pooled parameterless statement used by clearAll. Callers must pair acquire with release, even
  // when the delete throws; clearAll does this in its finally block.
  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  // Wires the three write helpers to the given database. No SQL runs in the constructor. Each
  // helper calls its createQuery only when it first needs a compiled statement, so building the
  // DAO leaves the table untouched and cannot fail because of the schema.
  public TWXProjectsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Maps one TWXProject to one row. Because the insert is OR REPLACE, a new row that clashes
    // with a uniqueness constraint on projects causes the old row to be deleted and the new values
    // to be written in full. This includes columns such as is_favourite and last_visit. A caller
    // that builds a fresh object from other data therefore overwrites those stored values unless
    // it copies them over first.
    this.__insertionAdapterOfTWXProject = new EntityInsertionAdapter<TWXProject>(__db) {
      @Override
      public String createQuery() {
        // The text names 42 columns and has 42 placeholders, and bind must fill positions 1 to 42
        // in exactly this column order. Adding a column means adding its name here, adding one
        // more ?, and adding a bind call at the matching position. Otherwise values land in the
        // wrong column, or a placeholder stays unbound and is written as NULL.
        return "INSERT OR REPLACE INTO `projects` (`id`,`title_font_id`,`is_favourite`,`last_visit`,`qrCodeUri`,`name`,`mode`,`json_etag`,`resource_etag`,`title`,`subscription_type`,`summary`,`logo_url`,`nav_bar_foreground_color`,`nav_bar_background_color`,`nav_bar_tint_color`,`app_tint_color`,`support_email`,`prompt_for_app_store_rating`,`allow_social_sharing`,`google_analytics_key`,`next_full_reload`,`supported_orientations`,`entitlements_url`,`entitlements_url_style`,`entitlements_auto_logout`,`entitlements_login_title`,`entitlements_logout_title`,`entitlement_token`,`title_font_size`,`offline_mode`,`privacy_policy_button_title`,`privacy_policy_url`,`keep_all_data_offline`,`entitlements_login_description`,`entitlements_logout_description`,`search_cell_style_id`,`search_collection_style_id`,`use_hamburger_menu`,`hamburger_menu_width`,`hamburger_menu_height`,`owner`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Called once per entity before each execution of the insert. A getter that returns null
      // produces bindNull, so the column receives SQL NULL rather than text. Booleans are stored
      // as the integers 1 or 0. Dates pass through DateTypeConverter.toLong and are stored as NULL
      // when that yields null. The three float sizes are bound with bindDouble.
      @Override
      public void bind(SupportSQLiteStatement stmt, TWXProject value) {
        // Position 1 is id, the same value remove later matches in its WHERE clause and
        // getProjectById looks up. A null id is stored as NULL, and such a row can never be found
        // again by id, because id = NULL is never true in SQL.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getTitleFontId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitleFontId());
        }
        final int _tmp;
        // The favourite flag is stored as an integer: true becomes 1 and false becomes 0. The
        // readers treat any non-zero value as true, so a stored 2 would also read back as a
        // favourite. The search overload that takes a favorites flag compares this column to the
        // same 1 or 0 encoding.
        _tmp = value.isFavourite() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        // The Date is converted to a nullable Long. When the converter yields null, the column
        // receives NULL instead of a number, which the readers later detect with isNull and turn
        // back into a null Date. A NULL last_visit also affects ordering: under ORDER BY
        // last_visit DESC, SQLite places such rows after every dated row.
        final Long _tmp_1 = DateTypeConverter.toLong(value.getLastVisit());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
        // Position 5 feeds getLastRecievedUri into the column named qrCodeUri. The readers use the
        // same pairing, looking up qrCodeUri to call setLastRecievedUri. Renaming either side
        // means changing the insert text, this bind and every reader together.
        if (value.getLastRecievedUri() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLastRecievedUri());
        }
        if (value.getName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getName());
        }
        if (value.getMode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getMode());
        }
        if (value.getJsonEtag() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getJsonEtag());
        }
        if (value.getResourceEtag() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getResourceEtag());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getTitle());
        }
        if (value.getSubscriptionType() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSubscriptionType());
        }
        if (value.getSummary() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSummary());
        }
        if (value.getLogoUrl() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLogoUrl());
        }
        if (value.getNavBarForegroundColor() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getNavBarForegroundColor());
        }
        if (value.getNavBarBackgroundColor() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getNavBarBackgroundColor());
        }
        if (value.getNavBarTintColor() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getNavBarTintColor());
        }
        if (value.getAppTintColor() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getAppTintColor());
        }
        if (value.getSupportEmail() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getSupportEmail());
        }
        final int _tmp_2;
        // Positions 19 and 20 hold two more flags, encoded as 1 or 0. They sit between text
        // columns, so the bind positions follow the column list order rather than being grouped by
        // type.
        _tmp_2 = value.isPromptForAppStoreRating() ? 1 : 0;
        stmt.bindLong(19, _tmp_2);
        final int _tmp_3;
        _tmp_3 = value.isAllowSocialSharing() ? 1 : 0;
        stmt.bindLong(20, _tmp_3);
        if (value.getGoogleAnalyticsKey() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getGoogleAnalyticsKey());
        }
        // The second Date column, next_full_reload at position 22, is converted exactly like
        // last_visit. A null Date becomes NULL, and the readers check isNull before calling
        // getLong so that the NULL is not read back as 0.
        final Long _tmp_4 = DateTypeConverter.toLong(value.getNextFullReload());
        if (_tmp_4 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindLong(22, _tmp_4);
        }
        if (value.getSupportedOrientations() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getSupportedOrientations());
        }
        if (value.getEntitlementsUrl() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getEntitlementsUrl());
        }
        if (value.getEntitlementsUrlStyle() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getEntitlementsUrlStyle());
        }
        final int _tmp_5;
        // The flag at position 26 uses the same 1 or 0 encoding and is decoded by the readers with
        // != 0. Because the getter returns a primitive boolean, there is no null branch, and the
        // column always receives 0 or 1.
        _tmp_5 = value.isEntitlementsAutoLogout() ? 1 : 0;
        stmt.bindLong(26, _tmp_5);
        if (value.getEntitlementsLoginTitle() == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.getEntitlementsLoginTitle());
        }
        if (value.getEntitlementsLogoutTitle() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getEntitlementsLogoutTitle());
        }
        if (value.getEntitlementToken() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getEntitlementToken());
        }
        // The float is widened to double for binding and narrowed back with getFloat on every
        // read. The getter returns a primitive, so there is no bindNull branch, and the column
        // always receives a number. For example, a size of 17.5f is stored as 17.5 and read back
        // as 17.5f; values exactly representable as floats survive the round trip unchanged.
        stmt.bindDouble(30, value.getTitleFontSize());
        final int _tmp_6;
        _tmp_6 = value.isOfflineMode() ? 1 : 0;
        stmt.bindLong(31, _tmp_6);
        if (value.getPrivacyPolicyButtonTitle() == null) {
          stmt.bindNull(32);
        } else {
          stmt.bindString(32, value.getPrivacyPolicyButtonTitle());
        }
        if (value.getPrivacyPolicyUrl() == null) {
          stmt.bindNull(33);
        } else {
          stmt.bindString(33, value.getPrivacyPolicyUrl());
        }
        final int _tmp_7;
        // Position 34 is another flag stored as 1 or 0, following the same rule as the others. The
        // readers decode it with != 0.
        _tmp_7 = value.isKeepAllDataOffline() ? 1 : 0;
        stmt.bindLong(34, _tmp_7);
        if (value.getEntitlementsLoginDescription() == null) {
          stmt.bindNull(35);
        } else {
          stmt.bindString(35, value.getEntitlementsLoginDescription());
        }
        if (value.getEntitlementsLogoutDescription() == null) {
          stmt.bindNull(36);
        } else {
          stmt.bindString(36, value.getEntitlementsLogoutDescription());
        }
        if (value.getSearchCellStyleId() == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.getSearchCellStyleId());
        }
        if (value.getSearchCollectionStyleId() == null) {
          stmt.bindNull(38);
        } else {
          stmt.bindString(38, value.getSearchCollectionStyleId());
        }
        final int _tmp_8;
        _tmp_8 = value.isUseHamburgerMenu() ? 1 : 0;
        stmt.bindLong(39, _tmp_8);
        // Width and height take positions 40 and 41 as doubles, widened the same way as the title
        // font size at position 30. Neither can be NULL, since both getters return primitives.
        stmt.bindDouble(40, value.getHamburgerMenuWidth());
        stmt.bindDouble(41, value.getHamburgerMenuHeight());
        // Owner is bound last, at position 42. The owner-filtered searches match it with owner=?.
        // A project stored with a NULL owner therefore never appears in those two searches,
        // although the all-owners search and getAll still return it.
        if (value.getOwner() == null) {
          stmt.bindNull(42);
        } else {
          stmt.bindString(42, value.getOwner());
        }
      }
    };
    // The delete statement matches rows by id alone, so every other field of the passed object is
    // ignored. Passing a copy that has the right id but stale fields still deletes the stored row.
    // An object whose id is null binds NULL; id = NULL is never true, so nothing is deleted and no
    // error is raised.
    this.__deletionAdapterOfTWXProject = new EntityDeletionOrUpdateAdapter<TWXProject>(__db) {
      @Override
      public String createQuery() {
        // The only placeholder is the id, so bind fills position 1 and nothing else.
        return "DELETE FROM `projects` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TWXProject value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    // The shared statement has no parameters, so clearAll can reuse the same compiled object
    // across calls, acquiring and releasing it each time.
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every row of projects is removed. After the surrounding
        // transaction commits, the invalidation tracker sees the write to projects. Every paged
        // source and the LiveData built by this DAO then reload, the paged lists come back empty
        // and the LiveData emits null.
        final String _query = "DELETE FROM projects";
        return _query;
      }
    };
  }

  // Writes any number of projects in one transaction. The adapter binds and executes once per
  // element in array order. If any execution throws, setTransactionSuccessful is skipped and
  // endTransaction rolls back every row written so far in the batch, so all rows land or none do.
  // If two elements clash on a unique column, the later one replaces the earlier because of OR
  // REPLACE. An empty array opens and commits an empty transaction.
  @Override
  public void insert(final TWXProject... projects) {
    // Room rejects a blocking DAO call made while a suspending transaction is active on the
    // current thread. Each blocking method in this class opens with the same check, before
    // touching the database.
    __db.assertNotSuspendingTransaction();
    // Android's beginTransaction nests. When the caller already holds a transaction, this becomes
    // an inner one, and the outer transaction decides the final commit. An inner failure marks the
    // whole outer transaction as failed.
    __db.beginTransaction();
    try {
      // Each element is bound through the adapter's bind and executed with the shared prepared
      // statement. The statement is released back to the adapter after the loop.
      __insertionAdapterOfTWXProject.insert(projects);
      // Must come after the insert call, so that an exception thrown by insert skips it and leaves
      // the transaction marked for rollback.
      __db.setTransactionSuccessful();
    } finally {
      // Runs on every path. It commits if the transaction was marked successful and rolls back
      // otherwise. After a commit, the invalidation tracker can report the write to projects to
      // any observing source.
      __db.endTransaction();
    }
  }

  // Deletes the stored row whose id equals project.getId(), inside its own transaction. The count
  // of deleted rows returned by handle is dropped. Removing a project that is not stored, or one
  // whose id is null, therefore completes quietly with no change to the table.
  @Override
  public void remove(final TWXProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id at position 1 and runs the DELETE once for this single object.
      __deletionAdapterOfTWXProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Empties the projects table in one transaction. The statement is acquired before the
  // transaction begins and released in finally after it ends. The pooled statement is therefore
  // returned even when the delete or the commit throws, and the next clearAll can reuse it.
  @Override
  public void clearAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired outside the try, so a failure to obtain the statement never reaches a release call
    // for a statement that was never handed out.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
    __db.beginTransaction();
    try {
      // The row count returned by executeUpdateDelete is ignored. Clearing an already empty table
      // succeeds with zero rows affected.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released only after endTransaction, once the statement is no longer needed. A later
      // acquire can then reuse the compiled statement instead of building a new one.
      __preparedStmtOfClearAll.release(_stmt);
    }
  }

  // Builds a paged source over every row. The query is acquired once here and captured by the
  // returned factory. Each create() wraps it in a LimitOffsetDataSource, which reads one page at a
  // time and watches projects. Any write to that table invalidates the current source, and the
  // pager then asks the factory for a fresh one.
  @Override
  public DataSource.Factory<Integer, TWXProject> getDatasource() {
    // No ORDER BY, so the rows in each page follow whatever order SQLite returns for a full scan
    // of projects.
    final String _sql = "SELECT * FROM projects";
    // Zero placeholders, so the pooled query needs no bindings. It is not released in this method,
    // because every source the factory creates keeps using it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new DataSource.Factory<Integer, TWXProject>() {
      // May be called many times over the factory's life, once after each invalidation. Every
      // source it returns shares the same query object acquired above.
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // The arguments are the database, the query, false so that count and page queries run
        // without an enclosing transaction, and projects as the table whose writes invalidate the
        // source.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, "projects") {
          // Called for each loaded page with a cursor over just that page's rows; the returned
          // list keeps the cursor's order. It does not close the cursor; the source that calls it
          // handles that.
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // Column positions are looked up by name once per page rather than once per row.
            // getColumnIndexOrThrow throws when a name is missing. A schema lacking one of these
            // 42 columns therefore fails at the first page load instead of silently leaving a
            // field unset.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            // The qrCodeUri column fills the LastRecievedUri property, matching the pairing used
            // by the insert at position 5.
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // Pre-sized to the page's row count, so the list never grows while it is filled. For a
            // page of 20 rows, the backing array holds exactly 20 entries.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            // The cursor starts before its first row, and moveToNext visits each row once. An
            // empty page skips the loop and yields an empty list, never null.
            while(cursor.moveToNext()) {
              final TWXProject _item;
              _item = new TWXProject();
              final String _tmpId;
              // getString yields null for a NULL column, so text stored as NULL by the insert's
              // bindNull branch comes back as null on the entity.
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpTitleFontId;
              _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
              _item.setTitleFontId(_tmpTitleFontId);
              final boolean _tmpIsFavourite;
              final int _tmp;
              // Booleans are read as integers and compared with zero. 0 becomes false and anything
              // else becomes true, so 1 written by the insert reads back as true. A NULL here
              // would be reported by getInt as 0 and therefore read as false.
              _tmp = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp != 0;
              _item.setFavourite(_tmpIsFavourite);
              final Date _tmpLastVisit;
              final Long _tmp_1;
              // Tested before reading because getLong reports NULL as 0. Without this check, a
              // missing visit date would be passed to the converter as 0 rather than null, and the
              // entity would receive a real Date instead of none.
              if (cursor.isNull(_cursorIndexOfLastVisit)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfLastVisit);
              }
              // toDate is the reverse of the toLong used on insert, so a Date that was stored
              // comes back from the same long value, and a null Long stays null.
              _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
              _item.setLastVisit(_tmpLastVisit);
              final String _tmpLastRecievedUri;
              _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
              _item.setLastRecievedUri(_tmpLastRecievedUri);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpMode;
              _tmpMode = cursor.getString(_cursorIndexOfMode);
              _item.setMode(_tmpMode);
              final String _tmpJsonEtag;
              _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
              _item.setJsonEtag(_tmpJsonEtag);
              final String _tmpResourceEtag;
              _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
              _item.setResourceEtag(_tmpResourceEtag);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpSubscriptionType;
              _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
              _item.setSubscriptionType(_tmpSubscriptionType);
              final String _tmpSummary;
              _tmpSummary = cursor.getString(_cursorIndexOfSummary);
              _item.setSummary(_tmpSummary);
              final String _tmpLogoUrl;
              _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpNavBarForegroundColor;
              _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
              _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
              final String _tmpNavBarBackgroundColor;
              _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
              _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
              final String _tmpNavBarTintColor;
              _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
              _item.setNavBarTintColor(_tmpNavBarTintColor);
              final String _tmpAppTintColor;
              _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
              _item.setAppTintColor(_tmpAppTintColor);
              final String _tmpSupportEmail;
              _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
              _item.setSupportEmail(_tmpSupportEmail);
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_2 != 0;
              _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
              final boolean _tmpAllowSocialSharing;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_3 != 0;
              _item.setAllowSocialSharing(_tmpAllowSocialSharing);
              final String _tmpGoogleAnalyticsKey;
              _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
              _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
              final Date _tmpNextFullReload;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfNextFullReload);
              }
              _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
              _item.setNextFullReload(_tmpNextFullReload);
              final String _tmpSupportedOrientations;
              _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
              _item.setSupportedOrientations(_tmpSupportedOrientations);
              final String _tmpEntitlementsUrl;
              _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
              _item.setEntitlementsUrl(_tmpEntitlementsUrl);
              final String _tmpEntitlementsUrlStyle;
              _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
              _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_5 != 0;
              _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
              final String _tmpEntitlementsLoginTitle;
              _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
              _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
              final String _tmpEntitlementsLogoutTitle;
              _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
              _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
              final String _tmpEntitlementToken;
              _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
              _item.setEntitlementToken(_tmpEntitlementToken);
              final float _tmpTitleFontSize;
              // Float columns are read with getFloat, narrowing the double bound by the insert.
              // The width and height columns further down are read the same way.
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              _item.setTitleFontSize(_tmpTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_6 != 0;
              _item.setOfflineMode(_tmpOfflineMode);
              final String _tmpPrivacyPolicyButtonTitle;
              _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
              _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
              final String _tmpPrivacyPolicyUrl;
              _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
              _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_7 != 0;
              _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
              final String _tmpEntitlementsLoginDescription;
              _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
              _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
              final String _tmpEntitlementsLogoutDescription;
              _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
              _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
              final String _tmpSearchCellStyleId;
              _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
              _item.setSearchCellStyleId(_tmpSearchCellStyleId);
              final String _tmpSearchCollectionStyleId;
              _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
              _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_8 != 0;
              _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
              final String _tmpOwner;
              _tmpOwner = cursor.getString(_cursorIndexOfOwner);
              _item.setOwner(_tmpOwner);
              // Rows are appended in cursor order, so the page keeps whatever ordering the query
              // text imposes, here none.
              _result.add(_item);
            }
            // The list goes back to the paged source, which hands it to the pager as the loaded
            // page.
            return _result;
          }
        };
      }
    };
  }

  // Loads every row in one blocking call and returns them as a list. Unlike the paged sources, it
  // holds the whole table in memory at once and does not follow later writes; to see changes, call
  // it again.
  @Override
  public List<TWXProject> getAll() {
    final String _sql = "SELECT * FROM projects";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same guard as the write methods. A blocking read inside a suspending transaction on this
    // thread is rejected before any query runs.
    __db.assertNotSuspendingTransaction();
    // Runs the query immediately. false tells DBUtil not to copy the cursor into memory first, and
    // null means no cancellation signal is attached, so the read cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The index lookup happens once before the loop, as in the paged mapping. A missing column
      // throws here, and the finally block still closes the cursor and releases the query.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
      final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
      final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
      final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
      final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
      final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
      final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
      final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
      final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
      final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
      final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
      final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
      final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
      final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
      final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
      final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
      final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
      final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
      final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
      final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
      final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
      final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
      final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
      final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
      final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
      final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
      final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
      final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      // Sized to the total row count. An empty table returns an empty list, never null.
      final List<TWXProject> _result = new ArrayList<TWXProject>(_cursor.getCount());
      // Each row becomes a new TWXProject, filled field by field with the same decoding rules as
      // the paged readers: null text stays null, non-zero integers are true, and NULL dates are
      // null.
      while(_cursor.moveToNext()) {
        final TWXProject _item;
        _item = new TWXProject();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpTitleFontId;
        _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
        _item.setTitleFontId(_tmpTitleFontId);
        final boolean _tmpIsFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        _tmpIsFavourite = _tmp != 0;
        _item.setFavourite(_tmpIsFavourite);
        final Date _tmpLastVisit;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
        _item.setLastVisit(_tmpLastVisit);
        final String _tmpLastRecievedUri;
        _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
        _item.setLastRecievedUri(_tmpLastRecievedUri);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _item.setName(_tmpName);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final String _tmpJsonEtag;
        _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
        _item.setJsonEtag(_tmpJsonEtag);
        final String _tmpResourceEtag;
        _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
        _item.setResourceEtag(_tmpResourceEtag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        _item.setSubscriptionType(_tmpSubscriptionType);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _item.setSummary(_tmpSummary);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _item.setLogoUrl(_tmpLogoUrl);
        final String _tmpNavBarForegroundColor;
        _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
        _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
        final String _tmpNavBarBackgroundColor;
        _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
        _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
        final String _tmpNavBarTintColor;
        _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
        _item.setNavBarTintColor(_tmpNavBarTintColor);
        final String _tmpAppTintColor;
        _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
        _item.setAppTintColor(_tmpAppTintColor);
        final String _tmpSupportEmail;
        _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
        _item.setSupportEmail(_tmpSupportEmail);
        final boolean _tmpPromptForAppStoreRating;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
        _tmpPromptForAppStoreRating = _tmp_2 != 0;
        _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
        final boolean _tmpAllowSocialSharing;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
        _tmpAllowSocialSharing = _tmp_3 != 0;
        _item.setAllowSocialSharing(_tmpAllowSocialSharing);
        final String _tmpGoogleAnalyticsKey;
        _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
        _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
        final Date _tmpNextFullReload;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
        }
        _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
        _item.setNextFullReload(_tmpNextFullReload);
        final String _tmpSupportedOrientations;
        _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
        _item.setSupportedOrientations(_tmpSupportedOrientations);
        final String _tmpEntitlementsUrl;
        _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
        _item.setEntitlementsUrl(_tmpEntitlementsUrl);
        final String _tmpEntitlementsUrlStyle;
        _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
        _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
        final boolean _tmpEntitlementsAutoLogout;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
        _tmpEntitlementsAutoLogout = _tmp_5 != 0;
        _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
        final String _tmpEntitlementsLoginTitle;
        _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
        _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
        final String _tmpEntitlementsLogoutTitle;
        _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
        _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
        final String _tmpEntitlementToken;
        _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
        _item.setEntitlementToken(_tmpEntitlementToken);
        final float _tmpTitleFontSize;
        _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
        _item.setTitleFontSize(_tmpTitleFontSize);
        final boolean _tmpOfflineMode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOfflineMode);
        _tmpOfflineMode = _tmp_6 != 0;
        _item.setOfflineMode(_tmpOfflineMode);
        final String _tmpPrivacyPolicyButtonTitle;
        _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
        _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
        final String _tmpPrivacyPolicyUrl;
        _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
        _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
        final boolean _tmpKeepAllDataOffline;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
        _tmpKeepAllDataOffline = _tmp_7 != 0;
        _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
        final String _tmpEntitlementsLoginDescription;
        _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
        _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
        final String _tmpEntitlementsLogoutDescription;
        _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
        _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
        final String _tmpSearchCellStyleId;
        _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
        _item.setSearchCellStyleId(_tmpSearchCellStyleId);
        final String _tmpSearchCollectionStyleId;
        _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
        _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
        final boolean _tmpUseHamburgerMenu;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
        _tmpUseHamburgerMenu = _tmp_8 != 0;
        _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
        final float _tmpHamburgerMenuWidth;
        _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
        _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
        final float _tmpHamburgerMenuHeight;
        _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
        _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _item.setOwner(_tmpOwner);
        _result.add(_item);
      }
      // The list is complete before finally runs, so closing the cursor afterwards does not affect
      // the returned objects.
      return _result;
    } finally {
      // Closing the cursor and then releasing the query happens on every path, including a thrown
      // mapping error. The query object must not be touched after release, because the pool may
      // hand it to another caller.
      _cursor.close();
      _statement.release();
    }
  }

  // Paged search limited to one owner and one favourite state, sorted by title. The searchquery
  // matches as a substring of title, summary or id, so the same value is bound three times.
  // favorites selects rows whose is_favourite is 1 when true and 0 when false, so passing false
  // returns non-favourites only, not every project.
  @Override
  public DataSource.Factory<Integer, TWXProject> searchDatasource(final String owner, final boolean favorites,
      final String searchquery) {
    // Each pattern is '%' || ? || '%', a substring match in which % and _ typed in the query also
    // act as wildcards. For example, news becomes %news% and matches Daily News, since SQLite's
    // LIKE ignores ASCII case by default. Sorting uses lower(trim(title)): for example, the title
    // '  beta' is trimmed to beta and sorts after Alpha.
    final String _sql = "SELECT * FROM projects p WHERE owner=? AND (title LIKE '%' || ? || '%' OR summary LIKE '%' || ? || '%' OR id LIKE '%' || ? || '%')  AND is_favourite=? ORDER BY lower(trim(title)) ASC";
    // Five placeholders: owner, the query three times, and the favourite flag. The count passed to
    // acquire must equal the number of ? in the text, or the bind calls below would go out of
    // range.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    // Bind positions are 1-based and follow the order of the ? marks in the SQL text, left to
    // right.
    int _argIndex = 1;
    // A null owner binds NULL. owner = NULL is never true, so the search then returns no rows at
    // all.
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    // Positions 2, 3 and 4 all receive the same searchquery, one for each LIKE. A null query makes
    // every pattern NULL, because concatenating NULL yields NULL. The OR group is then NULL and no
    // row matches. An empty string gives %%, which matches any row whose title, summary or id is
    // not NULL.
    _argIndex = 2;
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 3;
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 4;
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    // Position 5 closes the list. It is the only non-text argument, so it is bound as an integer.
    _argIndex = 5;
    final int _tmp;
    // favorites is encoded as 1 or 0, the same way the insert stores is_favourite, so the equality
    // test compares like with like. Any stored value other than 0 or 1 matches neither choice.
    _tmp = favorites ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // All sources from this factory reuse the statement bound above. Its arguments are fixed for
    // the factory's lifetime, so showing a different owner, flag or query text requires a new call
    // and a new factory.
    return new DataSource.Factory<Integer, TWXProject>() {
      // Called again after each invalidation, for example after an insert changes is_favourite.
      // The new source re-runs the same filtered query and so reflects the change.
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // The watched table is projects, so any write made through this DAO, even to rows outside
        // the current filter, invalidates the source and triggers a reload.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, "projects") {
          // Maps one page of filtered, title-sorted rows into entities, preserving the ORDER BY so
          // that pages join in title order.
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // Index lookups by name happen once per page and throw if a column is missing, as in
            // the unfiltered source.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // Sized to the rows in this page, which is at most the page size the source requested
            // through LIMIT.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXProject _item;
              _item = new TWXProject();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpTitleFontId;
              _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
              _item.setTitleFontId(_tmpTitleFontId);
              // Temporaries start at _tmp_1 in this reader because the enclosing method already
              // declares _tmp for the bound favourite flag. The decoding itself matches the other
              // readers: a non-zero integer means true.
              final boolean _tmpIsFavourite;
              final int _tmp_1;
              _tmp_1 = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp_1 != 0;
              _item.setFavourite(_tmpIsFavourite);
              final Date _tmpLastVisit;
              final Long _tmp_2;
              // The isNull test keeps an absent visit date as null rather than a Date built from
              // 0.
              if (cursor.isNull(_cursorIndexOfLastVisit)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getLong(_cursorIndexOfLastVisit);
              }
              _tmpLastVisit = DateTypeConverter.toDate(_tmp_2);
              _item.setLastVisit(_tmpLastVisit);
              final String _tmpLastRecievedUri;
              _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
              _item.setLastRecievedUri(_tmpLastRecievedUri);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpMode;
              _tmpMode = cursor.getString(_cursorIndexOfMode);
              _item.setMode(_tmpMode);
              final String _tmpJsonEtag;
              _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
              _item.setJsonEtag(_tmpJsonEtag);
              final String _tmpResourceEtag;
              _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
              _item.setResourceEtag(_tmpResourceEtag);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpSubscriptionType;
              _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
              _item.setSubscriptionType(_tmpSubscriptionType);
              final String _tmpSummary;
              _tmpSummary = cursor.getString(_cursorIndexOfSummary);
              _item.setSummary(_tmpSummary);
              final String _tmpLogoUrl;
              _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpNavBarForegroundColor;
              _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
              _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
              final String _tmpNavBarBackgroundColor;
              _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
              _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
              final String _tmpNavBarTintColor;
              _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
              _item.setNavBarTintColor(_tmpNavBarTintColor);
              final String _tmpAppTintColor;
              _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
              _item.setAppTintColor(_tmpAppTintColor);
              final String _tmpSupportEmail;
              _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
              _item.setSupportEmail(_tmpSupportEmail);
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_3 != 0;
              _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
              final boolean _tmpAllowSocialSharing;
              final int _tmp_4;
              _tmp_4 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_4 != 0;
              _item.setAllowSocialSharing(_tmpAllowSocialSharing);
              final String _tmpGoogleAnalyticsKey;
              _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
              _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
              final Date _tmpNextFullReload;
              final Long _tmp_5;
              if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = cursor.getLong(_cursorIndexOfNextFullReload);
              }
              _tmpNextFullReload = DateTypeConverter.toDate(_tmp_5);
              _item.setNextFullReload(_tmpNextFullReload);
              final String _tmpSupportedOrientations;
              _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
              _item.setSupportedOrientations(_tmpSupportedOrientations);
              final String _tmpEntitlementsUrl;
              _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
              _item.setEntitlementsUrl(_tmpEntitlementsUrl);
              final String _tmpEntitlementsUrlStyle;
              _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
              _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_6 != 0;
              _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
              final String _tmpEntitlementsLoginTitle;
              _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
              _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
              final String _tmpEntitlementsLogoutTitle;
              _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
              _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
              final String _tmpEntitlementToken;
              _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
              _item.setEntitlementToken(_tmpEntitlementToken);
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              _item.setTitleFontSize(_tmpTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_7 != 0;
              _item.setOfflineMode(_tmpOfflineMode);
              final String _tmpPrivacyPolicyButtonTitle;
              _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
              _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
              final String _tmpPrivacyPolicyUrl;
              _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
              _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_8 != 0;
              _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
              final String _tmpEntitlementsLoginDescription;
              _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
              _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
              final String _tmpEntitlementsLogoutDescription;
              _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
              _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
              final String _tmpSearchCellStyleId;
              _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
              _item.setSearchCellStyleId(_tmpSearchCellStyleId);
              final String _tmpSearchCollectionStyleId;
              _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
              _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_9;
              _tmp_9 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_9 != 0;
              _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
              final String _tmpOwner;
              _tmpOwner = cursor.getString(_cursorIndexOfOwner);
              _item.setOwner(_tmpOwner);
              // Appended in cursor order, which is the lower(trim(title)) ascending order from the
              // query.
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Paged search across every owner, with the most recent visit first. It uses the same three-way
  // substring match on title, summary and id as the owner searches, but has no owner or favourite
  // filter, so projects with a NULL owner can appear here.
  @Override
  public DataSource.Factory<Integer, TWXProject> searchDatasource(final String searchquery) {
    // ORDER BY last_visit DESC puts the latest visit first. Rows with NULL last_visit come after
    // all dated rows, because SQLite treats NULL as smaller than any value. For example, rows
    // storing 200, 100 and NULL come back in that order.
    final String _sql = "SELECT * FROM projects p WHERE (title LIKE '%' || ? || '%' OR summary LIKE '%' || ? || '%' OR id LIKE '%' || ? || '%')   ORDER BY  last_visit DESC";
    // Three placeholders, one for each LIKE, and nothing else to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null searchquery binds NULL in all three positions and matches nothing. An empty string
    // lists every project whose title, summary or id is not NULL.
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    // The second and third positions repeat the same value, so the three fields are searched with
    // one identical pattern.
    _argIndex = 2;
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 3;
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    // As with the other factories, the bound statement is shared by every source it creates, so
    // the query text is fixed until the method is called again.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // The table passed as projects is the one whose writes invalidate the source. Because the
        // sort key is last_visit, an insert that updates a visit time can move a project to a new
        // position after the reload.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, "projects") {
          // Turns one page of visit-ordered rows into entities, keeping that order.
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // Column lookup by name once per page. It throws when a column is absent rather than
            // reading a wrong index.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // The capacity equals the page's row count, so filling never resizes the list.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXProject _item;
              _item = new TWXProject();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpTitleFontId;
              _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
              _item.setTitleFontId(_tmpTitleFontId);
              final boolean _tmpIsFavourite;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp != 0;
              _item.setFavourite(_tmpIsFavourite);
              final Date _tmpLastVisit;
              final Long _tmp_1;
              // As in the other readers, NULL in last_visit stays a null Date. Rows carrying that
              // null were sorted to the end by the query.
              if (cursor.isNull(_cursorIndexOfLastVisit)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfLastVisit);
              }
              _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
              _item.setLastVisit(_tmpLastVisit);
              final String _tmpLastRecievedUri;
              _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
              _item.setLastRecievedUri(_tmpLastRecievedUri);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpMode;
              _tmpMode = cursor.getString(_cursorIndexOfMode);
              _item.setMode(_tmpMode);
              final String _tmpJsonEtag;
              _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
              _item.setJsonEtag(_tmpJsonEtag);
              final String _tmpResourceEtag;
              _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
              _item.setResourceEtag(_tmpResourceEtag);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpSubscriptionType;
              _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
              _item.setSubscriptionType(_tmpSubscriptionType);
              final String _tmpSummary;
              _tmpSummary = cursor.getString(_cursorIndexOfSummary);
              _item.setSummary(_tmpSummary);
              final String _tmpLogoUrl;
              _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpNavBarForegroundColor;
              _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
              _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
              final String _tmpNavBarBackgroundColor;
              _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
              _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
              final String _tmpNavBarTintColor;
              _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
              _item.setNavBarTintColor(_tmpNavBarTintColor);
              final String _tmpAppTintColor;
              _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
              _item.setAppTintColor(_tmpAppTintColor);
              final String _tmpSupportEmail;
              _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
              _item.setSupportEmail(_tmpSupportEmail);
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_2 != 0;
              _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
              final boolean _tmpAllowSocialSharing;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_3 != 0;
              _item.setAllowSocialSharing(_tmpAllowSocialSharing);
              final String _tmpGoogleAnalyticsKey;
              _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
              _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
              final Date _tmpNextFullReload;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfNextFullReload);
              }
              _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
              _item.setNextFullReload(_tmpNextFullReload);
              final String _tmpSupportedOrientations;
              _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
              _item.setSupportedOrientations(_tmpSupportedOrientations);
              final String _tmpEntitlementsUrl;
              _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
              _item.setEntitlementsUrl(_tmpEntitlementsUrl);
              final String _tmpEntitlementsUrlStyle;
              _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
              _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_5 != 0;
              _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
              final String _tmpEntitlementsLoginTitle;
              _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
              _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
              final String _tmpEntitlementsLogoutTitle;
              _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
              _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
              final String _tmpEntitlementToken;
              _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
              _item.setEntitlementToken(_tmpEntitlementToken);
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              _item.setTitleFontSize(_tmpTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_6 != 0;
              _item.setOfflineMode(_tmpOfflineMode);
              final String _tmpPrivacyPolicyButtonTitle;
              _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
              _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
              final String _tmpPrivacyPolicyUrl;
              _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
              _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_7 != 0;
              _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
              final String _tmpEntitlementsLoginDescription;
              _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
              _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
              final String _tmpEntitlementsLogoutDescription;
              _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
              _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
              final String _tmpSearchCellStyleId;
              _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
              _item.setSearchCellStyleId(_tmpSearchCellStyleId);
              final String _tmpSearchCollectionStyleId;
              _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
              _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_8 != 0;
              _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
              final String _tmpOwner;
              _tmpOwner = cursor.getString(_cursorIndexOfOwner);
              _item.setOwner(_tmpOwner);
              // Appended in cursor order, which is newest visit first.
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Paged search for one owner in either favourite state, sorted by trimmed, lowercased title. It
  // matches the overload that takes favorites, except that the is_favourite filter is absent.
  @Override
  public DataSource.Factory<Integer, TWXProject> searchDatasource(final String owner,
      final String searchquery) {
    // For example, with owner a and searchquery as an empty string, every pattern becomes %%, so
    // every row owned by a that has a non-NULL title, summary or id is returned, ordered by
    // lower(trim(title)).
    final String _sql = "SELECT * FROM projects p WHERE owner=? AND (title LIKE '%' || ? || '%' OR summary LIKE '%' || ? || '%' OR id LIKE '%' || ? || '%')   ORDER BY  lower(trim(title)) ASC";
    // Four placeholders, owner followed by three copies of the query; acquire's count must match
    // them.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    // A null owner binds NULL, which owner = ? never matches, so the result is empty.
    if (owner == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, owner);
    }
    // Positions 2 to 4 carry the same query text, one for each LIKE clause.
    _argIndex = 2;
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 3;
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    _argIndex = 4;
    if (searchquery == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, searchquery);
    }
    // The returned factory owns the bound statement for its whole life, and every source it
    // creates reads through it.
    return new DataSource.Factory<Integer, TWXProject>() {
      @Override
      public LimitOffsetDataSource<TWXProject> create() {
        // Watches projects, so a write by insert, remove or clearAll invalidates the source.
        return new LimitOffsetDataSource<TWXProject>(__db, _statement, false, "projects") {
          // Maps one title-ordered page of this owner's rows.
          @Override
          protected List<TWXProject> convertRows(Cursor cursor) {
            // Lookups by name happen once per page and throw on a missing column.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_id");
            final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(cursor, "is_favourite");
            final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(cursor, "last_visit");
            final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(cursor, "qrCodeUri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
            final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(cursor, "json_etag");
            final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(cursor, "resource_etag");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(cursor, "subscription_type");
            final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(cursor, "logo_url");
            final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_foreground_color");
            final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_background_color");
            final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "nav_bar_tint_color");
            final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(cursor, "app_tint_color");
            final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(cursor, "support_email");
            final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(cursor, "prompt_for_app_store_rating");
            final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(cursor, "allow_social_sharing");
            final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(cursor, "google_analytics_key");
            final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(cursor, "next_full_reload");
            final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(cursor, "supported_orientations");
            final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url");
            final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_url_style");
            final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_auto_logout");
            final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_title");
            final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_title");
            final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(cursor, "entitlement_token");
            final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(cursor, "title_font_size");
            final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(cursor, "offline_mode");
            final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_button_title");
            final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(cursor, "privacy_policy_url");
            final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(cursor, "keep_all_data_offline");
            final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_login_description");
            final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(cursor, "entitlements_logout_description");
            final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_cell_style_id");
            final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(cursor, "search_collection_style_id");
            final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(cursor, "use_hamburger_menu");
            final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_width");
            final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(cursor, "hamburger_menu_height");
            final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(cursor, "owner");
            // Sized to this page's row count.
            final List<TWXProject> _result = new ArrayList<TWXProject>(cursor.getCount());
            while(cursor.moveToNext()) {
              final TWXProject _item;
              _item = new TWXProject();
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              _item.setId(_tmpId);
              final String _tmpTitleFontId;
              _tmpTitleFontId = cursor.getString(_cursorIndexOfTitleFontId);
              _item.setTitleFontId(_tmpTitleFontId);
              final boolean _tmpIsFavourite;
              final int _tmp;
              _tmp = cursor.getInt(_cursorIndexOfIsFavourite);
              _tmpIsFavourite = _tmp != 0;
              _item.setFavourite(_tmpIsFavourite);
              final Date _tmpLastVisit;
              final Long _tmp_1;
              // An absent last_visit remains a null Date instead of becoming 0.
              if (cursor.isNull(_cursorIndexOfLastVisit)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfLastVisit);
              }
              _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
              _item.setLastVisit(_tmpLastVisit);
              final String _tmpLastRecievedUri;
              _tmpLastRecievedUri = cursor.getString(_cursorIndexOfLastRecievedUri);
              _item.setLastRecievedUri(_tmpLastRecievedUri);
              final String _tmpName;
              _tmpName = cursor.getString(_cursorIndexOfName);
              _item.setName(_tmpName);
              final String _tmpMode;
              _tmpMode = cursor.getString(_cursorIndexOfMode);
              _item.setMode(_tmpMode);
              final String _tmpJsonEtag;
              _tmpJsonEtag = cursor.getString(_cursorIndexOfJsonEtag);
              _item.setJsonEtag(_tmpJsonEtag);
              final String _tmpResourceEtag;
              _tmpResourceEtag = cursor.getString(_cursorIndexOfResourceEtag);
              _item.setResourceEtag(_tmpResourceEtag);
              final String _tmpTitle;
              _tmpTitle = cursor.getString(_cursorIndexOfTitle);
              _item.setTitle(_tmpTitle);
              final String _tmpSubscriptionType;
              _tmpSubscriptionType = cursor.getString(_cursorIndexOfSubscriptionType);
              _item.setSubscriptionType(_tmpSubscriptionType);
              final String _tmpSummary;
              _tmpSummary = cursor.getString(_cursorIndexOfSummary);
              _item.setSummary(_tmpSummary);
              final String _tmpLogoUrl;
              _tmpLogoUrl = cursor.getString(_cursorIndexOfLogoUrl);
              _item.setLogoUrl(_tmpLogoUrl);
              final String _tmpNavBarForegroundColor;
              _tmpNavBarForegroundColor = cursor.getString(_cursorIndexOfNavBarForegroundColor);
              _item.setNavBarForegroundColor(_tmpNavBarForegroundColor);
              final String _tmpNavBarBackgroundColor;
              _tmpNavBarBackgroundColor = cursor.getString(_cursorIndexOfNavBarBackgroundColor);
              _item.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
              final String _tmpNavBarTintColor;
              _tmpNavBarTintColor = cursor.getString(_cursorIndexOfNavBarTintColor);
              _item.setNavBarTintColor(_tmpNavBarTintColor);
              final String _tmpAppTintColor;
              _tmpAppTintColor = cursor.getString(_cursorIndexOfAppTintColor);
              _item.setAppTintColor(_tmpAppTintColor);
              final String _tmpSupportEmail;
              _tmpSupportEmail = cursor.getString(_cursorIndexOfSupportEmail);
              _item.setSupportEmail(_tmpSupportEmail);
              final boolean _tmpPromptForAppStoreRating;
              final int _tmp_2;
              _tmp_2 = cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
              _tmpPromptForAppStoreRating = _tmp_2 != 0;
              _item.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
              final boolean _tmpAllowSocialSharing;
              final int _tmp_3;
              _tmp_3 = cursor.getInt(_cursorIndexOfAllowSocialSharing);
              _tmpAllowSocialSharing = _tmp_3 != 0;
              _item.setAllowSocialSharing(_tmpAllowSocialSharing);
              final String _tmpGoogleAnalyticsKey;
              _tmpGoogleAnalyticsKey = cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
              _item.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
              final Date _tmpNextFullReload;
              final Long _tmp_4;
              if (cursor.isNull(_cursorIndexOfNextFullReload)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getLong(_cursorIndexOfNextFullReload);
              }
              _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
              _item.setNextFullReload(_tmpNextFullReload);
              final String _tmpSupportedOrientations;
              _tmpSupportedOrientations = cursor.getString(_cursorIndexOfSupportedOrientations);
              _item.setSupportedOrientations(_tmpSupportedOrientations);
              final String _tmpEntitlementsUrl;
              _tmpEntitlementsUrl = cursor.getString(_cursorIndexOfEntitlementsUrl);
              _item.setEntitlementsUrl(_tmpEntitlementsUrl);
              final String _tmpEntitlementsUrlStyle;
              _tmpEntitlementsUrlStyle = cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
              _item.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
              final boolean _tmpEntitlementsAutoLogout;
              final int _tmp_5;
              _tmp_5 = cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
              _tmpEntitlementsAutoLogout = _tmp_5 != 0;
              _item.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
              final String _tmpEntitlementsLoginTitle;
              _tmpEntitlementsLoginTitle = cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
              _item.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
              final String _tmpEntitlementsLogoutTitle;
              _tmpEntitlementsLogoutTitle = cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
              _item.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
              final String _tmpEntitlementToken;
              _tmpEntitlementToken = cursor.getString(_cursorIndexOfEntitlementToken);
              _item.setEntitlementToken(_tmpEntitlementToken);
              final float _tmpTitleFontSize;
              _tmpTitleFontSize = cursor.getFloat(_cursorIndexOfTitleFontSize);
              _item.setTitleFontSize(_tmpTitleFontSize);
              final boolean _tmpOfflineMode;
              final int _tmp_6;
              _tmp_6 = cursor.getInt(_cursorIndexOfOfflineMode);
              _tmpOfflineMode = _tmp_6 != 0;
              _item.setOfflineMode(_tmpOfflineMode);
              final String _tmpPrivacyPolicyButtonTitle;
              _tmpPrivacyPolicyButtonTitle = cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
              _item.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
              final String _tmpPrivacyPolicyUrl;
              _tmpPrivacyPolicyUrl = cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
              _item.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
              final boolean _tmpKeepAllDataOffline;
              final int _tmp_7;
              _tmp_7 = cursor.getInt(_cursorIndexOfKeepAllDataOffline);
              _tmpKeepAllDataOffline = _tmp_7 != 0;
              _item.setKeepAllDataOffline(_tmpKeepAllDataOffline);
              final String _tmpEntitlementsLoginDescription;
              _tmpEntitlementsLoginDescription = cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
              _item.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
              final String _tmpEntitlementsLogoutDescription;
              _tmpEntitlementsLogoutDescription = cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
              _item.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
              final String _tmpSearchCellStyleId;
              _tmpSearchCellStyleId = cursor.getString(_cursorIndexOfSearchCellStyleId);
              _item.setSearchCellStyleId(_tmpSearchCellStyleId);
              final String _tmpSearchCollectionStyleId;
              _tmpSearchCollectionStyleId = cursor.getString(_cursorIndexOfSearchCollectionStyleId);
              _item.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
              final boolean _tmpUseHamburgerMenu;
              final int _tmp_8;
              _tmp_8 = cursor.getInt(_cursorIndexOfUseHamburgerMenu);
              _tmpUseHamburgerMenu = _tmp_8 != 0;
              _item.setUseHamburgerMenu(_tmpUseHamburgerMenu);
              final float _tmpHamburgerMenuWidth;
              _tmpHamburgerMenuWidth = cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
              _item.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
              final float _tmpHamburgerMenuHeight;
              _tmpHamburgerMenuHeight = cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
              _item.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
              final String _tmpOwner;
              _tmpOwner = cursor.getString(_cursorIndexOfOwner);
              _item.setOwner(_tmpOwner);
              // Rows are appended in title order, as sorted by the query.
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  // Looks up one project by id in a blocking call. It returns null when no row matches. If several
  // rows shared an id, only the first row the cursor yields would be mapped; the rest are ignored.
  @Override
  public TWXProject getProjectById(final String projectId) {
    // Equality match on id, the same key that remove deletes by.
    final String _sql = "SELECT * FROM projects WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null projectId binds NULL. id = NULL is never true, so the method returns null.
    if (projectId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectId);
    }
    // Same thread check as the other blocking calls, made before the query runs.
    __db.assertNotSuspendingTransaction();
    // The query runs at once without copying the cursor and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Index lookup happens even when no row matches; a missing column still throws here, before
      // moveToFirst is tried.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
      final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
      final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
      final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
      final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
      final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
      final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
      final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
      final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
      final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
      final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
      final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
      final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
      final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
      final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
      final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
      final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
      final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
      final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
      final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
      final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
      final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
      final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
      final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
      final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
      final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
      final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
      final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      // The result variable is assigned exactly once on each branch: either a filled entity or
      // null.
      final TWXProject _result;
      // moveToFirst returns false for an empty result, which selects the null branch.
      if(_cursor.moveToFirst()) {
        // The entity is created only once a row exists, so no half-filled object escapes.
        _result = new TWXProject();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitleFontId;
        _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
        _result.setTitleFontId(_tmpTitleFontId);
        final boolean _tmpIsFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        _tmpIsFavourite = _tmp != 0;
        // A stored 1 reads back as a favourite and 0 as not, mirroring the insert's encoding.
        _result.setFavourite(_tmpIsFavourite);
        final Date _tmpLastVisit;
        final Long _tmp_1;
        // A NULL visit date stays null on the returned object.
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
        _result.setLastVisit(_tmpLastVisit);
        final String _tmpLastRecievedUri;
        _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
        _result.setLastRecievedUri(_tmpLastRecievedUri);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _result.setMode(_tmpMode);
        final String _tmpJsonEtag;
        _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
        _result.setJsonEtag(_tmpJsonEtag);
        final String _tmpResourceEtag;
        _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
        _result.setResourceEtag(_tmpResourceEtag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        _result.setSubscriptionType(_tmpSubscriptionType);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _result.setLogoUrl(_tmpLogoUrl);
        final String _tmpNavBarForegroundColor;
        _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
        _result.setNavBarForegroundColor(_tmpNavBarForegroundColor);
        final String _tmpNavBarBackgroundColor;
        _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
        _result.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
        final String _tmpNavBarTintColor;
        _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
        _result.setNavBarTintColor(_tmpNavBarTintColor);
        final String _tmpAppTintColor;
        _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
        _result.setAppTintColor(_tmpAppTintColor);
        final String _tmpSupportEmail;
        _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
        _result.setSupportEmail(_tmpSupportEmail);
        final boolean _tmpPromptForAppStoreRating;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
        _tmpPromptForAppStoreRating = _tmp_2 != 0;
        _result.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
        final boolean _tmpAllowSocialSharing;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
        _tmpAllowSocialSharing = _tmp_3 != 0;
        _result.setAllowSocialSharing(_tmpAllowSocialSharing);
        final String _tmpGoogleAnalyticsKey;
        _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
        _result.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
        final Date _tmpNextFullReload;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
        }
        _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
        _result.setNextFullReload(_tmpNextFullReload);
        final String _tmpSupportedOrientations;
        _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
        _result.setSupportedOrientations(_tmpSupportedOrientations);
        final String _tmpEntitlementsUrl;
        _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
        _result.setEntitlementsUrl(_tmpEntitlementsUrl);
        final String _tmpEntitlementsUrlStyle;
        _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
        _result.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
        final boolean _tmpEntitlementsAutoLogout;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
        _tmpEntitlementsAutoLogout = _tmp_5 != 0;
        _result.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
        final String _tmpEntitlementsLoginTitle;
        _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
        _result.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
        final String _tmpEntitlementsLogoutTitle;
        _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
        _result.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
        final String _tmpEntitlementToken;
        _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
        _result.setEntitlementToken(_tmpEntitlementToken);
        final float _tmpTitleFontSize;
        _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
        _result.setTitleFontSize(_tmpTitleFontSize);
        final boolean _tmpOfflineMode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOfflineMode);
        _tmpOfflineMode = _tmp_6 != 0;
        _result.setOfflineMode(_tmpOfflineMode);
        final String _tmpPrivacyPolicyButtonTitle;
        _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
        _result.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
        final String _tmpPrivacyPolicyUrl;
        _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
        _result.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
        final boolean _tmpKeepAllDataOffline;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
        _tmpKeepAllDataOffline = _tmp_7 != 0;
        _result.setKeepAllDataOffline(_tmpKeepAllDataOffline);
        final String _tmpEntitlementsLoginDescription;
        _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
        _result.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
        final String _tmpEntitlementsLogoutDescription;
        _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
        _result.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
        final String _tmpSearchCellStyleId;
        _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
        _result.setSearchCellStyleId(_tmpSearchCellStyleId);
        final String _tmpSearchCollectionStyleId;
        _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
        _result.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
        final boolean _tmpUseHamburgerMenu;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
        _tmpUseHamburgerMenu = _tmp_8 != 0;
        _result.setUseHamburgerMenu(_tmpUseHamburgerMenu);
        final float _tmpHamburgerMenuWidth;
        _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
        _result.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
        final float _tmpHamburgerMenuHeight;
        _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
        _result.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _result.setOwner(_tmpOwner);
      } else {
        // With no match the method returns null rather than throwing, so callers must check the
        // result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including the null result and
      // any exception thrown by the lookups.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the project with the greatest last_visit in a blocking call, or null when the table is
  // empty.
  @Override
  public TWXProject getLastVisitedProject() {
    // LIMIT 1 after descending order keeps only the latest visit. A project whose last_visit is
    // NULL is chosen only when every row has NULL there. Rows with equal timestamps are ordered by
    // SQLite, so which of them is returned is not fixed by the query text.
    final String _sql = "SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The blocking-call check runs before the read, as in the other blocking methods.
    __db.assertNotSuspendingTransaction();
    // The query runs immediately, with no copied cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
      final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
      final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
      final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
      final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
      final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
      final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
      final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
      final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
      final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
      final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
      final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
      final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
      final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
      final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
      final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
      final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
      final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
      final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
      final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
      final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
      final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
      final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
      final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
      final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
      final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
      final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
      final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
      final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
      final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
      final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
      final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
      final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
      final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
      final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
      // Holds either the single mapped row or null.
      final TWXProject _result;
      // With LIMIT 1 there is at most one row, so a single moveToFirst is enough.
      if(_cursor.moveToFirst()) {
        _result = new TWXProject();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpTitleFontId;
        _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
        _result.setTitleFontId(_tmpTitleFontId);
        final boolean _tmpIsFavourite;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
        _tmpIsFavourite = _tmp != 0;
        _result.setFavourite(_tmpIsFavourite);
        final Date _tmpLastVisit;
        final Long _tmp_1;
        // The latest row can still have a NULL last_visit when every row does; it is then returned
        // with a null Date.
        if (_cursor.isNull(_cursorIndexOfLastVisit)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
        }
        _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
        _result.setLastVisit(_tmpLastVisit);
        final String _tmpLastRecievedUri;
        _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
        _result.setLastRecievedUri(_tmpLastRecievedUri);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        _result.setName(_tmpName);
        final String _tmpMode;
        _tmpMode = _cursor.getString(_cursorIndexOfMode);
        _result.setMode(_tmpMode);
        final String _tmpJsonEtag;
        _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
        _result.setJsonEtag(_tmpJsonEtag);
        final String _tmpResourceEtag;
        _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
        _result.setResourceEtag(_tmpResourceEtag);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpSubscriptionType;
        _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
        _result.setSubscriptionType(_tmpSubscriptionType);
        final String _tmpSummary;
        _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        _result.setSummary(_tmpSummary);
        final String _tmpLogoUrl;
        _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
        _result.setLogoUrl(_tmpLogoUrl);
        final String _tmpNavBarForegroundColor;
        _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
        _result.setNavBarForegroundColor(_tmpNavBarForegroundColor);
        final String _tmpNavBarBackgroundColor;
        _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
        _result.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
        final String _tmpNavBarTintColor;
        _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
        _result.setNavBarTintColor(_tmpNavBarTintColor);
        final String _tmpAppTintColor;
        _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
        _result.setAppTintColor(_tmpAppTintColor);
        final String _tmpSupportEmail;
        _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
        _result.setSupportEmail(_tmpSupportEmail);
        final boolean _tmpPromptForAppStoreRating;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
        _tmpPromptForAppStoreRating = _tmp_2 != 0;
        _result.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
        final boolean _tmpAllowSocialSharing;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
        _tmpAllowSocialSharing = _tmp_3 != 0;
        _result.setAllowSocialSharing(_tmpAllowSocialSharing);
        final String _tmpGoogleAnalyticsKey;
        _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
        _result.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
        final Date _tmpNextFullReload;
        final Long _tmp_4;
        if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
        }
        _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
        _result.setNextFullReload(_tmpNextFullReload);
        final String _tmpSupportedOrientations;
        _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
        _result.setSupportedOrientations(_tmpSupportedOrientations);
        final String _tmpEntitlementsUrl;
        _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
        _result.setEntitlementsUrl(_tmpEntitlementsUrl);
        final String _tmpEntitlementsUrlStyle;
        _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
        _result.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
        final boolean _tmpEntitlementsAutoLogout;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
        _tmpEntitlementsAutoLogout = _tmp_5 != 0;
        _result.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
        final String _tmpEntitlementsLoginTitle;
        _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
        _result.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
        final String _tmpEntitlementsLogoutTitle;
        _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
        _result.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
        final String _tmpEntitlementToken;
        _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
        _result.setEntitlementToken(_tmpEntitlementToken);
        final float _tmpTitleFontSize;
        _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
        _result.setTitleFontSize(_tmpTitleFontSize);
        final boolean _tmpOfflineMode;
        final int _tmp_6;
        _tmp_6 = _cursor.getInt(_cursorIndexOfOfflineMode);
        _tmpOfflineMode = _tmp_6 != 0;
        _result.setOfflineMode(_tmpOfflineMode);
        final String _tmpPrivacyPolicyButtonTitle;
        _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
        _result.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
        final String _tmpPrivacyPolicyUrl;
        _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
        _result.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
        final boolean _tmpKeepAllDataOffline;
        final int _tmp_7;
        _tmp_7 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
        _tmpKeepAllDataOffline = _tmp_7 != 0;
        _result.setKeepAllDataOffline(_tmpKeepAllDataOffline);
        final String _tmpEntitlementsLoginDescription;
        _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
        _result.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
        final String _tmpEntitlementsLogoutDescription;
        _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
        _result.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
        final String _tmpSearchCellStyleId;
        _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
        _result.setSearchCellStyleId(_tmpSearchCellStyleId);
        final String _tmpSearchCollectionStyleId;
        _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
        _result.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
        final boolean _tmpUseHamburgerMenu;
        final int _tmp_8;
        _tmp_8 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
        _tmpUseHamburgerMenu = _tmp_8 != 0;
        _result.setUseHamburgerMenu(_tmpUseHamburgerMenu);
        final float _tmpHamburgerMenuWidth;
        _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
        _result.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
        final float _tmpHamburgerMenuHeight;
        _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
        _result.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
        final String _tmpOwner;
        _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
        _result.setOwner(_tmpOwner);
      } else {
        // An empty table gives null.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released in finally, whether a project was found or
      // not.
      _cursor.close();
      _statement.release();
    }
  }

  // Observable form of getLastVisitedProject. The callable runs when the LiveData becomes active
  // and again whenever the invalidation tracker reports a write to projects. Each run emits a
  // fresh result, which is null while the table is empty.
  @Override
  public LiveData<TWXProject> getLastVisitedLiveData() {
    // Same query text as the blocking version: latest last_visit first, at most one row.
    final String _sql = "SELECT * FROM projects ORDER BY last_visit DESC LIMIT 1";
    // Acquired once and kept for the LiveData's whole life. Each run of call reuses it, so it is
    // released in finalize rather than after each query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The arguments are the tables to watch, false so that each run is not wrapped in a
    // transaction, and the callable that computes the value.
    return __db.getInvalidationTracker().createLiveData(new String[]{"projects"}, false, new Callable<TWXProject>() {
      // Runs once for the first value and once more after each observed change. Each run performs
      // a full query and mapping, and does not track which row changed.
      @Override
      public TWXProject call() throws Exception {
        // Each run opens a fresh cursor on the shared query. The query has no arguments, so every
        // run asks the same question of the current table.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up again on every run, because each run has a new cursor.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfTitleFontId = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_id");
          final int _cursorIndexOfIsFavourite = CursorUtil.getColumnIndexOrThrow(_cursor, "is_favourite");
          final int _cursorIndexOfLastVisit = CursorUtil.getColumnIndexOrThrow(_cursor, "last_visit");
          final int _cursorIndexOfLastRecievedUri = CursorUtil.getColumnIndexOrThrow(_cursor, "qrCodeUri");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "mode");
          final int _cursorIndexOfJsonEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "json_etag");
          final int _cursorIndexOfResourceEtag = CursorUtil.getColumnIndexOrThrow(_cursor, "resource_etag");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfSubscriptionType = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_type");
          final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
          final int _cursorIndexOfLogoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "logo_url");
          final int _cursorIndexOfNavBarForegroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_foreground_color");
          final int _cursorIndexOfNavBarBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_background_color");
          final int _cursorIndexOfNavBarTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "nav_bar_tint_color");
          final int _cursorIndexOfAppTintColor = CursorUtil.getColumnIndexOrThrow(_cursor, "app_tint_color");
          final int _cursorIndexOfSupportEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "support_email");
          final int _cursorIndexOfPromptForAppStoreRating = CursorUtil.getColumnIndexOrThrow(_cursor, "prompt_for_app_store_rating");
          final int _cursorIndexOfAllowSocialSharing = CursorUtil.getColumnIndexOrThrow(_cursor, "allow_social_sharing");
          final int _cursorIndexOfGoogleAnalyticsKey = CursorUtil.getColumnIndexOrThrow(_cursor, "google_analytics_key");
          final int _cursorIndexOfNextFullReload = CursorUtil.getColumnIndexOrThrow(_cursor, "next_full_reload");
          final int _cursorIndexOfSupportedOrientations = CursorUtil.getColumnIndexOrThrow(_cursor, "supported_orientations");
          final int _cursorIndexOfEntitlementsUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url");
          final int _cursorIndexOfEntitlementsUrlStyle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_url_style");
          final int _cursorIndexOfEntitlementsAutoLogout = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_auto_logout");
          final int _cursorIndexOfEntitlementsLoginTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_title");
          final int _cursorIndexOfEntitlementsLogoutTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_title");
          final int _cursorIndexOfEntitlementToken = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlement_token");
          final int _cursorIndexOfTitleFontSize = CursorUtil.getColumnIndexOrThrow(_cursor, "title_font_size");
          final int _cursorIndexOfOfflineMode = CursorUtil.getColumnIndexOrThrow(_cursor, "offline_mode");
          final int _cursorIndexOfPrivacyPolicyButtonTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_button_title");
          final int _cursorIndexOfPrivacyPolicyUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "privacy_policy_url");
          final int _cursorIndexOfKeepAllDataOffline = CursorUtil.getColumnIndexOrThrow(_cursor, "keep_all_data_offline");
          final int _cursorIndexOfEntitlementsLoginDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_login_description");
          final int _cursorIndexOfEntitlementsLogoutDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "entitlements_logout_description");
          final int _cursorIndexOfSearchCellStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_cell_style_id");
          final int _cursorIndexOfSearchCollectionStyleId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_collection_style_id");
          final int _cursorIndexOfUseHamburgerMenu = CursorUtil.getColumnIndexOrThrow(_cursor, "use_hamburger_menu");
          final int _cursorIndexOfHamburgerMenuWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_width");
          final int _cursorIndexOfHamburgerMenuHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "hamburger_menu_height");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "owner");
          // Either the mapped latest project or null.
          final TWXProject _result;
          // An empty table makes moveToFirst fail, so the LiveData emits null after, for example,
          // clearAll.
          if(_cursor.moveToFirst()) {
            _result = new TWXProject();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpTitleFontId;
            _tmpTitleFontId = _cursor.getString(_cursorIndexOfTitleFontId);
            _result.setTitleFontId(_tmpTitleFontId);
            final boolean _tmpIsFavourite;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFavourite);
            _tmpIsFavourite = _tmp != 0;
            _result.setFavourite(_tmpIsFavourite);
            final Date _tmpLastVisit;
            final Long _tmp_1;
            // A NULL last_visit on the single returned row stays null, as in the blocking version.
            if (_cursor.isNull(_cursorIndexOfLastVisit)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLastVisit);
            }
            _tmpLastVisit = DateTypeConverter.toDate(_tmp_1);
            _result.setLastVisit(_tmpLastVisit);
            final String _tmpLastRecievedUri;
            _tmpLastRecievedUri = _cursor.getString(_cursorIndexOfLastRecievedUri);
            _result.setLastRecievedUri(_tmpLastRecievedUri);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _result.setName(_tmpName);
            final String _tmpMode;
            _tmpMode = _cursor.getString(_cursorIndexOfMode);
            _result.setMode(_tmpMode);
            final String _tmpJsonEtag;
            _tmpJsonEtag = _cursor.getString(_cursorIndexOfJsonEtag);
            _result.setJsonEtag(_tmpJsonEtag);
            final String _tmpResourceEtag;
            _tmpResourceEtag = _cursor.getString(_cursorIndexOfResourceEtag);
            _result.setResourceEtag(_tmpResourceEtag);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpSubscriptionType;
            _tmpSubscriptionType = _cursor.getString(_cursorIndexOfSubscriptionType);
            _result.setSubscriptionType(_tmpSubscriptionType);
            final String _tmpSummary;
            _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
            _result.setSummary(_tmpSummary);
            final String _tmpLogoUrl;
            _tmpLogoUrl = _cursor.getString(_cursorIndexOfLogoUrl);
            _result.setLogoUrl(_tmpLogoUrl);
            final String _tmpNavBarForegroundColor;
            _tmpNavBarForegroundColor = _cursor.getString(_cursorIndexOfNavBarForegroundColor);
            _result.setNavBarForegroundColor(_tmpNavBarForegroundColor);
            final String _tmpNavBarBackgroundColor;
            _tmpNavBarBackgroundColor = _cursor.getString(_cursorIndexOfNavBarBackgroundColor);
            _result.setNavBarBackgroundColor(_tmpNavBarBackgroundColor);
            final String _tmpNavBarTintColor;
            _tmpNavBarTintColor = _cursor.getString(_cursorIndexOfNavBarTintColor);
            _result.setNavBarTintColor(_tmpNavBarTintColor);
            final String _tmpAppTintColor;
            _tmpAppTintColor = _cursor.getString(_cursorIndexOfAppTintColor);
            _result.setAppTintColor(_tmpAppTintColor);
            final String _tmpSupportEmail;
            _tmpSupportEmail = _cursor.getString(_cursorIndexOfSupportEmail);
            _result.setSupportEmail(_tmpSupportEmail);
            final boolean _tmpPromptForAppStoreRating;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPromptForAppStoreRating);
            _tmpPromptForAppStoreRating = _tmp_2 != 0;
            _result.setPromptForAppStoreRating(_tmpPromptForAppStoreRating);
            final boolean _tmpAllowSocialSharing;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAllowSocialSharing);
            _tmpAllowSocialSharing = _tmp_3 != 0;
            _result.setAllowSocialSharing(_tmpAllowSocialSharing);
            final String _tmpGoogleAnalyticsKey;
            _tmpGoogleAnalyticsKey = _cursor.getString(_cursorIndexOfGoogleAnalyticsKey);
            _result.setGoogleAnalyticsKey(_tmpGoogleAnalyticsKey);
            final Date _tmpNextFullReload;
            final Long _tmp_4;
            if (_cursor.isNull(_cursorIndexOfNextFullReload)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getLong(_cursorIndexOfNextFullReload);
            }
            _tmpNextFullReload = DateTypeConverter.toDate(_tmp_4);
            _result.setNextFullReload(_tmpNextFullReload);
            final String _tmpSupportedOrientations;
            _tmpSupportedOrientations = _cursor.getString(_cursorIndexOfSupportedOrientations);
            _result.setSupportedOrientations(_tmpSupportedOrientations);
            final String _tmpEntitlementsUrl;
            _tmpEntitlementsUrl = _cursor.getString(_cursorIndexOfEntitlementsUrl);
            _result.setEntitlementsUrl(_tmpEntitlementsUrl);
            final String _tmpEntitlementsUrlStyle;
            _tmpEntitlementsUrlStyle = _cursor.getString(_cursorIndexOfEntitlementsUrlStyle);
            _result.setEntitlementsUrlStyle(_tmpEntitlementsUrlStyle);
            final boolean _tmpEntitlementsAutoLogout;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfEntitlementsAutoLogout);
            _tmpEntitlementsAutoLogout = _tmp_5 != 0;
            _result.setEntitlementsAutoLogout(_tmpEntitlementsAutoLogout);
            final String _tmpEntitlementsLoginTitle;
            _tmpEntitlementsLoginTitle = _cursor.getString(_cursorIndexOfEntitlementsLoginTitle);
            _result.setEntitlementsLoginTitle(_tmpEntitlementsLoginTitle);
            final String _tmpEntitlementsLogoutTitle;
            _tmpEntitlementsLogoutTitle = _cursor.getString(_cursorIndexOfEntitlementsLogoutTitle);
            _result.setEntitlementsLogoutTitle(_tmpEntitlementsLogoutTitle);
            final String _tmpEntitlementToken;
            _tmpEntitlementToken = _cursor.getString(_cursorIndexOfEntitlementToken);
            _result.setEntitlementToken(_tmpEntitlementToken);
            final float _tmpTitleFontSize;
            _tmpTitleFontSize = _cursor.getFloat(_cursorIndexOfTitleFontSize);
            _result.setTitleFontSize(_tmpTitleFontSize);
            final boolean _tmpOfflineMode;
            final int _tmp_6;
            _tmp_6 = _cursor.getInt(_cursorIndexOfOfflineMode);
            _tmpOfflineMode = _tmp_6 != 0;
            _result.setOfflineMode(_tmpOfflineMode);
            final String _tmpPrivacyPolicyButtonTitle;
            _tmpPrivacyPolicyButtonTitle = _cursor.getString(_cursorIndexOfPrivacyPolicyButtonTitle);
            _result.setPrivacyPolicyButtonTitle(_tmpPrivacyPolicyButtonTitle);
            final String _tmpPrivacyPolicyUrl;
            _tmpPrivacyPolicyUrl = _cursor.getString(_cursorIndexOfPrivacyPolicyUrl);
            _result.setPrivacyPolicyUrl(_tmpPrivacyPolicyUrl);
            final boolean _tmpKeepAllDataOffline;
            final int _tmp_7;
            _tmp_7 = _cursor.getInt(_cursorIndexOfKeepAllDataOffline);
            _tmpKeepAllDataOffline = _tmp_7 != 0;
            _result.setKeepAllDataOffline(_tmpKeepAllDataOffline);
            final String _tmpEntitlementsLoginDescription;
            _tmpEntitlementsLoginDescription = _cursor.getString(_cursorIndexOfEntitlementsLoginDescription);
            _result.setEntitlementsLoginDescription(_tmpEntitlementsLoginDescription);
            final String _tmpEntitlementsLogoutDescription;
            _tmpEntitlementsLogoutDescription = _cursor.getString(_cursorIndexOfEntitlementsLogoutDescription);
            _result.setEntitlementsLogoutDescription(_tmpEntitlementsLogoutDescription);
            final String _tmpSearchCellStyleId;
            _tmpSearchCellStyleId = _cursor.getString(_cursorIndexOfSearchCellStyleId);
            _result.setSearchCellStyleId(_tmpSearchCellStyleId);
            final String _tmpSearchCollectionStyleId;
            _tmpSearchCollectionStyleId = _cursor.getString(_cursorIndexOfSearchCollectionStyleId);
            _result.setSearchCollectionStyleId(_tmpSearchCollectionStyleId);
            final boolean _tmpUseHamburgerMenu;
            final int _tmp_8;
            _tmp_8 = _cursor.getInt(_cursorIndexOfUseHamburgerMenu);
            _tmpUseHamburgerMenu = _tmp_8 != 0;
            _result.setUseHamburgerMenu(_tmpUseHamburgerMenu);
            final float _tmpHamburgerMenuWidth;
            _tmpHamburgerMenuWidth = _cursor.getFloat(_cursorIndexOfHamburgerMenuWidth);
            _result.setHamburgerMenuWidth(_tmpHamburgerMenuWidth);
            final float _tmpHamburgerMenuHeight;
            _tmpHamburgerMenuHeight = _cursor.getFloat(_cursorIndexOfHamburgerMenuHeight);
            _result.setHamburgerMenuHeight(_tmpHamburgerMenuHeight);
            final String _tmpOwner;
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            _result.setOwner(_tmpOwner);
          } else {
            // Null is emitted as a regular value, so observers must handle it.
            _result = null;
          }
          // The value goes back to the LiveData, which publishes it to its observers.
          return _result;
        } finally {
          // Only the cursor is closed after each run. The query object stays alive for the next
          // invalidation.
          _cursor.close();
        }
      }

      // Returns the pooled query once the callable is garbage-collected, which can happen only
      // after the LiveData holding it is no longer referenced. When that happens is up to the
      // garbage collector, so the release is not tied to any observer lifecycle event.
      @Override
      protected void finalize() {
        // After this, the query object belongs to the pool again, and the callable must never run
        // a query with it.
        _statement.release();
      }
    });
  }
}
