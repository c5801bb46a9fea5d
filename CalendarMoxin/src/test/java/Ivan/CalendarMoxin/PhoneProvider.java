/*
 * Fake content provider registered with Robolectric's resolver for one authority. A query returns
 * a one-column cursor with the strings stored under a key: the first selection argument when there
 * is one, otherwise the uri's last path segment. An unknown key gives an empty cursor. openFile
 * hands out the set file read-only whatever the uri, and insert, delete and update change nothing.
 */
package Ivan.CalendarMoxin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Content that the phone provides (contacts' numbers, a picked image's MediaStore row), for one authority: the
 * values of one column keyed by the selection's argument or the uri's last segment, and a file to open.
 */
class PhoneProvider extends ContentProvider {
	/**
	 * Key to the values returned as rows; more than one value gives a cursor with more than one
	 * row.
	 */
	final Map<String, String[]> rows = new HashMap<String, String[]>();
	File file;
	private final String column;

	PhoneProvider(String authority, String column) {
		this.column = column;
		ProviderInfo info = new ProviderInfo();
		info.authority = authority;
		// attachInfo binds the authority before registration, so the resolver routes uris of that
		// authority to this provider.
		attachInfo(RuntimeEnvironment.getApplication(), info);
		ShadowContentResolver.registerProviderInternal(authority, this);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { column });
		// For example, a query with no args on a uri ending in 7 reads rows["7"], and a query with
		// args {"3"} reads rows["3"], whatever the uri.
		for (String value : rows.getOrDefault(args != null ? args[0] : uri.getLastPathSegment(), new String[0]))
			cursor.addRow(new Object[] { value });
		return cursor;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// file must be set before a read; the same file is opened for every uri.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
