/*
 * Writes album data and upload/download records into content provider tables through the
 * ContentResolver. saveAlbums walks each AlbumInfo: it inserts the album's user links, then its
 * actions, whose photos are inserted while each action is built. The album rows are bulk-inserted
 * last, so child rows reach the provider before their parents. The single lazily created instance
 * holds no state, and every method works only through the Context passed in.
 */
package com.telsarel.gallery3d.util;

import P.AlbumInfo;
import P.CaseInfo;
import P.PicInfo;

import android.content.ContentValues;
import android.content.Context;

import com.telsarel.gallery3d.data.UploadDownloadInfo;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Action;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Album_User;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$Photo;
import com.telsarel.gallery3d.provider.AlbumStore.UploadDownColumns;

import java.util.ArrayList;

public class SqlDataHalper {
    private static SqlDataHalper instance;

    public static SqlDataHalper getInstance() {
        if (instance == null) {
            instance = new SqlDataHalper();
        }
        return instance;
    }

    /**
     * Writes one Action row per CaseInfo, all tagged with albumUid; does nothing for a null or
     * empty list.
     */
    private void insertActionInfos(Context context, int albumUid, ArrayList list) {
        if (list != null && list.size() != 0) {
            ContentValues[] actionContentValues = new ContentValues[list.size()];
            int i = 0;
            for (CaseInfo caseInfo : (ArrayList<CaseInfo>) list) {
                ContentValues contentValue = new ContentValues();
                contentValue.put("uid", Integer.valueOf(caseInfo.getId()));
                contentValue.put("title", caseInfo.getTitle());
                contentValue.put("time", Long.valueOf(caseInfo.getUpdateTime()));
                contentValue.put("album_uid", Integer.valueOf(albumUid));
                contentValue.put("creater_id", Integer.valueOf(caseInfo.getCreateUid()));
                // Each case's photos are bulk-inserted at once, so all photo rows land before the
                // single bulk insert of the action rows.
                insertPhotoInfos(context, caseInfo.getId(), caseInfo.getList());
                actionContentValues[i] = contentValue;
                i++;
            }
            context.getContentResolver().bulkInsert(LoginAccountsColumns$Action.uri, actionContentValues);
        }
    }

    /**
     * Photo rows link to their action through action_uid; local_filepath is not set here, unlike
     * insertPhoto.
     */
    private void insertPhotoInfos(Context context, int actionUid, ArrayList list) {
        if (list != null && list.size() != 0) {
            ContentValues[] photoContentValues = new ContentValues[list.size()];
            int i = 0;
            for (PicInfo picInfo : (ArrayList<PicInfo>) list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", Integer.valueOf(picInfo.getId()));
                contentValues.put("action_uid", Integer.valueOf(actionUid));
                contentValues.put("title", picInfo.getName());
                contentValues.put("seq", Integer.valueOf(picInfo.getSeq()));
                photoContentValues[i] = contentValues;
                i++;
            }
            context.getContentResolver().bulkInsert(LoginAccountsColumns$Photo.uri, photoContentValues);
        }
    }

    public void deleteUploadDownloadInfo(Context context, int up_down_id) {
        context.getContentResolver().delete(UploadDownColumns.uri, "_id=?", new String[]{String.valueOf(up_down_id)});
    }

    /**
     * A single photo row with the same columns as insertPhotoInfos, plus local_filepath.
     */
    public void insertPhoto(Context context, int photoUid, int action_Uid, String title, int seq, String local_filepath) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", Integer.valueOf(photoUid));
        contentValues.put("action_uid", Integer.valueOf(action_Uid));
        contentValues.put("title", title);
        contentValues.put("seq", Integer.valueOf(seq));
        contentValues.put("local_filepath", local_filepath);
        context.getContentResolver().insert(LoginAccountsColumns$Photo.uri, contentValues);
    }

    /**
     * Same columns as a row from insertActionInfos, but the action's photos are not inserted.
     */
    public void insertAction(Context context, int uid, String title, long time, int album_id, int create_id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", Integer.valueOf(uid));
        contentValues.put("title", title);
        contentValues.put("time", Long.valueOf(time));
        contentValues.put("album_uid", Integer.valueOf(album_id));
        contentValues.put("creater_id", Integer.valueOf(create_id));
        context.getContentResolver().insert(LoginAccountsColumns$Action.uri, contentValues);
    }

    /**
     * Writes one Album_User row per user id, each cast from Integer; nothing is written when the
     * user list is null or empty.
     */
    public void insertAlbumUsers(Context context, AlbumInfo albumInfo) {
        if (albumInfo.getUsers() != null) {
            int userSize = albumInfo.getUsers().size();
            if (userSize != 0) {
                ContentValues[] actionContentValues = new ContentValues[userSize];
                for (int userIndex = 0; userIndex < userSize; userIndex++) {
                    ContentValues album_user_contentValue = new ContentValues();
                    int user_uid = ((Integer) albumInfo.getUsers().get(userIndex)).intValue();
                    album_user_contentValue.put("album_uid", Integer.valueOf(albumInfo.getId()));
                    album_user_contentValue.put("user_uid", Integer.valueOf(user_uid));
                    actionContentValues[userIndex] = album_user_contentValue;
                }
                context.getContentResolver().bulkInsert(LoginAccountsColumns$Album_User.uri, actionContentValues);
            }
        }
    }

    /**
     * Columns: create_time takes getUpdateTime and cover_uid takes getTitlePage. Example: two
     * albums with three users each write six Album_User rows, then their actions and photos, then
     * both album rows in one bulk insert.
     */
    public void saveAlbums(Context context, ArrayList list) {
        if (list != null && list.size() != 0) {
            ContentValues[] actionContentValues = new ContentValues[list.size()];
            int i = 0;
            for (AlbumInfo albumInfo : (ArrayList<AlbumInfo>) list) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("uid", Integer.valueOf(albumInfo.getId()));
                contentValues.put("title", albumInfo.getAlbumName());
                contentValues.put("creater", Integer.valueOf(albumInfo.getCreateUid()));
                contentValues.put("create_time", Long.valueOf(albumInfo.getUpdateTime()));
                contentValues.put("cover_uid", Integer.valueOf(albumInfo.getTitlePage()));
                insertAlbumUsers(context, albumInfo);
                insertActionInfos(context, albumInfo.getId(), albumInfo.getList());
                actionContentValues[i] = contentValues;
                i++;
            }
            context.getContentResolver().bulkInsert(LoginAccountsColumns$Album.uri, actionContentValues);
        }
    }

    /**
     * One album, as saveAlbums stores it.
     */
    public void insertAlbum(Context context, AlbumInfo albumInfo) {
        // A one-element list, so a single album also gets its users, actions and photos.
        ArrayList list = new ArrayList();
        list.add(albumInfo);
        saveAlbums(context, list);
    }

    /**
     * Every row is written with the same state. Null entries get no row, and an empty list ends in
     * a bulk insert of zero rows.
     */
    public void insertUploadDownloadInfos(Context context, ArrayList list, int state) {
        ContentValues[] actionContentValues = new ContentValues[list.size()];
        int i = 0;
        for (UploadDownloadInfo uploadDownloadInfo : (ArrayList<UploadDownloadInfo>) list) {
            if (uploadDownloadInfo != null) {
                ContentValues values = new ContentValues();
                values.put("_id", Integer.valueOf(uploadDownloadInfo.id));
                values.put("_action_id", Integer.valueOf(uploadDownloadInfo.actionId));
                values.put("_title", uploadDownloadInfo.title);
                values.put("_seq", Integer.valueOf(uploadDownloadInfo.seq));
                values.put("_state", Integer.valueOf(state));
                values.put("_filepath", uploadDownloadInfo.filePath);
                values.put("_create_id", Integer.valueOf(uploadDownloadInfo.createId));
                actionContentValues[i] = values;
                // Any existing row with the same _id is deleted before the new rows go in.
                context.getContentResolver().delete(UploadDownColumns.uri, "_id=?", new String[]{"" + uploadDownloadInfo.id});
                i++;
            }
        }
        // The rows of skipped null entries are left out, so every value inserted is a row.
        actionContentValues = java.util.Arrays.copyOf(actionContentValues, i);
        // For a list [a, null, b] the array has 3 slots and i ends at 2, so copyOf keeps two rows.
        context.getContentResolver().bulkInsert(UploadDownColumns.uri, actionContentValues);
    }
}
