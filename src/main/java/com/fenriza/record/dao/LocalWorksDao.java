package com.fenriza.record.dao;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.fenriza.record.bean.LocalWorkVideoInfo;
import com.fenriza.record.utils.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地作品表。Every write notifies content://localworks, which LocalWorksActivity observes.
 */
public class LocalWorksDao {
    /**
     * Observers register on this URI to hear about changes; within this class it is only used for
     * change notifications, never to read data.
     */
    public static final Uri URI = Uri.parse("content://localworks");
    private static final String TABLE = "localworks";

    private static final String UPLOAD_SERVICE = "com.fenriza.record.service.UploadService";

    /** One open database per application, shared by every dao. */
    private static DBHelper helper;
    /**
     * The application context the helper was built with; a dao made from a different application
     * context replaces the shared helper.
     */
    private static Context helperContext;
    private Context context;

    public LocalWorksDao(Context context) {
        // Only the application context is kept, so neither the dao nor the helper holds on to an
        // activity.
        this.context = context.getApplicationContext();
        // The class lock makes two daos built at once on different threads share one helper
        // instead of creating two.
        synchronized (LocalWorksDao.class) {
            if (helper == null || helperContext != this.context) {
                helper = new DBHelper(this.context);
                helperContext = this.context;
            }
        }
    }

    /**
     * 添加本地作品
     */
    public void addLocalVideo(LocalWorkVideoInfo videoInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // toValues leaves out local_id, so SQLite assigns the next AUTOINCREMENT id. The id is not
        // written back into videoInfo; findVideoByVideoPath is the way to learn it.
        db.insert(TABLE, null, toValues(videoInfo));
        notifyChange();
    }

    /**
     * 按local_id更新本地作品
     */
    public void updateLocalVideo(LocalWorkVideoInfo videoInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Every column except local_id is rewritten from the bean, so the caller must pass a
        // complete bean; fields left null become NULL in the row.
        db.update(TABLE, toValues(videoInfo), "local_id = ?", new String[]{String.valueOf(videoInfo.getLocal_id())});
        notifyChange();
    }

    /**
     * 按local_id删除本地作品
     */
    public void delLocalVideo(LocalWorkVideoInfo videoInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only local_id is read from the bean; no other field has to match.
        db.delete(TABLE, "local_id = ?", new String[]{String.valueOf(videoInfo.getLocal_id())});
        notifyChange();
    }

    /**
     * 按视频路径查找本地作品（带local_id），没有时返回null
     */
    public LocalWorkVideoInfo findVideoByVideoPath(LocalWorkVideoInfo videoInfo) {
        // When several rows share the path, the one with the highest local_id wins because query
        // sorts descending.
        List<LocalWorkVideoInfo> list = query("video_path = ?", new String[]{videoInfo.getVideo_path()});
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 所有本地作品，新的在前
     */
    public List<LocalWorkVideoInfo> getAllLocalVideo() {
        return query(null, null);
    }

    /**
     * Rows left waiting (3) or uploading (4) while no UploadService runs, e.g. after the app was
     * killed, are marked failed (2), so they can be retried or deleted.
     */
    public List<LocalWorkVideoInfo> alertUploadState(List<LocalWorkVideoInfo> videoInfoList) {
        // While the service runs, the states are left as they are, since it may still be working
        // on those rows.
        if (isUploadServiceRunning()) {
            return videoInfoList;
        }
        for (LocalWorkVideoInfo videoInfo : videoInfoList) {
            // Both the passed beans and their rows change, so the returned list already shows the
            // new state; each changed row fires its own notifyChange.
            if (videoInfo.getUpload_state() == 3 || videoInfo.getUpload_state() == 4) {
                videoInfo.setUpload_state(2);
                updateLocalVideo(videoInfo);
            }
        }
        return videoInfoList;
    }

    private boolean isUploadServiceRunning() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE as the limit asks for every running service, and each one is matched
        // by class name only.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (UPLOAD_SERVICE.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<LocalWorkVideoInfo> query(String selection, String[] selectionArgs) {
        List<LocalWorkVideoInfo> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // No column list returns all columns; local_id DESC puts the newest rows first.
        Cursor cursor = db.query(TABLE, null, selection, selectionArgs, null, null, "local_id DESC");
        try {
            while (cursor.moveToNext()) {
                LocalWorkVideoInfo info = new LocalWorkVideoInfo();
                // Columns are looked up by name, so the mapping does not depend on the table's
                // column order.
                info.setLocal_id(cursor.getInt(cursor.getColumnIndex("local_id")));
                info.setVideo_name(cursor.getString(cursor.getColumnIndex("video_name")));
                info.setVideo_explain(cursor.getString(cursor.getColumnIndex("video_explain")));
                info.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                info.setPermission(cursor.getString(cursor.getColumnIndex("permission")));
                info.setVideo_duration(cursor.getString(cursor.getColumnIndex("video_duration")));
                info.setVideo_path(cursor.getString(cursor.getColumnIndex("video_path")));
                info.setVideocover_path(cursor.getString(cursor.getColumnIndex("videocover_path")));
                info.setUpload_state(cursor.getInt(cursor.getColumnIndex("upload_state")));
                info.setUpload_progress(cursor.getInt(cursor.getColumnIndex("upload_progress")));
                list.add(info);
            }
        } finally {
            // Closed in finally so that a failing getter does not leak the cursor.
            cursor.close();
        }
        return list;
    }

    private ContentValues toValues(LocalWorkVideoInfo videoInfo) {
        // local_id is not put, so inserts get a fresh id and updates leave the key as it is.
        ContentValues values = new ContentValues();
        values.put("video_name", videoInfo.getVideo_name());
        values.put("video_explain", videoInfo.getVideo_explain());
        values.put("password", videoInfo.getPassword());
        values.put("permission", videoInfo.getPermission());
        values.put("video_duration", videoInfo.getVideo_duration());
        values.put("video_path", videoInfo.getVideo_path());
        values.put("videocover_path", videoInfo.getVideocover_path());
        values.put("upload_state", videoInfo.getUpload_state());
        values.put("upload_progress", videoInfo.getUpload_progress());
        return values;
    }

    private void notifyChange() {
        // A null observer argument means every observer registered on URI is told.
        context.getContentResolver().notifyChange(URI, null);
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            // Schema version 1 in the database file named by Constants.DB_JINGCHANG; onCreate runs
            // only when that database is first created.
            super(context, Constants.DB_JINGCHANG, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // upload_state and upload_progress are plain INTEGER columns; the state values used in
            // alertUploadState are not constrained here.
            db.execSQL("CREATE TABLE " + TABLE + " (local_id INTEGER PRIMARY KEY AUTOINCREMENT, video_name TEXT,"
                    + " video_explain TEXT, password TEXT, permission TEXT, video_duration TEXT, video_path TEXT,"
                    + " videocover_path TEXT, upload_state INTEGER, upload_progress INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
