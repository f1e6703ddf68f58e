/*
 * Stores and restores a video resume position per URI in a blob cache named bookmark. Each record
 * holds the URI string, the position and the duration, keyed by the URI's hash. getBookmark reads
 * them back in the same order and returns a position only when it is worth resuming from. Both
 * methods log and swallow any failure, so callers see null or no effect.
 */
package com.telsarel.gallery3d.app;

import android.content.Context;
import android.net.Uri;

import com.android.gallery3d.common.BlobCache;
import com.telsarel.gallery3d.util.CacheManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

class Bookmarker
{
  private final Context context;
  
  public Bookmarker(Context paramContext)
  {
    this.context = paramContext;
  }
  
  public Integer getBookmark(Uri paramUri)
  {
    try
    {
      BlobCache localBlobCache = CacheManager.getCache(this.context, "bookmark", 100, 10240, 1);
      // The key is only the hash, so two URIs can share an entry. Comparing the stored URI string
      // below rejects such a collision.
      byte[] arrayOfByte = localBlobCache.lookup(paramUri.hashCode());
      if (arrayOfByte == null) {
        return null;
      }
      // Fields must be read in the order setBookmark writes them: UTF string, position int,
      // duration int.
      DataInputStream localDataInputStream = new DataInputStream(new ByteArrayInputStream(arrayOfByte));
      String str = DataInputStream.readUTF(localDataInputStream);
      int i = localDataInputStream.readInt();
      int j = localDataInputStream.readInt();
      if (!str.equals(paramUri.toString())) {
        return null;
      }
      // only resume past the first 30 s of clips at least 2 min long, and not within the last 30 s
      if ((i < 30000) || (j < 120000) || (i > j - 30000)) {
        return null;
      }
      // For example, position 45000 in a 300000 ms clip passes all three checks and 45000 is
      // returned. Position 280000 in the same clip falls within the last 30 s and gives null.
      return Integer.valueOf(i);
    }
    catch (Throwable localThrowable)
    {
      TLog.w("Bookmarker", "getBookmark failed", localThrowable);
    }
    return null;
  }
  
  /**
   * paramInt1 and paramInt2 are stored as the position and the duration that getBookmark checks.
   */
  public void setBookmark(Uri paramUri, int paramInt1, int paramInt2)
  {
    try
    {
      BlobCache localBlobCache = CacheManager.getCache(this.context, "bookmark", 100, 10240, 1);
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
      localDataOutputStream.writeUTF(paramUri.toString());
      localDataOutputStream.writeInt(paramInt1);
      localDataOutputStream.writeInt(paramInt2);
      localDataOutputStream.flush();
      localBlobCache.insert(paramUri.hashCode(), localByteArrayOutputStream.toByteArray());
    }
    catch (Throwable localThrowable)
    {
      TLog.w("Bookmarker", "setBookmark failed", localThrowable);
    }
  }
}
