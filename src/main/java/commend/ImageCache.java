package commend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.NetworkOnMainThreadException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * App icons kept in the app's own storage, one file per app name, downloaded on first use.
 */
public final class ImageCache {
  private final File dir;

  public ImageCache(Context context) {
    dir = context.getDir("icons", Context.MODE_PRIVATE);
  }

  /**
   * Returns the icon stored under name, else downloads url and stores it; null when it can't be
   * had. On the main thread nothing is downloaded, so an icon not yet stored shows as none.
   */
  public Bitmap loadBitmap(String url, String name) {
    File file = new File(dir, name);
    if (!file.exists()) {
      try (InputStream in = new URL(url).openStream();
          OutputStream out = new FileOutputStream(file)) {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
          out.write(buffer, 0, n);
        }
      } catch (IOException | NetworkOnMainThreadException e) {
        file.delete();
        return null;
      }
    }
    return BitmapFactory.decodeFile(file.getPath());
  }
}
