/*
 * Sends one file's raw bytes as a request body. addPart only records the path, getLength reads and
 * caches the file size, and writeTo copies the file to the stream in 3072-byte reads and then
 * flushes.
 */
package com.telsarel.net.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

class FilePostData implements IPostDataBuf {

    /**
     * Set by addPart and ignoring its name and value; while it is null, getLength returns 0.
     */
    public String filePath = null;
    private int fileLength =0;

	public FilePostData() {
	}

	@Override
	public String getBoundary() {
		return "7d92bf36e1196";
	}

	@Override
	public void addPart(String name, String value, String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void setData(byte[] data) {

	}

	@Override
	public int getLength() {
        // The size is looked up only while the cached value is 0, so a missing or empty file is
        // checked again on each call.
        if (filePath != null && fileLength == 0) {
            File file = new File(filePath);
            if (file.exists()) {
                fileLength = (int) file.length();
            }
        }
		return fileLength;
	}

	@Override
	public boolean hasBody() {
		return true;
	}

	@Override
	public boolean isMultipart() {
		// The file's bytes are the whole body, with no parts or boundary.
		return false;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
        FileInputStream file = null;
        int progress = 0;
		try {
			file = new FileInputStream(filePath);
			byte[] buffer = new byte[3072];
			int nread = file.read(buffer, 0, buffer.length); // -1 or >=1
			while (nread != -1) {
				progress += nread;
				out.write(buffer, 0, nread);
				nread = file.read(buffer, 0, buffer.length);
			}
			out.flush();
            System.out.println(progress + ":" + fileLength);
		} catch (IOException ex) {
            System.out.println(progress+":ERROR:"+ progress);
			ex.printStackTrace();
			throw ex;
		} finally {
			// The input is closed on both paths, and a failure to close is dropped so it cannot
			// replace the exception being rethrown.
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void release() {
	}
}
