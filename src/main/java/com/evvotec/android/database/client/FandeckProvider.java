/*
 * Serves fandeck, stripe and color rows as a read-only content provider, addressed by URIs under
 * an authority built from the app package. setApplicationPackage must run before any URI helper,
 * getType or query, because it fills FANDECKS_URI, COLORS_URI and URI_MATCHER, which stay null
 * until then. query matches the URI to a scheme code, picks a table or color join, turns the ids
 * in the path into a WHERE clause, and runs the result through SQLiteQueryBuilder on the helper's
 * readable database. getType maps the same codes to MIME types, and insert, delete and update
 * throw.
 */
package com.evvotec.android.database.client;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FandeckProvider extends ContentProvider implements ColorProvider {

	public static final String FANDECK_ITEM_TYPE = "vnd.android.cursor.item/ppg-fandeck";
	public static final String STRIPE_ITEM_TYPE = "vnd.android.cursor.item/ppg-stripe";

	public static final String FANDECK_SORT_ORDER = "sort_order";

	private static final String COLORS_TABLE_BASE = "color";

	private static final String FANDECKS_BASE_PATH = "fandecks";

	public static Uri FANDECKS_URI;
	public static Uri COLORS_URI;

	public static final String COLORS_DIR = "colors";
	public static final String STRIPES_DIR = "stripes";

	/**
	 * LEFT OUTER keeps colors whose stripeid matches no stripe, with null stripe columns, instead
	 * of dropping them.
	 */
	private static final String COLORS_STRIPE_JOIN = COLORS_TABLE_BASE
			+ " LEFT OUTER JOIN stripe ON stripe._id=color.stripeid";

	/**
	 * Adds fandeck to the color/stripe join; again LEFT OUTER, so a color with no fandeck still
	 * yields a row.
	 */
	private static final String COLORS_STRIPE_FANDECK_JOIN = COLORS_STRIPE_JOIN
			+ " LEFT OUTER JOIN fandeck ON fandeck._id=stripe.fandeckid";

	public static final String FANDECK_ID = "_id";
	public static final String FANDECK_NAME = "name";
	public static final String FANDECK_DESCRIPTION = "desc";
	public static final String FANDECK_TIMESTAMP = "timestamp";
	public static final String FANDECK_THUMBNAIL = "thumbnail";

	public static final String STRIPE_ID = "_id";
	public static final String STRIPE_NAME = "name";
	public static final String STRIPE_FANDECK_ID = "fandeckid";

	public static final String COLOR_STRIPE_ID = "stripeid";
	public static final String COLOR_STRIPE_POSITION = "pos";

	public static void setApplicationPackage(String appPkg) {
		String authority = appPkg + ".FandeckProvider";
		FANDECKS_URI = Uri.parse("content://" + authority + "/"
				+ FANDECKS_BASE_PATH);
		COLORS_URI = Uri.withAppendedPath(FANDECKS_URI, COLORS_DIR);

		URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

		URI_MATCHER.addURI(authority, FANDECKS_BASE_PATH + "/" + COLORS_DIR,
				SCHEME_ALL_COLORS);
		URI_MATCHER.addURI(authority, FANDECKS_BASE_PATH + "/" + COLORS_DIR
				+ "/#", SCHEME_COLOR);

		// The path grows one segment at a time and each stage is registered, giving fandecks,
		// fandecks/#, fandecks/#/colors, fandecks/#/stripes, fandecks/#/stripes/#, then that plus
		// /colors and /colors/#. The fandeck colors pattern is added beside the fandeck id without
		// extending uri.
		String uri = FANDECKS_BASE_PATH;
		URI_MATCHER.addURI(authority, uri, SCHEME_FANDECKS);
		uri += "/#";
		URI_MATCHER.addURI(authority, uri, SCHEME_FANDECK);
		URI_MATCHER.addURI(authority, uri + "/" + COLORS_DIR,
				SCHEME_FANDECK_COLORS);
		uri += "/" + STRIPES_DIR;
		URI_MATCHER.addURI(authority, uri, SCHEME_FANDECK_STRIPES);
		uri += "/#";
		URI_MATCHER.addURI(authority, uri, SCHEME_STRIPE);
		uri += "/" + COLORS_DIR;
		URI_MATCHER.addURI(authority, uri, SCHEME_STRIPE_COLORS);
		uri += "/#";
		URI_MATCHER.addURI(authority, uri, SCHEME_STRIPE_COLOR);
	}

	/**
	 * These helpers compose on allFandecksUri, so their paths match the registered patterns;
	 * colorUri(1, 2, 3) gives .../fandecks/1/stripes/2/colors/3, which matches
	 * SCHEME_STRIPE_COLOR.
	 */
	public static Uri fandeckUri(long fandeckId) {
		return ContentUris.withAppendedId(allFandecksUri(), fandeckId);
	}

	public static Uri allColorsUri() {
		return Uri.withAppendedPath(allFandecksUri(), COLORS_DIR);
	}

	public static Uri allFandecksUri() {
		return FANDECKS_URI;
	}

	public static Uri fandeckStripesUri(long fandeckId) {
		return Uri.withAppendedPath(fandeckUri(fandeckId), STRIPES_DIR);
	}

	public static Uri fandeckColorsUri(long fandeckId) {
		return Uri.withAppendedPath(fandeckUri(fandeckId), COLORS_DIR);
	}

	public static Uri stripeUri(long fandeckId, long stripeId) {
		return ContentUris.withAppendedId(fandeckStripesUri(fandeckId),
				stripeId);
	}

	public static Uri stripeColorsUri(long fandeckId, long stripeId) {
		return Uri.withAppendedPath(stripeUri(fandeckId, stripeId), COLORS_DIR);
	}

	public static Uri colorUri(long fandeckId, long stripeId, long colorId) {
		return ContentUris.withAppendedId(
				stripeColorsUri(fandeckId, stripeId), colorId);
	}

	/**
	 * The values need only be distinct; query and getType compare them in their switches.
	 */
	private static final int SCHEME_ALL_COLORS = 170;
	private static final int SCHEME_COLOR = 175;
	private static final int SCHEME_FANDECKS = 100;
	private static final int SCHEME_FANDECK = 110;
	private static final int SCHEME_FANDECK_COLORS = 160;
	private static final int SCHEME_FANDECK_STRIPES = 120;
	private static final int SCHEME_STRIPE = 140;
	private static final int SCHEME_STRIPE_COLORS = 130;
	private static final int SCHEME_STRIPE_COLOR = 150;

	private static UriMatcher URI_MATCHER;

	/**
	 * Maps client column names to table-qualified columns, so names that more than one joined
	 * table has, such as _id and name, resolve, and stripe and fandeck columns come back under
	 * aliases. With a map set, SQLiteQueryBuilder rejects requested columns that are not keys, and
	 * a null projection expands to every mapped column.
	 */
	private static final Map<String, String> colorProjectionMap = new HashMap<String, String>();
	static {
		colorProjectionMap.put("_id", "color._id");
		colorProjectionMap.put("color_name", "color.color_name");
		colorProjectionMap.put("color_code", "color.color_code");
		colorProjectionMap.put("rgb", "color.rgb");
		colorProjectionMap.put("lrv", "color.lrv");
		colorProjectionMap.put("lab_l", "color.lab_l");
		colorProjectionMap.put("lab_a", "color.lab_a");
		colorProjectionMap.put("lab_b", "color.lab_b");
		colorProjectionMap.put("cmyk_c", "color.cmyk_c");
		colorProjectionMap.put("cmyk_m", "color.cmyk_m");
		colorProjectionMap.put("cmyk_y", "color.cmyk_y");
		colorProjectionMap.put("cmyk_k", "color.cmyk_k");
		colorProjectionMap.put("hsv_h", "color.hsv_h");
		colorProjectionMap.put("hsv_s", "color.hsv_s");
		colorProjectionMap.put("hsv_v", "color.hsv_v");
		colorProjectionMap.put("stripeid", "color.stripeid");
		colorProjectionMap.put("custom", "color.custom");
		colorProjectionMap.put("seq", "color.seq");
		colorProjectionMap.put("stripeName", "stripe.name AS stripeName");
		colorProjectionMap.put("fandeckId", "fandeck._id AS fandeckId");
		colorProjectionMap.put("fandeckName", "fandeck.name AS fandeckName");
		colorProjectionMap.put(FANDECK_SORT_ORDER, "fandeck.sort_order AS "
				+ FANDECK_SORT_ORDER);
	}

	/**
	 * Every scheme code has a case, so null comes back only when the URI matches no pattern.
	 */
	@Override
	public String getType(Uri uri) {
		String ret = null;
		switch (URI_MATCHER.match(uri)) {
		case SCHEME_ALL_COLORS:
		case SCHEME_FANDECK_COLORS:
		case SCHEME_STRIPE_COLORS:
			ret = "vnd.android.cursor.dir/ppg-color";
			break;
		case SCHEME_COLOR:
		case SCHEME_STRIPE_COLOR:
			ret = "vnd.android.cursor.item/ppg-color";
			break;
		case SCHEME_FANDECKS:
			ret = "vnd.android.cursor.dir/ppg-fandeck";
			break;
		case SCHEME_FANDECK:
			ret = FANDECK_ITEM_TYPE;
			break;
		case SCHEME_FANDECK_STRIPES:
			ret = "vnd.android.cursor.dir/ppg-stripe";
			break;
		case SCHEME_STRIPE:
			ret = STRIPE_ITEM_TYPE;
			break;
		}
		return ret;
	}

	private ColorDBHelper dbHelper;

	@Override
	public boolean onCreate() {
		// Only the helper is built here; the database is opened in query through
		// getReadableDatabase.
		dbHelper = new ColorDBHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		// For fandecks/5/stripes/7/colors the segments are [fandecks, 5, stripes, 7, colors], so
		// index 1 holds the fandeck id and index 3 the stripe id.
		List<String> pathParts = uri.getPathSegments();

		switch (URI_MATCHER.match(uri)) {
		case SCHEME_ALL_COLORS:
			qb.setTables(COLORS_STRIPE_FANDECK_JOIN);
			qb.setProjectionMap(colorProjectionMap);
			break;
		case SCHEME_FANDECKS:
			qb.setTables("fandeck");
			break;
		case SCHEME_FANDECK:
			qb.setTables("fandeck");
			// The matcher's # accepts digits only, so this segment is a number.
			qb.appendWhere(FANDECK_ID + "="
					+ uri.getLastPathSegment());
			break;
		case SCHEME_FANDECK_COLORS:
			qb.setTables(COLORS_STRIPE_FANDECK_JOIN);
			// Fandeck colors need the full join because the filter refers to fandeck._id.
			qb.appendWhere("fandeck._id=" + pathParts.get(1));
			qb.setProjectionMap(colorProjectionMap);
			break;
		case SCHEME_STRIPE_COLORS:
			// constructColorJoin sees the caller's sortOrder before the next lines replace it, so
			// a sort column can still widen the join.
			qb.setTables(constructColorJoin(projection, sortOrder));
			qb.appendWhere("stripeId=" + pathParts.get(3));
			// Stripe colors always come back in stripe position order; the caller's sortOrder is
			// not used for ordering.
			sortOrder = COLOR_STRIPE_POSITION + " ASC";
			qb.setProjectionMap(colorProjectionMap);
			break;
		case SCHEME_FANDECK_STRIPES:
			qb.setTables("stripe");
			qb.appendWhere(STRIPE_FANDECK_ID + "=" + pathParts.get(1));
			break;
		case SCHEME_STRIPE:
			qb.setTables("stripe");
			qb.appendWhere(STRIPE_ID + "="
					+ uri.getLastPathSegment());
			break;
		case SCHEME_STRIPE_COLOR:
			qb.setTables(constructColorJoin(projection, sortOrder));
			// Only the color id forms the condition; the fandeck and stripe ids in this path add
			// none.
			qb.appendWhere("color._id=" + uri.getLastPathSegment());
			qb.setProjectionMap(colorProjectionMap);
			break;
		case SCHEME_COLOR:
			qb.setTables(COLORS_STRIPE_FANDECK_JOIN);
			qb.setProjectionMap(colorProjectionMap);
			qb.appendWhere("color._id=" + uri.getLastPathSegment());
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// No GROUP BY or HAVING is passed, so each joined row is returned.
		Cursor ret = qb.query(db, projection, selection, selectionArgs, null,
				null, sortOrder);

		// Observers registered on this URI are told to re-query when a change is notified for it.
		ret.setNotificationUri(getContext().getContentResolver(), uri);

		return ret;
	}

	/**
	 * Picks the narrowest join that covers the requested columns. Only the first space-separated
	 * token of sortOrder is checked. Projection {"_id","rgb"} with "stripeName ASC" gives the
	 * color/stripe join. Any fandeckId, fandeckName or sort_order gives the full join, and so does
	 * a null projection, which asks for every mapped column. Projection {"_id"} with no sort gives
	 * the color table alone.
	 */
	private static String constructColorJoin(String[] projection,
			String sortOrder) {
		List<String> cols = new ArrayList<String>();
		if (projection != null) {
			cols.addAll(Arrays.asList(projection));
		}
		if (sortOrder != null) {
			// A sort of "fandeckId ASC , stripeName ASC" adds only fandeckId, which is enough to
			// choose the full join.
			cols.add(sortOrder.split(" ")[0]);
		}

		String join;
		if (projection == null || cols.contains("fandeckId")
				|| cols.contains("fandeckName") || cols.contains(FANDECK_SORT_ORDER)) {
			join = COLORS_STRIPE_FANDECK_JOIN;
		} else if (cols.contains("stripeid")
				|| cols.contains("stripeName")) {
			join = COLORS_STRIPE_JOIN;
		} else {
			join = COLORS_TABLE_BASE;
		}

		return join;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// IllegalAccessError is an Error, not an Exception, so callers catching Exception do not
		// catch it.
		throw new IllegalAccessError("Inserts are not supported");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new IllegalAccessError("Deletions are not supported");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new IllegalAccessError("Updates are not supported");
	}

}
