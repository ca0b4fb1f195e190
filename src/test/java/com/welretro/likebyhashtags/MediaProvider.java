package com.welretro.likebyhashtags;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * What the device's media store does for the image tools (Robolectric has none): a picked picture
 * answers its name and size and opens for reading; an insert makes a new item that opens for
 * writing. Items are files in the app's cache folder.
 */
public class MediaProvider extends ContentProvider {

    final Map<Uri, ContentValues> rows = new LinkedHashMap<>();
    /** A full or unmounted store: an insert makes no item. */
    boolean full;

    /** Registers the provider under the media store's authority. */
    public static MediaProvider install() {
        return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
    }

    /** A picture in the gallery, as the picker hands it over. */
    public Uri add(String name, byte[] bytes) throws IOException {
        ContentValues values = new ContentValues();
        values.put(OpenableColumns.DISPLAY_NAME, name);
        Uri uri = insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (FileOutputStream out = new FileOutputStream(file(uri))) {
            out.write(bytes);
        }
        return uri;
    }

    public byte[] bytes(Uri uri) throws IOException {
        return Files.readAllBytes(file(uri).toPath());
    }

    private File file(Uri uri) {
        return new File(getContext().getCacheDir(), "media_" + ContentUris.parseId(uri));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (full) {
            return null;
        }
        Uri item = ContentUris.withAppendedId(uri, rows.size() + 1);
        rows.put(item, new ContentValues(values));
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{rows.get(uri).getAsString(OpenableColumns.DISPLAY_NAME), file(uri).length()});
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
