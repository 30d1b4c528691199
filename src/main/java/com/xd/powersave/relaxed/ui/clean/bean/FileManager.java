/*
 * Media lists run query with the same three columns and map each row by position into a bean.
 * Videos and photos share videoPhotos and get mode_type 2 or 1. Deletes mirror this:
 * deleteVideoPhoto picks the collection from mode_type, and every media delete goes through
 * deleteMedia. One instance is kept in a static field and holds the application context.
 */
package com.xd.powersave.relaxed.ui.clean.bean;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Finds the device's media through MediaStore and its files on external storage, and deletes them. */
public class FileManager {
    private static FileManager instance;
    private final Context context;

    private FileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two threads cannot create two instances; the context passed on later calls
     * is ignored.
     */
    public static synchronized FileManager getInstance(Context context) {
        if (instance == null) instance = new FileManager(context);
        return instance;
    }

    public List<AudioBean> getMusics() {
        List<AudioBean> list = new ArrayList<>();
        // The resolver may return null; the loop and the close both check for it, so a null cursor
        // gives an empty list.
        Cursor c = query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        while (c != null && c.moveToNext()) list.add(new AudioBean(c.getLong(0), c.getString(1), c.getLong(2)));
        if (c != null) c.close();
        return list;
    }

    public List<VideoPhoto> getVideos() {
        return videoPhotos(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2);
    }

    public List<VideoPhoto> getPhotos() {
        return videoPhotos(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
    }

    /** Files of a type under external storage; type 1 is installation packages (.apk). */
    public List<FileBean> getFilesByType(int type) {
        List<FileBean> list = new ArrayList<>();
        // Any type other than 1 returns an empty list; type 1 walks the whole external storage
        // tree.
        if (type == 1) collect(Environment.getExternalStorageDirectory(), ".apk", list);
        return list;
    }

    public boolean deleteAudio(AudioBean bean) {
        return deleteMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, bean.getId(), bean.getPath());
    }

    public boolean deleteVideoPhoto(VideoPhoto bean) {
        // Only mode_type 2 means video; every other value, including the photos' 1, is treated as
        // an image.
        Uri base = bean.getMode_type() == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        return deleteMedia(base, bean.getId(), bean.getPath());
    }

    public boolean deleteApk(FileBean bean) {
        File file = new File(bean.getPath());
        // A file that was already missing counts as deleted, so true means the file is gone
        // afterwards.
        return file.delete() || !file.exists();
    }

    private List<VideoPhoto> videoPhotos(Uri uri, int modeType) {
        List<VideoPhoto> list = new ArrayList<>();
        Cursor c = query(uri);
        while (c != null && c.moveToNext()) list.add(new VideoPhoto(c.getLong(0), c.getString(1), c.getLong(2), modeType));
        if (c != null) c.close();
        return list;
    }

    private Cursor query(Uri uri) {
        // The row mappers read column 0 as id, 1 as path and 2 as size, so changing this order
        // breaks them.
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE};
        return context.getContentResolver().query(uri, projection, null, null, null);
    }

    /** Removes the MediaStore row and the file; true when the file is gone afterwards. */
    private boolean deleteMedia(Uri base, long id, String path) {
        int rows = 0;
        try {
            // Appending the id, e.g. 42, to the collection URI targets just that row, so one row
            // at most is removed.
            rows = context.getContentResolver().delete(ContentUris.withAppendedId(base, id), null, null);
        } catch (RuntimeException e) {
            // without the right to change another app's media the row stays
        }
        // Without a path, the result rests only on whether the resolver removed a row.
        if (path == null) return rows > 0;
        File file = new File(path);
        return file.delete() || !file.exists();
    }

    private void collect(File dir, String suffix, List<FileBean> out) {
        // listFiles gives null for unreadable folders and for non-folders, so these are skipped
        // instead of ending the walk.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            // Subfolders are searched depth first, and the suffix match ignores case, so APP.APK
            // is found too.
            if (f.isDirectory()) collect(f, suffix, out);
            else if (f.getName().toLowerCase().endsWith(suffix)) out.add(new FileBean(f.getName(), f.getPath(), f.length()));
        }
    }
}
