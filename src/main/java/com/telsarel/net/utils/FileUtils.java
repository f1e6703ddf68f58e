/*
 * Derives names and types for downloaded files and reports free storage. parseFileName takes a
 * name from a Content-Disposition header, or else from the URL path. It breaks the header apart
 * with split and cleans the name with sanitizeFileName, which relies on splitFileName.
 * getContentType maps a file extension to a shared ContentType, and getAvailableSize measures free
 * space on the external storage root.
 */
package com.telsarel.net.utils;

import android.os.Environment;
import android.os.StatFs;

import com.telsarel.net.http.ContentType;

import java.io.File;
import java.util.HashMap;
import java.util.Vector;

public class FileUtils {

  /**
   * Keys are lowercase extensions. Aliases such as htm/html and jpg/jpeg share one ContentType
   * instance.
   */
  private static HashMap contentTypes = new HashMap();

	static {
		ContentType contentType = null;
		contentType = new ContentType("text", "html", "utf-8");
		contentTypes.put("html", contentType);
		contentTypes.put("htm", contentType);

		contentType = new ContentType("text", "plain", "utf-8");
		contentTypes.put("txt", contentType);

		contentType = new ContentType("text", "css", "utf-8");
		contentTypes.put("css", contentType);

		contentType = new ContentType("text", "javascript", "utf-8");
		contentTypes.put("js", contentType);

		contentType = new ContentType("image", "png", "binary");
		contentTypes.put("png", contentType);

		contentType = new ContentType("image", "jpeg", "binary");
		contentTypes.put("jpg", contentType);
		contentTypes.put("jpeg", contentType);

		contentType = new ContentType("image", "gif", "binary");
		contentTypes.put("gif", contentType);
	}

	public static ContentType getContentType(String name) {
		ContentType contentType = null;
		if (name != null) {
			int pos = name.lastIndexOf('.');
			// pos > 0 means a name that starts with a dot, such as ".png", gets no lookup.
			// Lowercasing makes "photo.JPG" resolve to image/jpeg. Null, extensionless or unknown
			// names get a new application/octet-stream instance.
			if (pos > 0) {
				String ext = name.substring(pos + 1).toLowerCase();
				contentType = (ContentType) contentTypes.get(ext);
			}
		}
		if (contentType == null) {
			contentType = new ContentType("application", "octet-stream",
					"binary");
		}
		return contentType;
	}

  public static File getStorageDirectory() {
    return Environment.getExternalStorageDirectory();
  }

  /**
   * Matches the separator literally, not as a regex, and keeps empty pieces. For example, "a;;b"
   * split on ";" gives ["a", "", "b"], and text without the separator gives one element.
   */
  public static String[] split(String original, String separator) {
    Vector nodes = new Vector();
    int index = original.indexOf(separator);
    int pos = 0;
    while (index != -1) {
      nodes.addElement(original.substring(pos, index));
      pos = index + separator.length();
      index = original.indexOf(separator, pos);
    }
    nodes.addElement(original.substring(pos, original.length()));
    String[] result = new String[nodes.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = (String) nodes.elementAt(i);
    }
    return result;
  }

  public static long getAvailableSize() {
    long m;
    String s = getStorageDirectory().getAbsolutePath();
    StatFs s0 = new StatFs(s);
    // Both factors are widened to long before multiplying, so large volumes do not overflow int.
    m = ((long) s0.getBlockSize() * (long) s0.getAvailableBlocks());
    return m;
  }

  /**
   * For attachment; filename="report.pdf" the second element trims to filename="report.pdf". Then
   * pos = 8 and charAt(9) is '"', so the result is substring(10, length - 1), which is report.pdf.
   * The first element starting with "filename" wins.
   */
  public static String parseFileName(String url, String contentDisposition) {
    String fileName = "";
    try {
      if ((contentDisposition == null) || (contentDisposition.trim().equals(""))) {
        fileName = "";
      } else {
        String[] elements = split(contentDisposition, ";");
        for (int index = 0; index < elements.length; index++) {
          if (elements[index].trim().startsWith("filename")) {
            String name = elements[index].trim();
            int pos = name.indexOf("=");
            // A missing '=' or nothing after it leaves the name empty, and the URL fallback
            // decides the result.
            if ((name.length() <= pos + 1) || (pos <= 0)) {
              fileName = "";
            } else if (name.charAt(pos + 1) != '"') {
              if (name.charAt(name.length() - 1) == '"') {
                fileName = name.substring(pos + 1, name.length() - 1);
              } else {
                fileName = name.substring(pos + 1);
              }
            } else if (name.charAt(name.length() - 1) == '"') {
              fileName = name.substring(pos + 2, name.length() - 1);
            } else {
              fileName = name.substring(pos + 2);
            }
            break;
          }
        }
      }
      fileName = sanitizeFileName(fileName);
      // The URL fallback runs after sanitizing, so a name taken from the URL is returned
      // unchanged.
      if ((fileName.trim().equals("")) && (url != null) && (url.length() > 0)) {
        int pos1 = url.lastIndexOf('/');
        if (pos1 < 0) {
          pos1 = 0;
        }
        int pos2 = url.lastIndexOf('?');
        if (pos2 < 0) {
          pos2 = url.lastIndexOf('#');
          if (pos2 < 0) {
            pos2 = url.length();
          }
        }
        // If the '?' comes before the last '/', as in "a?b/c", no name is taken and the result
        // stays empty.
        if (pos1 + 1 <= pos2) {
          fileName = url.substring(pos1 + 1, pos2);
        }
      }
    } catch (Throwable ex) {
      // Any failure returns whatever fileName held at that point.
      ex.printStackTrace();
    }
    return fileName;
  }

  /**
   * Splits at the last dot. For example, "archive.tar.gz" gives ["archive.tar", "gz"]. A leading
   * dot is not treated as an extension separator, and a trailing dot gives an empty extension.
   */
  public static String[] splitFileName(String fileName) {
    String[] result = new String[2];
    int index = fileName.lastIndexOf('.');
    if (index > 0) {
      result[0] = fileName.substring(0, index);
      if (index + 1 < fileName.length()) {
        result[1] = fileName.substring(index + 1);
      } else {
        result[1] = "";
      }
    } else {
      result[0] = fileName;
      result[1] = "";
    }
    return result;
  }

	public static String sanitizeFileName(String fileName) {
		String sanitizedFileName;
		if ((fileName == null) || (fileName.length() == 0)) {
			sanitizedFileName = "";
		} else {
			String[] elements = splitFileName(fileName);
			// The extension is filtered with the same rule as the base name.
			String name = ((elements[1] != null) && (elements[1].length() > 0))
					? elements[0] + '.' + elements[1] : elements[0];
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < name.length(); i++) {
				char c = name.charAt(i);
				// Keeps letters, digits, '(', ')', '-', '.' and characters above 255. Every other
				// character below 256, including space, ':', '/', '_', '~' and 127–255, becomes
				// '_'. For example, "my file:v2.txt" becomes "my_file_v2.txt".
				if (((c < 0) || (c > '/') || (c == '(') || (c == ')')
						|| (c == '-') || (c == '.')) && ((c < ':') || (c > '@'))
						&& ((c < '[') || (c > '`')) && ((c < '{') || (c > 255))) {
					sb.append(c);
				} else {
					sb.append('_');
				}
			}
			sanitizedFileName = sb.toString();
		}
		return sanitizedFileName;
	}

  public static String getFileName(String url) {
		// With no header, only the URL part of parseFileName applies.
		return parseFileName(url, null);
	}

}
