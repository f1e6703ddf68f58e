/*
 * Builds a multipart form-data body from text fields and content or file URIs. Each addPart
 * renders the part's boundary and header text at once, stores it as a PostDataPart, and adds its
 * byte count to contentLength; for a file it also reads the whole stream to count the content.
 * getLength adds the closing boundary line to that total. writeTo then replays the stored headers
 * in order, streams each file through the content resolver, and ends with the closing boundary.
 * release sets a flag that stops a file copy in progress.
 */
package com.telsarel.net.http;

import android.content.Context;
import android.net.Uri;

import com.telsarel.gallery3d.app.TLog;
import com.telsarel.net.CoreManager;
import com.telsarel.net.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

class MultipartPostData implements IPostDataBuf {

    /**
     * Cleared when a file part cannot be opened or read in addPart; hasBody then reports no body.
     */
    private boolean valid = true;
    /**
     * Parts in the order they were added, which is the order writeTo sends them.
     */
    private ArrayList parts = new ArrayList(); // List<PostDataPart>
    /**
     * Running byte count of headers, file contents and the CRLF after each file, without the
     * closing boundary.
     */
    private int contentLength;
    /**
     * Set by release and checked around every read in the file copy loop of writeTo.
     */
    private boolean cancelled;


    public MultipartPostData() {
    }

    /**
     * get file name from Uri
     */
    public static String getFileName(Context context, String uri) {
        // The empty string is returned for null input, for a content URI whose type is unknown,
        // and for any scheme other than content and file.
        String filename = "";
        if (context == null || uri == null) {
            return filename;
        }

        uri = Uri.decode(uri);
        if (uri.toLowerCase().startsWith("content:")) {
            String mimeType = context.getContentResolver().getType(Uri.parse(uri));
            if (mimeType == null) {
                filename = "";
            } else {
                filename = uri.substring(uri.lastIndexOf("/") + 1) + "."
                        + mimeType.substring(mimeType.lastIndexOf("/") + 1);
            }
        } else if (uri.toLowerCase().startsWith("file:")) {
            filename = uri.substring(uri.lastIndexOf("/") + 1);
        }

        return filename;
    }

    /**
     * get mime type from Uri
     */
    public static String getMimeType(Context context, String uri) {
        // Fallback kept for null input or another scheme; for a content URI the resolver's answer
        // replaces it and may be null.
        String mimeType = "application/octet-stream";
        if (context == null || uri == null) {
            return mimeType;
        }

        if (uri.toLowerCase().startsWith("content:")) {
            mimeType = context.getContentResolver().getType(Uri.parse(uri));
        } else if (uri.toLowerCase().startsWith("file:")) {
            ContentType contentType = FileUtils.getContentType(uri);
            mimeType = contentType.getType() + "/" + contentType.getSubtype();
        }

        return mimeType;
    }

    @Override
    public String getBoundary() {
        return "7d92bf36e1196";
    }

    @Override
    public void addPart(String name, String value, String filePath) {
        // These codes are also stored on the PostDataPart; writeTo compares against 3 to find the
        // parts that carry file content.
        final byte TYPE_STRING = 1;
        final byte TYPE_FILE = 3;
        byte type = filePath == null ? TYPE_STRING : TYPE_FILE;
        StringBuilder sb = new StringBuilder();
        // A text part is rendered whole here: "--" plus the boundary, CRLF, the
        // Content-Disposition line, a blank line, the value and CRLF, so the value is counted as
        // part of the header string.
        sb.append("--").append(getBoundary()).append("\r\n");
        sb.append("Content-Disposition: ").append("form-data; ").append("name=\"");
        if (name != null) {
            sb.append(name);
        }

        if (type == TYPE_STRING) {
            sb.append("\"").append("\r\n\r\n");
            if (value != null)
                sb.append(value);
            sb.append("\r\n");
        } else if (type == TYPE_FILE && filePath != null) {
            sb.append("\";").append("filename=\"");
            String filename = "";
            try {
                filename = MultipartPostData.getFileName(
                        CoreManager.getInstance().getContext().getApplicationContext(),
                        filePath);
                // When a name was found, the stream is opened through the application context and
                // read to its end only to count its bytes.
                if (filename != "") {
                    InputStream cursor = CoreManager.getInstance().getContext().getApplicationContext().
                            getContentResolver().openInputStream(Uri.parse(filePath));

                    if (cursor != null) {
                        // The stream is read through to count its bytes; available() need not
                        // report them all.
                        byte[] counter = new byte[4096];
                        int n;
                        while ((n = cursor.read(counter)) > 0)
                            contentLength += n;
                        TLog.d("PostDataFileBuf", "file size is" + contentLength);
                        cursor.close();
                    }
                }

            } catch (Exception ex) {
                // Any failure while naming, opening or reading returns before the part is stored,
                // so its header is neither kept nor counted.
                valid = false;
                TLog.d("PostDataFileBuf", ex.toString());
                return;
            }
            if (filename != null)
                sb.append(filename);
            sb.append("\"\r\n");

            sb.append("Content-Type: ");
            sb.append(MultipartPostData.getMimeType(
                    CoreManager.getInstance().getContext(),
                    filePath)).append("\r\n\r\n");
            // The CRLF that writeTo sends after each file's bytes is counted here, since it is not
            // in the header string.
            contentLength += ("\r\n").length(); //file与后面的"--"隔开用
        }

        String str = sb.toString();
        PostDataPart part = new PostDataPart(this, str, filePath, type);
        parts.add(part);
        // Counted in bytes of the default charset, matching the getBytes calls in writeTo.
        contentLength += str.getBytes().length;
    }

    @Override
    public void setData(byte[] data) {
        //ignore
    }

    /**
     * Adds the closing line; with this 13-character boundary, "--" plus the boundary plus "--\r\n"
     * is 19 characters.
     */
    @Override
    public int getLength() {
        // --\r\n 为结束的标识
        return contentLength + ("--" + getBoundary() + "--\r\n").length();
    }

    @Override
    public boolean hasBody() {
        // False when nothing was counted or when any file part failed in addPart.
        return contentLength > 0 && valid;
    }

    @Override
    public boolean isMultipart() {
        return true;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        if (out != null) {
            // write from parts
            for (PostDataPart part : (ArrayList<PostDataPart>) parts) {
                out.write(part.header.getBytes());
                TLog.d("PostDataFileBuf", part.header);
                final byte TYPE_FILE = 3;
                // Only file parts with a non-empty source stream content; a text part is complete
                // in its header.
                if (part.type == TYPE_FILE && part.source != null && part.source != "") {
                    // write a file content
                    boolean isAvailable = false;
                    byte[] buf = new byte[4096];

                    InputStream cursor = null;

                    try {
                        Uri uri = Uri.parse(part.source);
                        // Opened through the content resolver of CoreManager's context, which
                        // accepts both content and file URIs.
                        cursor = CoreManager.getInstance().getContext().getContentResolver().openInputStream(uri);
                        // An unreadable stream skips the file bytes but still writes the header and
                        // trailing CRLF, so the sent body is shorter than getLength.
                        if (cursor != null) {
                            isAvailable = true;
                            // The size check reads the URI's path as a plain file path; when no
                            // file exists there, File.length gives 0 and the check passes.
                            File file = new File(uri.getPath());
                            long fileSize = file.length();
                            Runtime runtime = Runtime.getRuntime();
                            // The limit is 120% of maxMemory minus totalMemory plus freeMemory;
                            // e.g. 256 MB max, 100 MB total and 20 MB free gives 176 MB, so files
                            // over 211.2 MB throw. This is an Error, so the catch blocks below,
                            // which take only exceptions, let it leave writeTo.
                            if (fileSize > (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) * 120L / 100L) {
                                throw new OutOfMemoryError();
                            }
                        }
                    } catch (FileNotFoundException ex) {
                        TLog.d("PostDataFileBuf", ex.toString());
                        // A missing file closes the output and throws a new FileNotFoundException;
                        // any other exception is only logged, and the file bytes are skipped if
                        // isAvailable is still false.
                        out.close();
                        throw new FileNotFoundException();
                    } catch (Exception ex) {
                        TLog.d("PostDataFileBuf", ex.toString());
                    }
                    if (isAvailable) {
                        int length = 0;
                        TLog.d("PostDataFileBuf", "start sending file " + contentLength);
                        // The flag is checked before and after each read, so release stops the
                        // copy within one 4096-byte block and leaves the body short.
                        while (!cancelled) {
                            length = cursor.read(buf);
                            if (length == -1 || cancelled) {
                                break;
                            }
                            out.write(buf, 0, length);
                        }
                    }
                    if (cursor != null)
                        cursor.close();

                    Logger.d("PostDataFileBuf", "end sending file ");
                }
                final byte TYPE_FILE2 = 3;
                if (part.type == TYPE_FILE2) {
                    // This is the CRLF after each file part that addPart counted.
                    out.write("\r\n".getBytes()); //文件与下一项隔开用
                }
            }

            Logger.d("PostDataFileBuf", "--" + getBoundary() + "--\r\n");
            // The closing boundary that getLength counts.
            out.write(("--" + getBoundary() + "--\r\n").getBytes());    //结束标志
        }
        // The output is flushed and closed here, so each stream can take only one writeTo.
        out.flush();
        out.close();

        Logger.d("PostDataFileBuf", "end sending to ");
    }

    @Override
    public void release() {
        // Frees nothing; it only stops a copy in progress or any later file loop.
        cancelled = true;
    }
}
