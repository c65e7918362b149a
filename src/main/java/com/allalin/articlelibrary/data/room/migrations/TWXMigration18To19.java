/*
 * Replaces the whole schema in one step. migrate drops each of the seven tables and then runs the
 * matching version-19 CREATE statement. Whatever layout a table had before, it ends up empty, with
 * exactly the columns, nullability and primary keys that the entities declare.
 */
package com.allalin.articlelibrary.data.room.migrations;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Last link of every migration chain. The schemas before 19 are not known, so the tables are
 * dropped and created again with the version 19 layout (the server data is loaded again; local
 * state such as visits and tokens is lost). The statements must match the entities, as written by
 * Room into TWXDatabase_Impl.createAllTables.
 */
public class TWXMigration18To19 extends Migration {

    /**
     * Must name every entity table of TWXDatabase. A table left out would survive with its old
     * layout, since the CREATE statements use IF NOT EXISTS, and Room's schema check after
     * migration would then fail.
     */
    private static final String[] TABLES = {"projects", "content_items", "collections", "item_styles", "collection_styles", "fonts", "durations"};

    /**
     * One statement per entity. Columns follow Room's mapping: primitive fields become INTEGER or
     * REAL NOT NULL, while Strings, boxed numbers and converted values such as dates and JSON
     * styles become nullable TEXT or INTEGER. For example, collections.is_free has no NOT NULL, so
     * its field must be a nullable type. Any change to an entity field needs the same change here,
     * or Room rejects the migrated database.
     */
    private static final String[] CREATE = {
            "CREATE TABLE IF NOT EXISTS `projects` (`id` TEXT NOT NULL, `title_font_id` TEXT, `is_favourite` INTEGER NOT NULL, `last_visit` INTEGER, `qrCodeUri` TEXT, `name` TEXT, `mode` TEXT, `json_etag` TEXT, `resource_etag` TEXT, `title` TEXT, `subscription_type` TEXT, `summary` TEXT, `logo_url` TEXT, `nav_bar_foreground_color` TEXT, `nav_bar_background_color` TEXT, `nav_bar_tint_color` TEXT, `app_tint_color` TEXT, `support_email` TEXT, `prompt_for_app_store_rating` INTEGER NOT NULL, `allow_social_sharing` INTEGER NOT NULL, `google_analytics_key` TEXT, `next_full_reload` INTEGER, `supported_orientations` TEXT, `entitlements_url` TEXT, `entitlements_url_style` TEXT, `entitlements_auto_logout` INTEGER NOT NULL, `entitlements_login_title` TEXT, `entitlements_logout_title` TEXT, `entitlement_token` TEXT, `title_font_size` REAL NOT NULL, `offline_mode` INTEGER NOT NULL, `privacy_policy_button_title` TEXT, `privacy_policy_url` TEXT, `keep_all_data_offline` INTEGER NOT NULL, `entitlements_login_description` TEXT, `entitlements_logout_description` TEXT, `search_cell_style_id` TEXT, `search_collection_style_id` TEXT, `use_hamburger_menu` INTEGER NOT NULL, `hamburger_menu_width` REAL NOT NULL, `hamburger_menu_height` REAL NOT NULL, `owner` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `content_items` (`id` TEXT NOT NULL, `project_id` TEXT, `collection_id` TEXT, `cell_style_id` TEXT, `target_content_item_id` TEXT, `target_collection_id` TEXT, `name` TEXT, `title` TEXT, `article_url` TEXT, `sharing_text` TEXT, `is_free` INTEGER NOT NULL, `is_most_recent` INTEGER NOT NULL, `product_identifier` TEXT, `content_size` INTEGER NOT NULL, `content_version` INTEGER NOT NULL, `last_visit` INTEGER, `show_in_toc` INTEGER NOT NULL, `show_in_browse` INTEGER NOT NULL, `show_in_detail` INTEGER NOT NULL, `has_content` INTEGER NOT NULL, `content_data` TEXT, `content_url_string` TEXT, `content_type` TEXT, `content_template` TEXT, `text_library` TEXT, `image_library` TEXT, `disk_usage` INTEGER NOT NULL, `sort_order` INTEGER NOT NULL, `purchase_title` TEXT, `purchase_info` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `collections` (`id` TEXT NOT NULL, `collection_style_id` TEXT, `project_id` TEXT, `name` TEXT, `title` TEXT, `is_free` INTEGER, `is_most_recent` INTEGER NOT NULL, `is_root` INTEGER NOT NULL, `requires_entitlements` INTEGER NOT NULL, `product_identifier` TEXT, `sort_mode` TEXT, `open_collection_as` TEXT, `previous_open_collection_as` TEXT, `sort_order` INTEGER NOT NULL, `purchase_title` TEXT, `purchase_info` TEXT, `is_offline` INTEGER NOT NULL, `is_atomic` INTEGER NOT NULL, `is_hamburger_menu` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `item_styles` (`id` TEXT NOT NULL, `coll_span` REAL NOT NULL, `project_id` TEXT, `row_span` REAL NOT NULL, `row_height` REAL NOT NULL, `background_color` TEXT, `image_layers` TEXT, `text_layers` TEXT, `line_layers` TEXT, `status_layers` TEXT, `toc_style` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `collection_styles` (`id` TEXT NOT NULL, `project_id` TEXT, `background_color` TEXT, `text_color` TEXT, `scroll_direction` TEXT, `padding_top` REAL NOT NULL, `padding_bottom` REAL NOT NULL, `padding_left` REAL NOT NULL, `padding_right` REAL NOT NULL, `spacing_horizontal` INTEGER NOT NULL, `spacing_vertical` INTEGER NOT NULL, `number_of_columns` INTEGER NOT NULL, `show_scrollbars` INTEGER NOT NULL, `allow_swiping_in_detail_view` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `fonts` (`id` TEXT NOT NULL, `project_id` TEXT, `file_name` TEXT, `checksum` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE IF NOT EXISTS `durations` (`id` TEXT NOT NULL, `project_id` TEXT, `product_identifier` TEXT, `title` TEXT, `summary` TEXT, PRIMARY KEY(`id`))"
    };

    /**
     * Room runs this step when upgrading from version 18; older databases reach 18 through the
     * earlier links.
     */
    public TWXMigration18To19() {
        super(18, 19);
    }

    @Override
    public void migrate(@NonNull SupportSQLiteDatabase database) {
        // Drops come first, because CREATE TABLE IF NOT EXISTS would otherwise leave an old table
        // untouched. IF EXISTS keeps a drop from failing when that table is absent at this
        // version.
        for (String table : TABLES) {
            database.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
        // Room runs migrations inside a transaction, so a failing statement here also rolls back
        // the drops above.
        for (String sql : CREATE) {
            database.execSQL(sql);
        }
    }
}
