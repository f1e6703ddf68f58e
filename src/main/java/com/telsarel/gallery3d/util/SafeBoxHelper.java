/*
 * Manages album directories under a hidden root inside MediaSet.tolaDir and keeps an index of
 * their names in the root's .nomedia file. One shared instance holds the current album directory:
 * createAlbum and selectAlbum set it, and deleteCurrentAlbum removes it. Each change rewrites the
 * index from the directories actually on disk. selectAlbum rereads the index, which also recreates
 * any listed directory that is missing. putEncryptedData and putDecryptedData pass a media path to
 * the DataManager with the album name converted by EncryptUtil.
 */
package com.telsarel.gallery3d.util;

import android.app.Activity;

import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.http.Statistics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SafeBoxHelper {
    private static SafeBoxHelper instance = null;
    private static String tag = "SafeBoxHelper";
    private static String hiddenDirName = ".sesame";
    private static String separator = "/";
    private static String rootDir = MediaSet.tolaDir + separator + hiddenDirName;
    private ArrayList albumNames = new ArrayList();
    private String currentDir;
    private DataManager dataManager;
    private static String noMediaFileName = ".nomedia";

    /**
     * The first activity passed creates the instance; later calls return it whatever activity they
     * pass.
     */
    public static SafeBoxHelper getInstance(GalleryActivity activity) {
        if (instance == null) {
            instance = new SafeBoxHelper(activity);
        }
        return instance;
    }

    /**
     * Only directories whose names are 32 characters long count as albums.
     */
    private ArrayList listAlbumDirNames() {
        ArrayList names = new ArrayList();
        File[] files = new File(rootDir).listFiles();
        if (files.length != 0) {
            for (File file : files) {
                if (file.isDirectory() && file.getName().length() == 32) {
                    names.add(file.getName());
                }
            }
        }
        return names;
    }

    /**
     * Deletes the entries directly inside, then the directory itself; returns false when the
     * directory does not exist or the final delete fails.
     */
    private boolean deleteDirectory(String string) {
        File dir = new File(string);
        if (!dir.exists()) {
            return false;
        }
        for (File file : dir.listFiles()) {
            file.delete();
        }
        return dir.delete();
    }

    /**
     * Index layout: a 4-byte big-endian count, then for each name a 4-byte length and its bytes.
     * Without an index file, names are taken from the root listing and a new index is written.
     */
    private void loadHintFile() {
        this.albumNames.clear();
        File mHintFile = new File(rootDir, noMediaFileName);
        try {
            if (mHintFile.exists()) {
                FileInputStream input = new FileInputStream(mHintFile);
                ByteBuffer buffer = ByteBuffer.allocate(4);
                input.read(buffer.array());
                int count = buffer.getInt();
                if (count > 0) {
                    int i = 0;
                    while (i < count) {
                        buffer.clear();
                        // End of file stops the loop, so a short index yields the names read so
                        // far.
                        if (input.read(buffer.array()) == -1) {
                            break;
                        }
                        int nameLength = buffer.getInt();
                        byte[] data = new byte[nameLength];
                        input.read(data, 0, nameLength);
                        File dir = new File(rootDir, new String(data));
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        this.albumNames.add(new String(data));
                        i++;
                    }
                }
                input.close();
                return;
            }
            File rootFile = new File(rootDir);
            if (rootFile.exists()) {
                File[] files = rootFile.listFiles();
                if (files.length > 0) {
                    for (File file : files) {
                        if (file.getName().length() == 32) {
                            this.albumNames.add(file.getName());
                        }
                    }
                    writeHintFile();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilt from the directory listing, not from albumNames, so the index matches what exists on
     * disk.
     */
    private void writeHintFile() {
        FileOutputStream out;
        int i;
        File mHintFile = new File(rootDir, noMediaFileName);
        if (mHintFile.exists()) {
            mHintFile.delete();
        }
        try {
            mHintFile.createNewFile();
            out = new FileOutputStream(mHintFile);
            ByteBuffer buffer = ByteBuffer.allocate(4);
            ArrayList names = listAlbumDirNames();
            int count = names.size();
            buffer.putInt(count);
            out.write(buffer.array());
            for (i = 0; i < count; i++) {
                // clear resets the position so putInt can reuse the same 4-byte array.
                buffer.clear();
                buffer.putInt(((String) names.get(i)).length());
                out.write(buffer.array());
                out.write(((String) names.get(i)).getBytes());
            }
            out.close();
        } catch (IOException e) {
            TLog.e(tag, "mHintFile is not possible to create");
        }
    }

    public void deleteCurrentAlbum() {
        // The index and the statistics count change only when the directory was really deleted.
        if (deleteDirectory(this.currentDir)) {
            writeHintFile();
            Statistics.getInstance((Activity) this.activity).incrementCount(Statistics.eventCode32);
        }
    }

    public void putEncryptedData(Path mediaSetPath, String imagePath, String albumName) {
        // Stored as "<hex>.data": the safe box's scan lists only files of its data extensions.
        this.dataManager.putMediaPath(mediaSetPath, imagePath,
                EncryptUtil.encrypt(albumName) + ".data");
    }

    /**
     * Sets currentDir first, even on failure. Returns false when the name is already indexed
     * (selectAlbum then points currentDir at it) or when mkdirs fails.
     */
    public boolean createAlbum(String pathNm) {
        this.currentDir = rootDir + separator + pathNm;
        if (selectAlbum(pathNm)) {
            return false;
        }
        File directory = new File(this.currentDir);
        boolean success = directory.mkdirs();
        if (success) {
            writeHintFile();
            return success;
        }
        return success;
    }

    public String getCurrentDir() {
        return this.currentDir;
    }

    public void putDecryptedData(Path mediaSetPath, String imagePath, String albumName) {
        this.dataManager.putMediaPath(mediaSetPath, imagePath, EncryptUtil.getRealPath(albumName));
    }

    /**
     * Reloads the index on every call and matches names exactly, case included.
     */
    public boolean selectAlbum(String pathName) {
        loadHintFile();
        if (this.albumNames.size() > 0) {
            for (int i = 0; i < this.albumNames.size(); i++) {
                if (pathName.equals(this.albumNames.get(i))) {
                    this.currentDir = rootDir + separator + pathName;
                    return true;
                }
            }
        }
        return false;
    }

    private GalleryActivity activity;

    /**
     * Creates the root directory up front so the listings and index writes have a parent.
     */
    public SafeBoxHelper(GalleryActivity galleryActivity) {
        File directory = new File(rootDir);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        this.dataManager = galleryActivity.getDataManager();
        this.activity = galleryActivity;
    }
}
