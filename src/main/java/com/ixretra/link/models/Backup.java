/*
 * Realm-stored record of one backup file kept under the app's files directory, holding its
 * creation date, size and a path relative to that directory. The kind of backup is stored as an
 * int code and turned to and from the Type enum, which gives each kind its analytics events and
 * display string resource. The owning MFD is reached through an inverse link, and cleanup removes
 * the file on disk.
 */
package com.ixretra.link.models;

import android.content.Context;

import com.ixretra.link.LinkApplication;
import com.ixretra.link.R;
import com.ixretra.link.analytics.AnalyticsManager;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.util.Date;
import java.util.UUID;

public class Backup extends RealmObject implements LinkModel {
    @PrimaryKey
    private String id;

    private Date createdAt;
    private long fileSize;
    /**
     * Joined onto the files directory with a "/" separator, so "b/1.bin" becomes
     * "<filesDir>/b/1.bin" in getStorageFullPath.
     */
    private String storageRelativePath;

    /**
     * Realm fills this inverse link with every MFD whose backups list contains this backup; it is
     * only populated on a managed object, so an unmanaged Backup keeps the null.
     */
    @LinkingObjects("backups")
    private final RealmResults<MFD> mfds = null;

    /**
     * Public kind of backup; each constant supplies its own backed-up and uploaded analytics
     * events and the string resource used as its name.
     */
    public enum Type {
        SETTINGS {
            @Override
            public AnalyticsManager.Event getBackedUpAnalyticEvent() {
                return AnalyticsManager.Event.SETTINGS_BACKUP;
            }

            @Override
            public AnalyticsManager.Event getUploadedAnalyticEvent() {
                return AnalyticsManager.Event.SETTINGS_UPLOAD;
            }

            @Override
            public int getNameResID() {
                return R.string.settings;
            }
        },
        WAYPOINTS {
            @Override
            public AnalyticsManager.Event getBackedUpAnalyticEvent() {
                return AnalyticsManager.Event.WAYPOINTS_BACKUP;
            }

            @Override
            public AnalyticsManager.Event getUploadedAnalyticEvent() {
                return AnalyticsManager.Event.WAYPOINTS_UPLOAD;
            }

            @Override
            public int getNameResID() {
                return R.string.waypoints_routes_tracks;
            }
        };

        public abstract AnalyticsManager.Event getBackedUpAnalyticEvent();
        public abstract AnalyticsManager.Event getUploadedAnalyticEvent();
        public abstract int getNameResID();
    }

    /**
     * Int codes actually stored in the type field; getType and setType translate between these and
     * the Type enum.
     */
    private class TypeValue {
        private static final int SETTINGS = 1;
        private static final int WAYPOINTS = 2;
    }

    public static String CREATED_AT_KEY_PATH = "createdAt";

    /**
     * Holds a TypeValue code rather than the enum, and starts at 0 until setType is called.
     */
    private int type;

    /**
     * Each new Backup gets a random UUID as its primary key, so two instances never share an id by
     * default.
     */
    public Backup() {
        this.id = UUID.randomUUID().toString();
    }

    public static String getStorageBasePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Matches the type field against the backup's TypeValue code.
     */
    public static RealmResults<Backup> allForType(Backup backup) {
        return LinkRealmObject.where(Backup.class).equalTo("type", backup.type).findAll();
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public File getFile(Context context) {
        return new File(getStorageFullPath(context));
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getId() {
        return id;
    }

    /**
     * Takes the first of the inverse-linked MFDs, so if several MFDs list this backup the rest are
     * ignored.
     */
    public final MFD getMFD() {
        return mfds.first();
    }

    public String getStorageFullPath(Context context) {
        return getStorageBasePath(context) + "/" + getStorageRelativePath();
    }

    public String getStorageRelativePath() {
        return storageRelativePath;
    }

    public Type getType() {
        // Any code other than SETTINGS, including the default 0 of a Backup whose type was never
        // set, reads as WAYPOINTS.
        if (type == TypeValue.SETTINGS) {
            return Type.SETTINGS;
        } else {
            return Type.WAYPOINTS;
        }
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setStorageRelativePath(String storageRelativePath) {
        this.storageRelativePath = storageRelativePath;
    }

    public void setType(Type type) {
        // Maps the enum to its stored int code through the private int overload.
        switch (type) {
            case SETTINGS:
                setType(TypeValue.SETTINGS);
                break;
            case WAYPOINTS:
                setType(TypeValue.WAYPOINTS);
                break;
        }
    }

    private void setType(int type) {
        this.type = type;
    }

    @Override
    public void cleanup() {
        // Uses the application-wide context because cleanup takes no arguments; the path comes
        // from storageRelativePath, so it must be read while the object is still valid.
        File file = getFile(LinkApplication.getSharedApplicationContext());

        // Nothing is done when the file is already gone.
        if (file.exists()) {
            file.delete();
        }
    }
}
