package com.telsarel.gallery3d.data;

/**
 * One upload or download of one photo of a shared album. id is the photo's id on the server,
 * actionId the group ("case") it belongs to, createId its uploader. state follows the transfer: 1
 * download queued, 2 downloaded, 3 download failed; 11 upload waiting or sending, 12 uploaded, 13
 * upload failed. filePath is the local picture that is uploaded; data the bytes sent when the
 * picture is posted as a body.
 */
public class UploadDownloadInfo {
    /**
     * The fields are public, and each setter only assigns its field, so either path may be used.
     * Nothing here checks state against the values listed above.
     */
    public int id;
    public int actionId;
    public String title;
    public int seq;
    public int state;
    public String filePath;
    public int createId;
    /**
     * Holds the bytes to post when the picture goes as a body, next to filePath for the local
     * file.
     */
    public byte[] data;
    public String name;
    public int width;
    public int height;
    public int type;
    public String localPath;
    /**
     * A long, unlike the int sizes, so large files fit.
     */
    public long size;

    public void setId(int id) {
        this.id = id;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setCreateId(int createId) {
        this.createId = createId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
