/*
 * Exposes the client database through a content provider, with URIs for clients, photos, palettes
 * and palette colors. Each resource is reachable either at top level, as in photos/7 or
 * palettes/7/colors, or nested under a client, as in clients/5/palettes/7/colors/9.
 * setApplicationPackage must run first: it builds the public base URIs and the static URI matcher,
 * and query, insert, delete, update and getType all depend on that matcher. Each operation matches
 * the URI to a scheme code, picks a table and turns the numeric path segments into WHERE
 * conditions or column values. It then runs the statement through one ClientDBHelper and notifies
 * observers of the affected URI.
 */
package com.evvotec.android.database.client;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

public class ClientProvider extends ContentProvider implements ColorProvider
{

    /**
     * PHOTOS_DIR and PALETTES_DIR reuse these names, so the nested forms clients/#/photos and
     * clients/#/palettes use the same words as the top-level paths.
     */
    private static final String PHOTOS_BASE_PATH = "photos";
    private static final String PALETTES_BASE_PATH = "palettes";
    private static final String CLIENTS_BASE_PATH = "clients";
    public static final String PHOTOS_DIR = PHOTOS_BASE_PATH;
    public static final String PALETTES_DIR = PALETTES_BASE_PATH;
    public static final String COLORS_DIR = "colors";
    /**
     * These id constants share "_id" because that is every table's primary key. CLIENT_ID here is
     * the client table's key, unlike ClientDBHelper.CLIENT_ID, which is the "client_id" column in
     * photo and palette rows.
     */
    public static final String CLIENT_ID = "_id";
    public static final String CLIENT_NOTES = "note";
    public static final String PALETTE_ID = "_id";
    public static final String PALETTE_NAME = "name";
    public static final String PHOTO_ID = "_id";
    public static final String PHOTO_PICKER_POSITION = "picker_position";
    public static final String PHOTO_WHITE_BALANCE = "white_balance";
    public static final String PHOTO_SATURATION = "saturation";
    public static final String PHOTO_BITMAP = "bitmap";
    /**
     * Scheme codes serve only as UriMatcher results and switch labels; they just have to differ
     * from each other and from UriMatcher.NO_MATCH.
     */
    private static final int SCHEME_CLIENTS = 110;
    private static final int SCHEME_CLIENT = 115;
    private static final int SCHEME_CLIENT_PHOTOS = 120;
    private static final int SCHEME_CLIENT_PHOTO = 130;
    private static final int SCHEME_CLIENT_PALETTES = 140;
    private static final int SCHEME_CLIENT_PALETTE = 150;
    private static final int SCHEME_CLIENT_PALETTE_COLORS = 160;
    private static final int SCHEME_CLIENT_PALETTE_COLOR = 170;
    private static final int SCHEME_PALETTES = 180;
    private static final int SCHEME_PALETTE = 190;
    private static final int SCHEME_PALETTE_COLORS = 200;
    private static final int SCHEME_PALETTE_COLOR = 210;
    private static final int SCHEME_PHOTOS = 220;
    private static final int SCHEME_PHOTO = 230;
    /**
     * getType hands out these item types for directory URIs as well as single-row URIs.
     */
    private static final String CLIENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/ppg-client";
    private static final String PHOTO_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/ppg-photo";
    private static final String PALETTE_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/ppg-palette";
    /**
     * These are not final; they stay null until setApplicationPackage assigns them, so the URI
     * builder methods below fail if called earlier.
     */
    public static Uri CLIENTS_URI;
    public static Uri PHOTOS_URI;
    public static Uri PALETTES_URI;
    private static UriMatcher URI_MATCHER;
    private ClientDBHelper dbHelper;

    public static void setApplicationPackage(String packageName)
    {
    	String authority = packageName + ".ClientProvider";
        CLIENTS_URI = Uri.parse("content://" + authority + "/" + CLIENTS_BASE_PATH);
        PHOTOS_URI = Uri.parse("content://" + authority + "/" + PHOTOS_BASE_PATH);
        PALETTES_URI = Uri.parse("content://" + authority + "/" + PALETTES_BASE_PATH);

        // Each "#" matches one numeric segment, and these patterns fix which segment index holds
        // which id. For clients/5/palettes/7/colors/9 the segments are [clients, 5, palettes, 7,
        // colors, 9], so the client id is at 1, the palette id at 3 and the color id at 5.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(authority, CLIENTS_BASE_PATH, SCHEME_CLIENTS);
        URI_MATCHER.addURI(authority, CLIENTS_BASE_PATH + "/#", SCHEME_CLIENT);
        URI_MATCHER.addURI(authority, PALETTES_BASE_PATH, SCHEME_PALETTES);
        URI_MATCHER.addURI(authority, PALETTES_BASE_PATH + "/#", SCHEME_PALETTE);
        URI_MATCHER.addURI(authority, PALETTES_BASE_PATH, SCHEME_PALETTES);
        URI_MATCHER.addURI(authority, PALETTES_BASE_PATH + "/#" + "/" + COLORS_DIR, SCHEME_PALETTE_COLORS);
        URI_MATCHER.addURI(authority, PALETTES_BASE_PATH + "/#" + "/" + COLORS_DIR + "/#", SCHEME_PALETTE_COLOR);
        URI_MATCHER.addURI(authority, PHOTOS_BASE_PATH, SCHEME_PHOTOS);
        URI_MATCHER.addURI(authority, PHOTOS_BASE_PATH + "/#", SCHEME_PHOTO);
        URI_MATCHER.addURI(authority, CLIENTS_BASE_PATH + "/#" + "/" + PHOTOS_DIR, SCHEME_CLIENT_PHOTOS);
        URI_MATCHER.addURI(authority, CLIENTS_BASE_PATH + "/#" + "/" + PHOTOS_DIR + "/#", SCHEME_CLIENT_PHOTO);
        URI_MATCHER.addURI(authority, CLIENTS_BASE_PATH + "/#" + "/" + PALETTES_DIR, SCHEME_CLIENT_PALETTES);
        URI_MATCHER.addURI(authority, CLIENTS_BASE_PATH + "/#" + "/" + PALETTES_DIR + "/#", SCHEME_CLIENT_PALETTE);
        URI_MATCHER.addURI(authority, CLIENTS_BASE_PATH + "/#" + "/" + PALETTES_DIR + "/#" + "/" + COLORS_DIR, SCHEME_CLIENT_PALETTE_COLORS);
        URI_MATCHER.addURI(authority, CLIENTS_BASE_PATH + "/#" + "/" + PALETTES_DIR + "/#" + "/" + COLORS_DIR + "/#", SCHEME_CLIENT_PALETTE_COLOR);
    }

    public static Uri clientUri(long id)
    {
        return ContentUris.withAppendedId(CLIENTS_URI, id);
    }

    public static Uri clientPhotosUri(long clientId)
    {
        // Builds the directory form clients/{clientId}/photos; inserting there returns that URI
        // with the new row id appended.
        return CLIENTS_URI.buildUpon()
                .appendPath(String.valueOf(clientId))
                .appendPath(PHOTOS_BASE_PATH)
                .build();
    }

    public static Uri clientPalettesUri(long clientId)
    {
        return CLIENTS_URI.buildUpon()
                .appendPath(String.valueOf(clientId))
                .appendPath(PALETTES_BASE_PATH)
                .build();
    }

    /**
     * Nested form clients/{clientId}/photos/{photoId}; query restricts it by both ids, while
     * delete and update use only the photo id.
     */
    public static Uri photoUri(long clientId, int photoId)
    {
        return ContentUris.withAppendedId(clientPhotosUri(clientId), photoId);
    }

    public static Uri paletteUri(long clientId, int paletteId)
    {
        return ContentUris.withAppendedId(clientPalettesUri(clientId), paletteId);
    }

    public static Uri photoUri(long id)
    {
        return ContentUris.withAppendedId(PHOTOS_URI, id);
    }

    /**
     * Top-level form palettes/{id}, which matches SCHEME_PALETTE and carries no client id.
     */
    public static Uri paletteUri(long id)
    {
        return ContentUris.withAppendedId(PALETTES_URI, id);
    }

    @Override
    public boolean onCreate()
    {
        // Only constructs the helper; the database file is opened lazily on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new ClientDBHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // A URI that matches no pattern yields NO_MATCH and falls to the default branch, which
        // throws IllegalArgumentException.
        int uriType = URI_MATCHER.match(uri);
        List<String> pathSegments = uri.getPathSegments();
        switch (uriType)
        {
            case SCHEME_CLIENTS:
                // Returns directly, so none of the query builder steps below apply to this URI; only
                // the notification is registered the same way.
                Cursor clients = buildClientsUnion(projection, selection, selectionArgs, sortOrder);
                clients.setNotificationUri(getContext().getContentResolver(), uri);
                return clients;
            case SCHEME_CLIENT:
                queryBuilder.setTables(ClientDBHelper.TABLE_CLIENT);
                // The id segment is inserted as literal SQL text rather than a bound argument, and
                // the "#" pattern limits it to digits. SQLiteQueryBuilder wraps the appended
                // conditions in parentheses and ANDs them with the caller's selection.
                queryBuilder.appendWhere(CLIENT_ID + "=" + pathSegments.get(1));
                break;
            case SCHEME_PHOTOS:
                queryBuilder.setTables(ClientDBHelper.TABLE_PHOTO);
                break;
            case SCHEME_CLIENT_PHOTOS:
                queryBuilder.setTables(ClientDBHelper.TABLE_PHOTO);
                queryBuilder.appendWhere(ClientDBHelper.CLIENT_ID + "=" + pathSegments.get(1));
                break;
            case SCHEME_PHOTO:
                queryBuilder.setTables(ClientDBHelper.TABLE_PHOTO);
                queryBuilder.appendWhere(PHOTO_ID + "=" + pathSegments.get(1));
                break;
            case SCHEME_CLIENT_PHOTO:
                queryBuilder.setTables(ClientDBHelper.TABLE_PHOTO);
                queryBuilder.appendWhere(ClientDBHelper.CLIENT_ID + "=" + pathSegments.get(1));
                // appendWhere concatenates text with no separator, so the AND is added explicitly,
                // giving for example client_id=5 AND _id=9.
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere(PHOTO_ID + "=" + pathSegments.get(3));
                break;
            case SCHEME_CLIENT_PALETTE:
                queryBuilder.setTables(ClientDBHelper.TABLE_PALETTE);
                queryBuilder.appendWhere(ClientDBHelper.CLIENT_ID + "=" + pathSegments.get(1));
                queryBuilder.appendWhere(" AND ");
                queryBuilder.appendWhere(PALETTE_ID + "=" + pathSegments.get(3));
                break;
            case SCHEME_CLIENT_PALETTES:
                queryBuilder.setTables(ClientDBHelper.TABLE_PALETTE);
                queryBuilder.appendWhere(ClientDBHelper.CLIENT_ID + "=" + pathSegments.get(1));
                break;
            case SCHEME_CLIENT_PALETTE_COLOR:
                queryBuilder.setTables(ClientDBHelper.TABLE_COLOR);
                // Selects the color by its own id, segment 5 of a URI such as
                // clients/5/palettes/7/colors/9.
                queryBuilder.appendWhere(ClientDBHelper.ID + "=" + pathSegments.get(5));
                break;
            case SCHEME_CLIENT_PALETTE_COLORS:
                queryBuilder.setTables(ClientDBHelper.TABLE_COLOR);
                // Segment 3 holds the palette id in clients/5/palettes/7/colors.
                queryBuilder.appendWhere(ClientDBHelper.PALETTE_ID + "=" + pathSegments.get(3));
                break;
            case SCHEME_PALETTES:
                queryBuilder.setTables(ClientDBHelper.TABLE_PALETTE);
                break;
            case SCHEME_PALETTE:
                queryBuilder.setTables(ClientDBHelper.TABLE_PALETTE);
                queryBuilder.appendWhere(PALETTE_ID + "=" + pathSegments.get(1));
                break;
            case SCHEME_PALETTE_COLOR:
                queryBuilder.setTables(ClientDBHelper.TABLE_COLOR);
                // In palettes/7/colors/9 the color id is segment 3, not segment 5 as in the nested
                // form.
                queryBuilder.appendWhere(ClientDBHelper.ID + "=" + pathSegments.get(3));
                break;
            case SCHEME_PALETTE_COLORS:
                queryBuilder.setTables(ClientDBHelper.TABLE_COLOR);
                queryBuilder.appendWhere(ClientDBHelper.PALETTE_ID + "=" + pathSegments.get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        //return Cursor which is return by SQLiteDatabase:
        Cursor cursor = queryBuilder.query(database, projection, selection, selectionArgs, null, null, sortOrder);
        // Lets the cursor's owner requery when insert, update or delete calls notifyChange on this
        // URI; delete usually notifies the parent directory instead, for example clients/5/photos/
        // after removing photo 9.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Lists every client id that has a note row, a photo or a palette. UNION drops duplicates, so
     * a client with several photos appears once. The single result column takes its name from the
     * first select, "_id". The caller's projection, selection and sort apply to that union.
     */
    private Cursor buildClientsUnion(String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        String[] subQueries = new String[] {
                ("SELECT " + CLIENT_ID + " from " + ClientDBHelper.TABLE_CLIENT),
                ("SELECT " + ClientDBHelper.CLIENT_ID + " from " + ClientDBHelper.TABLE_PHOTO),
                ("SELECT " + ClientDBHelper.CLIENT_ID + " from " + ClientDBHelper.TABLE_PALETTE),
        };
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // buildUnionQuery joins the three selects with UNION; the null sort order and limit leave
        // ordering to the outer query below.
        String query = queryBuilder.buildUnionQuery(subQueries, null, null);
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // The union is placed in the FROM position as a subquery, so the caller's projection,
        // selection and sort order can only refer to its single "_id" column.
        return database.query("(" + query + ")", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri)
    {
        // A URI that matches nothing leaves type null, because the switch has no default branch.
        String type = null;
        switch (URI_MATCHER.match(uri))
        {
            case SCHEME_CLIENTS:
            case SCHEME_CLIENT:
                type = CLIENT_ITEM_TYPE;
                break;
            case SCHEME_PHOTO:
            case SCHEME_PHOTOS:
            case SCHEME_CLIENT_PHOTO:
            case SCHEME_CLIENT_PHOTOS:
                type = PHOTO_ITEM_TYPE;
                break;
            case SCHEME_PALETTE:
            case SCHEME_PALETTES:
            case SCHEME_CLIENT_PALETTE:
            case SCHEME_CLIENT_PALETTES:
                type = PALETTE_ITEM_TYPE;
                break;
            case SCHEME_PALETTE_COLOR:
            case SCHEME_PALETTE_COLORS:
            case SCHEME_CLIENT_PALETTE_COLOR:
            case SCHEME_CLIENT_PALETTE_COLORS:
                // Colors use a literal type string with the same vnd.android.cursor.item prefix as
                // the constants above.
                type = "vnd.android.cursor.item/ppg-color";
                break;
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        // needAppendId marks directory URIs, whose returned URI should carry the new row id; item
        // URIs already contain their id and are returned unchanged.
        String tableName = null;
        boolean needAppendId = false;
        switch (URI_MATCHER.match(uri))
        {
            case SCHEME_CLIENT:{
                List<String> pathSegments = uri.getPathSegments();
                tableName = ClientDBHelper.TABLE_CLIENT;
                // The client id comes from clients/#, because the client table has no other source
                // for its key; putting it into values overwrites any _id the caller set in that
                // ContentValues object.
                values.put(CLIENT_ID, Integer.valueOf(pathSegments.get(1)));
                break;
            }
            case SCHEME_PHOTOS: {
                tableName = ClientDBHelper.TABLE_PHOTO;
                needAppendId = true;
                break;
            }
            case SCHEME_PHOTO: {
                List<String> pathSegments = uri.getPathSegments();
                tableName = ClientDBHelper.TABLE_PHOTO;
                // Inserting at photos/9 forces _id 9; if a row with that id already exists, the
                // insert returns -1 and this method returns null.
                values.put(PHOTO_ID, Integer.valueOf(pathSegments.get(1)));
                break;
            }
            case SCHEME_CLIENT_PHOTOS: {
                List<String> pathSegments = uri.getPathSegments();
                tableName = ClientDBHelper.TABLE_PHOTO;
                values.put(ClientDBHelper.CLIENT_ID, Integer.valueOf(pathSegments.get(1)));
                needAppendId = true;
                break;
            }
            case SCHEME_CLIENT_PHOTO:{
                List<String> pathSegments = uri.getPathSegments();
                tableName = ClientDBHelper.TABLE_PHOTO;
                values.put(ClientDBHelper.CLIENT_ID, Integer.valueOf(pathSegments.get(1)));
                values.put(PHOTO_ID, Integer.valueOf(pathSegments.get(3)));
                break;
            }
            case SCHEME_CLIENT_PALETTES:{
                List<String> pathSegments = uri.getPathSegments();
                tableName = ClientDBHelper.TABLE_PALETTE;
                values.put(ClientDBHelper.CLIENT_ID, Integer.valueOf(pathSegments.get(1)));
                needAppendId = true;
                break;
            }
            case SCHEME_PALETTES:{
                tableName = ClientDBHelper.TABLE_PALETTE;
                needAppendId = true;
                break;
            }
            case SCHEME_CLIENT_PALETTE:{
                List<String> pathSegments = uri.getPathSegments();
                tableName = ClientDBHelper.TABLE_PALETTE;
                values.put(ClientDBHelper.CLIENT_ID, Integer.valueOf(pathSegments.get(1)));
                values.put(PALETTE_ID, Integer.valueOf(pathSegments.get(3)));
                break;
            }
            case SCHEME_PALETTE_COLORS:{
                List<String> pathSegments = uri.getPathSegments();
                tableName = ClientDBHelper.TABLE_COLOR;
                // Colors inserted at palettes/7/colors get palette_id 7, read from segment 1 here
                // and from segment 3 in the nested form.
                values.put(ClientDBHelper.PALETTE_ID, Integer.valueOf(pathSegments.get(1)));
                needAppendId = true;
                break;
            }
            case SCHEME_CLIENT_PALETTE_COLORS:{
                List<String> pathSegments = uri.getPathSegments();
                tableName = ClientDBHelper.TABLE_COLOR;
                values.put(ClientDBHelper.PALETTE_ID, Integer.valueOf(pathSegments.get(3)));
                needAppendId = true;
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 instead of throwing when the row cannot be written, for
        // example on a duplicate primary key or a missing not-null color_code or rgb.
        long rowId = database.insert(tableName, null, values);
        if (rowId != -1)
        {
            // Observers are notified on the URI as passed in, before any id is appended to it.
            getContext().getContentResolver().notifyChange(uri, null);
            if (needAppendId)
            {
                // For example, an insert at clients/5/photos that creates row 12 returns
                // clients/5/photos/12.
                uri = ContentUris.withAppendedId(uri, rowId);
            }
        }
        else
        {
            uri = null;
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        String tableName = null;
        // true if result of this query should notify his parent (photos or palettes, for example)
        boolean shouldNotifyParent = true;
        List<String> pathSegments = uri.getPathSegments();
        // The caller's selection comes first and the path condition is appended after " AND ". For
        // example, "note=?" plus client 5 gives "note=? AND _id=5", and selectionArgs bind only
        // the caller's placeholders.
        StringBuilder whereClause = new StringBuilder(selection == null ? "" : selection);
        if (whereClause.length() > 0)
        {
            whereClause.append(" AND ");
        }
        switch (URI_MATCHER.match(uri))
        {
            case SCHEME_CLIENT:{
                // A client delete notifies the client URI itself rather than the clients
                // directory.
                shouldNotifyParent = false;
                tableName = ClientDBHelper.TABLE_CLIENT;
                whereClause.append(CLIENT_ID + "=" + pathSegments.get(1));
                // The client's palettes and photos are deleted first with separate statements. The
                // palette deletes cascade to their colors only because ClientDBHelper.onOpen
                // turned on foreign keys for this writable connection. These two deletes ignore
                // the caller's selection and send no notifications of their own.
                dbHelper.getWritableDatabase().delete(ClientDBHelper.TABLE_PALETTE, ClientDBHelper.CLIENT_ID + "=" + pathSegments.get(1), null);
                dbHelper.getWritableDatabase().delete(ClientDBHelper.TABLE_PHOTO, ClientDBHelper.CLIENT_ID + "=" + pathSegments.get(1), null);
                break;
            }
            case SCHEME_CLIENT_PHOTO:{
                tableName = ClientDBHelper.TABLE_PHOTO;
                // The nested photo form deletes by photo id alone; the client id in segment 1 is
                // not part of the condition.
                whereClause.append(PHOTO_ID + "=" + pathSegments.get(3));
                break;
            }
            case SCHEME_PHOTO:{
                tableName = ClientDBHelper.TABLE_PHOTO;
                whereClause.append(PHOTO_ID + "=" + pathSegments.get(1));
                break;
            }
            case SCHEME_CLIENT_PALETTE:{
                tableName = ClientDBHelper.TABLE_PALETTE;
                whereClause.append(PALETTE_ID + "=" + pathSegments.get(3));
                break;
            }
            case SCHEME_PALETTE:{
                tableName = ClientDBHelper.TABLE_PALETTE;
                whereClause.append(PALETTE_ID + "=" + pathSegments.get(1));
                break;
            }
            case SCHEME_PALETTE_COLOR:{
                tableName = ClientDBHelper.TABLE_COLOR;
                whereClause.append(ClientDBHelper.ID + "=" + pathSegments.get(3));
                break;
            }
            case SCHEME_CLIENT_PALETTE_COLOR:{
                tableName = ClientDBHelper.TABLE_COLOR;
                whereClause.append(ClientDBHelper.ID + "=" + pathSegments.get(5));
                break;
            }
            case SCHEME_PALETTE_COLORS:{
                tableName = ClientDBHelper.TABLE_COLOR;
                whereClause.append(ClientDBHelper.PALETTE_ID + "=" + pathSegments.get(1));
                break;
            }
            case SCHEME_CLIENT_PALETTE_COLORS:{
                tableName = ClientDBHelper.TABLE_COLOR;
                whereClause.append(ClientDBHelper.PALETTE_ID + "=" + pathSegments.get(3));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        String finalWhere = null;
        // Every matched branch appends a condition, so the builder is never empty once the switch
        // completes.
        if (whereClause.length() > 0)
        {
            finalWhere = whereClause.toString();
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        // Returns the count even when zero rows matched, and the notification below still fires in
        // that case.
        int deletedRecordsCount = database.delete(tableName, finalWhere, selectionArgs);
        Uri notifyUri;
        if (shouldNotifyParent)
        {
            //cut the last path segment off the end of the string
            String parentUri = uri.toString();
            parentUri = parentUri.substring(0, parentUri.length() - uri.getLastPathSegment().length());
            notifyUri = Uri.parse(parentUri);
        }
        else
        {
        	notifyUri = uri;
        }
        getContext().getContentResolver().notifyChange(notifyUri, null);
        return deletedRecordsCount;
    }

	@Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        String tableName = null;
        List<String> pathSegments = uri.getPathSegments();
        // Builds the WHERE clause the same way as delete: the caller's selection, then " AND ",
        // then the id taken from the path.
        StringBuilder whereClause = new StringBuilder(selection == null ? "" : selection);
        if (whereClause.length() > 0)
        {
            whereClause.append(" AND ");
        }
        // Only single client, photo and palette URIs can be updated; color URIs and directory URIs
        // reach the default branch and throw.
        switch (URI_MATCHER.match(uri))
        {
            case SCHEME_CLIENT:{
                tableName = ClientDBHelper.TABLE_CLIENT;
                whereClause.append(CLIENT_ID + "=" + pathSegments.get(1));
                break;
            }
            case SCHEME_CLIENT_PHOTO:{
                tableName = ClientDBHelper.TABLE_PHOTO;
                whereClause.append(PHOTO_ID + "=" + pathSegments.get(3));
                break;
            }
            case SCHEME_PHOTO:{
                tableName = ClientDBHelper.TABLE_PHOTO;
                whereClause.append(PHOTO_ID + "=" + pathSegments.get(1));
                break;
            }
            case SCHEME_CLIENT_PALETTE:{
                tableName = ClientDBHelper.TABLE_PALETTE;
                whereClause.append(PALETTE_ID + "=" + pathSegments.get(3));
                break;
            }
            case SCHEME_PALETTE:{
                tableName = ClientDBHelper.TABLE_PALETTE;
                whereClause.append(PALETTE_ID + "=" + pathSegments.get(1));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        String finalWhere = null;
        if (whereClause.length() > 0)
        {
            finalWhere = whereClause.toString();
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int updatedCount = database.update(tableName, values, finalWhere, selectionArgs);
        // Notifies the exact URI even when updatedCount is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return updatedCount;
    }
}
