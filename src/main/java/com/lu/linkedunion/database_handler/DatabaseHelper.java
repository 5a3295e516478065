/*
 * Keeps one SQLite database in which each table holds one kind of record and every column is TEXT.
 * Writers for list data insert all their rows inside a single transaction; plain inserts only
 * append, so callers that want a fresh copy call the matching deleteAll method first. Only the
 * notifications and work schedule tables have a primary key, and their writers replace an existing
 * row that has the same key. Readers turn SQL NULL into "" and return rows in insertion order,
 * except notifications, which come newest first, and the work schedule, which is sorted by its
 * parsed date and time. onUpgrade drops and recreates every table, so raising DATABASE_VERSION
 * erases all local data.
 */
package com.lu.linkedunion.database_handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lu.linkedunion.ui.authentication.model.User;
import com.lu.linkedunion.ui.home.model.Navigation;
import com.lu.linkedunion.ui.home.model.WorkSchedule;
import com.lu.linkedunion.ui.notifications.model.Notifications;
import com.lu.linkedunion.ui.rsvp.model.Rsvp;
import com.lu.linkedunion.ui.walk_through.model.Walkthrough;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Local store of the signed-in user, the menus, RSVP links, walkthrough pages, notifications and
 * the work schedule. Column names are the models' field names. Every list getter returns a new,
 * mutable list in stored order (empty when there are no rows).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "linked_union.db";
    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes every table.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Package-visible, unlike the other table names.
     */
    static final String TABLE_USER = "user";
    private static final String TABLE_ENGLISH_NAVIGATION = "english_navigation";
    private static final String TABLE_SPANISH_NAVIGATION = "spanish_navigation";
    private static final String TABLE_ENGLISH_SIDE_MENU = "english_side_menu";
    private static final String TABLE_SPANISH_SIDE_MENU = "spanish_side_menu";
    private static final String TABLE_MEMBER_TOOLS = "member_tools";
    private static final String TABLE_RSVP = "rsvp";
    private static final String TABLE_WALKTHROUGH = "walkthrough";
    private static final String TABLE_NOTIFICATIONS = "notifications";
    private static final String TABLE_WORK_SCHEDULE = "work_schedule";

    /**
     * The order matters: insertIntoLoginTable pairs these names with its values array by index,
     * and getUser passes v[0] to v[18] to the User constructor in this order. Reordering one side
     * without the other stores fields in the wrong columns.
     */
    private static final String[] USER_COLUMNS = {"id", "app_user_id", "name", "email", "user_image", "activate",
            "industry", "industry_1", "industry_2", "address", "city", "state", "zip", "cell", "registeredToVote",
            "dateOfBirth", "employeeID", "socialSecurityNumber", "approved"};
    /**
     * Shared by five tables: the navigation and side menu for each language, and the member tools.
     */
    private static final String[] NAVIGATION_COLUMNS = {"id", "name", "icon", "type", "url", "isLoggedIn"};
    private static final String[] RSVP_COLUMNS = {"id", "title", "url"};
    private static final String[] WALKTHROUGH_COLUMNS = {"id", "image", "title", "body"};
    private static final String[] NOTIFICATION_COLUMNS = {"id", "oneSignalID", "title", "pushMessage", "news_url",
            "notificationStatus", "created_at"};
    /**
     * work_id comes first and is the primary key of its table.
     */
    private static final String[] WORK_SCHEDULE_COLUMNS = {"work_id", "date", "start_time", "end_time", "note"};

    /**
     * Keeps the application context only, so an activity passed in is not held.
     */
    public DatabaseHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The user table has no primary key, so each login insert adds a row; getUser reads only
        // the newest one.
        db.execSQL(createTable(TABLE_USER, USER_COLUMNS, null));
        db.execSQL(createTable(TABLE_ENGLISH_NAVIGATION, NAVIGATION_COLUMNS, null));
        db.execSQL(createTable(TABLE_SPANISH_NAVIGATION, NAVIGATION_COLUMNS, null));
        db.execSQL(createTable(TABLE_ENGLISH_SIDE_MENU, NAVIGATION_COLUMNS, null));
        db.execSQL(createTable(TABLE_SPANISH_SIDE_MENU, NAVIGATION_COLUMNS, null));
        db.execSQL(createTable(TABLE_MEMBER_TOOLS, NAVIGATION_COLUMNS, null));
        db.execSQL(createTable(TABLE_RSVP, RSVP_COLUMNS, null));
        db.execSQL(createTable(TABLE_WALKTHROUGH, WALKTHROUGH_COLUMNS, null));
        // One row per push: storing the same oneSignalID again replaces the row.
        db.execSQL(createTable(TABLE_NOTIFICATIONS, NOTIFICATION_COLUMNS, "oneSignalID"));
        // Because work_id is the key, insertWorkSchedule with CONFLICT_REPLACE overwrites the
        // entry that has the same id.
        db.execSQL(createTable(TABLE_WORK_SCHEDULE, WORK_SCHEDULE_COLUMNS, "work_id"));
    }

    /**
     * Everything here is a copy of server data or a local log, so an upgrade starts afresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This list must name every table that onCreate creates. onCreate uses plain CREATE TABLE,
        // so any table left out here would still exist and make onCreate throw.
        for (String table : new String[]{TABLE_USER, TABLE_ENGLISH_NAVIGATION, TABLE_SPANISH_NAVIGATION,
                TABLE_ENGLISH_SIDE_MENU, TABLE_SPANISH_SIDE_MENU, TABLE_MEMBER_TOOLS, TABLE_RSVP, TABLE_WALKTHROUGH,
                TABLE_NOTIFICATIONS, TABLE_WORK_SCHEDULE}) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * For example, ("rsvp", {"id", "title", "url"}, null) gives "CREATE TABLE rsvp (id TEXT, title
     * TEXT, url TEXT)". A null key never matches a column name, so that table gets no primary key.
     */
    private static String createTable(String table, String[] columns, String primaryKey) {
        StringBuilder sql = new StringBuilder("CREATE TABLE " + table + " (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i]).append(" TEXT");
            if (columns[i].equals(primaryKey)) {
                sql.append(" PRIMARY KEY");
            }
        }
        return sql.append(")").toString();
    }

    private void deleteAll(String table) {
        // A null where clause deletes every row in the table.
        getWritableDatabase().delete(table, null, null);
    }

    private static String getString(Cursor cursor, String column) {
        // getColumnIndexOrThrow throws when the column is missing from the query's projection, so
        // each query here must select every column it reads.
        String value = cursor.getString(cursor.getColumnIndexOrThrow(column));
        // SQL NULL comes back as "", which lets callers use the value without a null check.
        return value != null ? value : "";
    }

    // ---- user ----

    public void deleteAllUsers() {
        deleteAll(TABLE_USER);
    }

    public void insertIntoLoginTable(User user) {
        // Index i of this array must match USER_COLUMNS[i]. A null getter value is stored as SQL
        // NULL and read back as "".
        String[] values = {user.getId(), user.getApp_user_id(), user.getName(), user.getEmail(), user.getUser_image(),
                user.getActivate(), user.getIndustry(), user.getIndustry_1(), user.getIndustry_2(), user.getAddress(),
                user.getCity(), user.getState(), user.getZip(), user.getCell(), user.getRegisteredToVote(),
                user.getDateOfBirth(), user.getEmployeeID(), user.getSocialSecurityNumber(), user.getApproved()};
        ContentValues contentValues = new ContentValues();
        for (int i = 0; i < USER_COLUMNS.length; i++) {
            contentValues.put(USER_COLUMNS[i], values[i]);
        }
        // Plain insert: unless deleteAllUsers ran first, older user rows stay in the table.
        getWritableDatabase().insert(TABLE_USER, null, contentValues);
    }

    /**
     * The stored user, or null when nobody is signed in.
     */
    public User getUser() {
        // Sorting by rowid in descending order with a limit of one returns the most recently
        // inserted user.
        Cursor cursor = getReadableDatabase().query(TABLE_USER, USER_COLUMNS, null, null, null, null, "rowid DESC", "1");
        try {
            // An empty table gives null; in every other case each field is non-null, thanks to
            // getString.
            if (!cursor.moveToFirst()) {
                return null;
            }
            String[] v = new String[USER_COLUMNS.length];
            for (int i = 0; i < USER_COLUMNS.length; i++) {
                v[i] = getString(cursor, USER_COLUMNS[i]);
            }
            return new User(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13],
                    v[14], v[15], v[16], v[17], v[18]);
        } finally {
            cursor.close();
        }
    }

    // ---- navigation: home grid, side menu, member tools ----

    private void insertNavigation(String table, List<Navigation> list) {
        SQLiteDatabase db = getWritableDatabase();
        // All rows commit together. If an exception is thrown before setTransactionSuccessful,
        // endTransaction rolls the whole batch back, whereas a single failed insert() returns -1
        // and that row is skipped.
        db.beginTransaction();
        try {
            for (Navigation navigation : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", navigation.getId());
                contentValues.put("name", navigation.getName());
                contentValues.put("icon", navigation.getIcon());
                contentValues.put("type", navigation.getType());
                contentValues.put("url", navigation.getUrl());
                contentValues.put("isLoggedIn", navigation.getIsLoggedIn());
                db.insert(table, null, contentValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<Navigation> getNavigation(String table, String selection, String[] selectionArgs) {
        List<Navigation> list = new ArrayList<>();
        // Ordering by rowid returns the rows in the order the list was inserted.
        Cursor cursor = getReadableDatabase().query(table, NAVIGATION_COLUMNS, selection, selectionArgs, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                Navigation navigation = new Navigation();
                navigation.setId(getString(cursor, "id"));
                navigation.setName(getString(cursor, "name"));
                navigation.setIcon(getString(cursor, "icon"));
                navigation.setType(getString(cursor, "type"));
                navigation.setUrl(getString(cursor, "url"));
                navigation.setIsLoggedIn(getString(cursor, "isLoggedIn"));
                list.add(navigation);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Side-menu rows for the given state ("1" logged in, "0" logged out), plus the rows shown in
     * both states (isLoggedIn "").
     */
    private List<Navigation> getSideMenu(String table, String isLoggedIn) {
        // With "1", rows marked "1", "" or NULL are returned and rows marked "0" are left out. A
        // null argument becomes "", which returns only the rows shown in both states.
        return getNavigation(table, "isLoggedIn = ? OR isLoggedIn = '' OR isLoggedIn IS NULL", new String[]{isLoggedIn == null ? "" : isLoggedIn});
    }

    /**
     * Each language has its own tables, so replacing a menu means calling delete and then insert
     * for that language's table.
     */
    public void deleteAllEnglishNavigation() {
        deleteAll(TABLE_ENGLISH_NAVIGATION);
    }

    public void deleteAllSpanishNavigation() {
        deleteAll(TABLE_SPANISH_NAVIGATION);
    }

    public void insertEnglishNavigation(List<Navigation> list) {
        insertNavigation(TABLE_ENGLISH_NAVIGATION, list);
    }

    public void insertSpanishNavigation(List<Navigation> list) {
        insertNavigation(TABLE_SPANISH_NAVIGATION, list);
    }

    public List<Navigation> getAllEnglishNavigation() {
        return getNavigation(TABLE_ENGLISH_NAVIGATION, null, null);
    }

    public List<Navigation> getAllSpanishNavigation() {
        return getNavigation(TABLE_SPANISH_NAVIGATION, null, null);
    }

    public void deleteAllEnglishSideMenuNavigation() {
        deleteAll(TABLE_ENGLISH_SIDE_MENU);
    }

    public void deleteAllSpanishSideMenuNavigation() {
        deleteAll(TABLE_SPANISH_SIDE_MENU);
    }

    public void insertEnglishSideMenuNavigation(List<Navigation> list) {
        insertNavigation(TABLE_ENGLISH_SIDE_MENU, list);
    }

    public void insertSpanishSideMenuNavigation(List<Navigation> list) {
        insertNavigation(TABLE_SPANISH_SIDE_MENU, list);
    }

    public List<Navigation> getAllEnglishSideMenuNavigation(String isLoggedIn) {
        return getSideMenu(TABLE_ENGLISH_SIDE_MENU, isLoggedIn);
    }

    public List<Navigation> getAllSpanishSideMenuNavigation(String isLoggedIn) {
        return getSideMenu(TABLE_SPANISH_SIDE_MENU, isLoggedIn);
    }

    public void deleteAllMemberTools() {
        deleteAll(TABLE_MEMBER_TOOLS);
    }

    public void insertMemberTools(List<Navigation> list) {
        insertNavigation(TABLE_MEMBER_TOOLS, list);
    }

    public List<Navigation> getAllMemberTools() {
        return getNavigation(TABLE_MEMBER_TOOLS, null, null);
    }

    // ---- rsvp ----

    public void deleteAllRsvp() {
        deleteAll(TABLE_RSVP);
    }

    /**
     * Same pattern as insertNavigation: one transaction, plain inserts that append to whatever is
     * already stored.
     */
    public void insertRsvp(List<Rsvp> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Rsvp rsvp : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", rsvp.getId());
                contentValues.put("title", rsvp.getTitle());
                contentValues.put("url", rsvp.getUrl());
                db.insert(TABLE_RSVP, null, contentValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Rsvp> getAllRsvp() {
        List<Rsvp> list = new ArrayList<>();
        // Rows come back in insertion order.
        Cursor cursor = getReadableDatabase().query(TABLE_RSVP, RSVP_COLUMNS, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(new Rsvp(getString(cursor, "id"), getString(cursor, "title"), getString(cursor, "url")));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ---- walkthrough ----

    public void deleteAllWalkThrough() {
        deleteAll(TABLE_WALKTHROUGH);
    }

    /**
     * Walkthrough pages are appended in list order inside one transaction, so deleteAllWalkThrough
     * should run first to avoid duplicate pages.
     */
    public void insertWalkThrough(List<Walkthrough> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Walkthrough walkthrough : list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", walkthrough.getId());
                contentValues.put("image", walkthrough.getImage());
                contentValues.put("title", walkthrough.getTitle());
                contentValues.put("body", walkthrough.getBody());
                db.insert(TABLE_WALKTHROUGH, null, contentValues);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<Walkthrough> getAllWalkThrough() {
        List<Walkthrough> list = new ArrayList<>();
        // Ordering by rowid keeps the pages in the order they were inserted.
        Cursor cursor = getReadableDatabase().query(TABLE_WALKTHROUGH, WALKTHROUGH_COLUMNS, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(new Walkthrough(getString(cursor, "id"), getString(cursor, "image"),
                        getString(cursor, "title"), getString(cursor, "body")));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    // ---- notifications ----

    /**
     * Stores each notification, replacing a stored one with the same oneSignalID. A row keeps its
     * own status when it is "0" (unread) or "1" (read); otherwise it gets status.
     */
    public void insertIntoNotifications(List<Notifications> list, String status) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Notifications notification : list) {
                String rowStatus = notification.getNotificationStatus();
                // An incoming row with status "" is stored with the status argument, while an
                // incoming "0" or "1" is kept as it is. The status already stored for that
                // oneSignalID is never consulted.
                if (!rowStatus.equals("0") && !rowStatus.equals("1")) {
                    rowStatus = status;
                }
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", notification.getId());
                contentValues.put("oneSignalID", notification.getOneSignalID());
                contentValues.put("title", notification.getTitle());
                contentValues.put("pushMessage", notification.getPushMessage());
                contentValues.put("news_url", notification.getNews_url());
                contentValues.put("notificationStatus", rowStatus);
                contentValues.put("created_at", notification.getCreated_at());
                // On a clash with an existing oneSignalID, the old row is deleted and the new one
                // inserted. Its read state therefore comes from rowStatus, not from the old row,
                // and it gets a new rowid.
                db.insertWithOnConflict(TABLE_NOTIFICATIONS, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Newest first ("yyyy-MM-dd HH:mm:ss" sorts as text); rows with the same time keep stored order.
     */
    public List<Notifications> getAllNotifications() {
        List<Notifications> list = new ArrayList<>();
        // Text ordering on created_at; rows with equal times fall back to ascending rowid.
        Cursor cursor = getReadableDatabase().query(TABLE_NOTIFICATIONS, NOTIFICATION_COLUMNS, null, null, null, null, "created_at DESC, rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(new Notifications(getString(cursor, "id"), getString(cursor, "oneSignalID"),
                        getString(cursor, "title"), getString(cursor, "pushMessage"), getString(cursor, "news_url"),
                        getString(cursor, "notificationStatus"), getString(cursor, "created_at")));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Number of notifications with the given status ("0" counts the unread ones).
     */
    public int checkUnreadNotificationCount(String status) {
        // A null status becomes "", which counts the rows whose status is empty text. COUNT always
        // returns one row, so the 0 fallback is only reached if the cursor is empty.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_NOTIFICATIONS + " WHERE notificationStatus = ?", new String[]{status == null ? "" : status});
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public void updateNotificationStatus(String oneSignalId, String status) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("notificationStatus", status);
        // Changes only the row with this oneSignalID; when no row matches, nothing changes. A null
        // id becomes "", which matches only a row stored with an empty id.
        getWritableDatabase().update(TABLE_NOTIFICATIONS, contentValues, "oneSignalID = ?", new String[]{oneSignalId == null ? "" : oneSignalId});
    }

    public void deleteAllNotifications() {
        deleteAll(TABLE_NOTIFICATIONS);
    }

    // ---- work schedule ----

    private static ContentValues workScheduleValues(WorkSchedule workSchedule) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("work_id", workSchedule.getWork_id());
        contentValues.put("date", workSchedule.getDate());
        contentValues.put("start_time", workSchedule.getStart_time());
        contentValues.put("end_time", workSchedule.getEnd_time());
        contentValues.put("note", workSchedule.getNote());
        return contentValues;
    }

    private static WorkSchedule readWorkSchedule(Cursor cursor) {
        return new WorkSchedule(getString(cursor, "work_id"), getString(cursor, "date"),
                getString(cursor, "start_time"), getString(cursor, "end_time"), getString(cursor, "note"));
    }

    /**
     * Stores a new entry. An entry without a work_id gets a new unique one.
     */
    public void insertWorkSchedule(WorkSchedule workSchedule) {
        // The new id is set on the object that was passed in, so the caller sees it after the
        // call. An entry that already has an id replaces any stored entry with that id.
        if (workSchedule.getWork_id().isEmpty()) {
            workSchedule.setWork_id(UUID.randomUUID().toString());
        }
        getWritableDatabase().insertWithOnConflict(TABLE_WORK_SCHEDULE, null, workScheduleValues(workSchedule), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Overwrites the stored entry with the same work_id.
     */
    public void updateWorkSchedule(WorkSchedule workSchedule) {
        // Unlike insertWorkSchedule, this never adds a row: when no entry has this work_id,
        // nothing is stored.
        getWritableDatabase().update(TABLE_WORK_SCHEDULE, workScheduleValues(workSchedule), "work_id = ?", new String[]{workSchedule.getWork_id()});
    }

    /**
     * The entry with this work_id, or null if there is none.
     */
    public WorkSchedule getWorkSchedule(String workId) {
        // work_id is the primary key, so at most one row can match and no ordering is needed.
        Cursor cursor = getReadableDatabase().query(TABLE_WORK_SCHEDULE, WORK_SCHEDULE_COLUMNS, "work_id = ?", new String[]{workId == null ? "" : workId}, null, null, null);
        try {
            return cursor.moveToFirst() ? readWorkSchedule(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * All entries, earliest first by date and start time. Entries whose date or time can't be read
     * come last, in stored order.
     */
    public List<WorkSchedule> getAllWorkSchedule() {
        List<WorkSchedule> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_WORK_SCHEDULE, WORK_SCHEDULE_COLUMNS, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(readWorkSchedule(cursor));
            }
        } finally {
            cursor.close();
        }
        // The stored date must look like "MMM d, yyyy" and the start time like "hh:mm a" (for
        // example "09:30 AM"), joined by a space. Using the English locale makes month names and
        // AM/PM parse the same on every device.
        final SimpleDateFormat format = new SimpleDateFormat("MMM d, yyyy hh:mm a", Locale.ENGLISH);
        Collections.sort(list, new Comparator<WorkSchedule>() {
            @Override
            public int compare(WorkSchedule first, WorkSchedule second) {
                Date a = parse(first);
                Date b = parse(second);
                if (a == null || b == null) {
                    // An unreadable entry compares after a readable one (a null gives 1, a null b
                    // gives -1), and two unreadable entries compare equal. Collections.sort is
                    // stable, so unreadable entries stay in rowid order at the end.
                    return a == null ? (b == null ? 0 : 1) : -1;
                }
                return a.compareTo(b);
            }

            private Date parse(WorkSchedule workSchedule) {
                try {
                    return format.parse(workSchedule.getDate() + " " + workSchedule.getStart_time());
                } catch (ParseException e) {
                    // A date or time in any other form gives null, which moves that entry to the
                    // end instead of failing the sort.
                    return null;
                }
            }
        });
        return list;
    }
}
