/*
 * Robolectric tests drive the app's grid screen, icon cache and list updater against an HTTP
 * server on this machine. setUp starts the server, points the list and version addresses at it,
 * and seeds a two-entry list that uses the bundled icon. Each test changes the served files or the
 * saved preferences before it launches the activity or builds an updater, and tearDown stops the
 * server. Tests that stop the server partway check what is then read back from storage or
 * preferences.
 */
package commend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.adwhirl.eventadapter.a;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommendTest {
  /**
   * Response bodies keyed by request path; tests add or remove entries before the code under test
   * fetches them, and any path absent here gets a 404.
   */
  private final Map<String, byte[]> files = new HashMap<>();
  private HttpServer server;
  private String base;
  private Context context;
  private SharedPreferences prefs;
  private String served;

  @Before
  public void setUp() throws Exception {
    // Port 0 lets the system choose a free port, so base is built from the port actually bound.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", exchange -> {
      byte[] body = files.get(exchange.getRequestURI().getPath());
      // A length of -1 means no body, so an unknown path gives an empty 404 that the client sees
      // as a failed request.
      exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      if (body != null) {
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    server.start();
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    a.d = base + "/list";
    a.e = base + "/version";
    files.put("/icon.png", Files.readAllBytes(Paths.get("stubs/server/icons/rally.png")));
    // Four fields per entry, separated by ')', with entries ended by ';'; both entries share one
    // icon URL.
    served = "Served One)pkg.one)" + base + "/icon.png)d;Served Two)pkg.two)" + base + "/icon.png)d;";
    files.put("/list", served.getBytes());
    context = RuntimeEnvironment.getApplication();
    // The tests read the "applist" and "applistVersion" keys from this file.
    prefs = context.getSharedPreferences("29ad53e3814544399257123f04c223dd",
        Context.MODE_PRIVATE);
  }

  @After
  public void tearDown() {
    server.stop(0);
  }

  private GridView launch() {
    GridView grid = Robolectric.buildActivity(Commend.class).setup().get()
        .findViewById(R.id.gridView);
    // Idling the main looper runs posted work, so the grid's children exist before they are read.
    shadowOf(Looper.getMainLooper()).idle();
    return grid;
  }

  /**
   * Only laid-out children can be read, so position must be among the visible cells.
   */
  private static String name(GridView grid, int position) {
    return ((TextView) grid.getChildAt(position).findViewById(R.id.text)).getText().toString();
  }

  @Test
  public void screenShowsBuiltInListWithoutToyTruck() {
    GridView grid = launch();
    assertEquals(9, grid.getAdapter().getCount());
    assertEquals("Moto Race 3D Speed", name(grid, 0));
    for (int i = 0; i < grid.getChildCount(); i++) {
      assertNotEquals("Toy Truck Racing 3D", name(grid, i));
    }
  }

  @Test
  public void screenShowsSavedListWithIconsAndSkipsShortEntries() {
    // "Short)pkg.short" has only two fields, so the grid is expected to show just the two served
    // entries.
    prefs.edit().putString("applist", "Short)pkg.short;" + served).commit();
    GridView grid = launch();
    assertEquals(2, grid.getAdapter().getCount());
    assertEquals("Served One", name(grid, 0));
    ImageView image = grid.getChildAt(0).findViewById(R.id.image);
    assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
  }

  @Test
  public void tappingCellOpensStorePage() {
    // Child 1 is the second built-in entry, whose package forms the expected store URI.
    launch().getChildAt(1).performClick();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("market://details?id=com.adwhirl.motocrossraceII", intent.getDataString());
  }

  @Test
  public void iconIsDownloadedOnceThenReadFromStorage() {
    // The first call downloads and stores the icon as "App". Once the server is stopped, the
    // second call can only succeed from that file, and "Other" was never stored, so it yields
    // null.
    Bitmap bitmap = new ImageCache(context).loadBitmap(base + "/icon.png", "App");
    assertEquals(48, bitmap.getWidth());
    server.stop(0);
    assertEquals(48, new ImageCache(context).loadBitmap(base + "/icon.png", "App").getHeight());
    assertNull(new ImageCache(context).loadBitmap(base + "/icon.png", "Other"));
  }

  @Test
  public void startRefreshesSavedListInBackground() throws Exception {
    files.put("/version", "2".getBytes());
    launch();
    // The refresh finishes off the main thread, so the test polls up to 100 times at 100 ms, about
    // 10 s in all.
    for (int i = 0; i < 100 && !served.equals(prefs.getString("applist", null)); i++) {
      Thread.sleep(100);
    }
    assertEquals(served, prefs.getString("applist", null));
  }

  @Test
  public void updaterTakesServedListOnlyWhenNewer() {
    files.put("/version", "2".getBytes());
    // Served version 2 beats the default of 0, so the served list and its version are saved before
    // the constructor returns.
    new AppListUpdater(context);
    assertEquals(served, prefs.getString("applist", null));
    assertEquals(2, prefs.getInt("applistVersion", 0));

    // On the second run the served version is still 2, which is not newer than the saved 2, so the
    // changed served list is ignored. The icon stored as "Served Two" by the first run is then
    // read with the server down.
    prefs.edit().putString("applist", "Kept)pkg.kept)none)kept list;").commit();
    files.put("/list", "Other)pkg.other)none)served list;".getBytes());
    new AppListUpdater(context);
    assertEquals("Kept)pkg.kept)none)kept list;", prefs.getString("applist", null));
    server.stop(0);
    assertNotNull(new ImageCache(context).loadBitmap(base + "/icon.png", "Served Two"));
  }

  @Test
  public void updaterFallsBackToBuiltInListWithoutUsableVersion() {
    // A version that is not a whole number, and later no server at all, both leave the built-in
    // list saved.
    files.put("/version", "two".getBytes());
    new AppListUpdater(context);
    assertTrue(prefs.getString("applist", "").startsWith("Moto Race 3D Speed)"));
    prefs.edit().clear().commit();
    server.stop(0);
    new AppListUpdater(context);
    assertTrue(prefs.getString("applist", "").startsWith("Moto Race 3D Speed)"));
  }

  @Test
  public void updaterKeepsSavedListWhenRequestsFail() {
    files.put("/version", "3".getBytes());
    files.remove("/list");
    // Version 3 is newer, but the list request gets a 404, so the saved list and version 2 stay;
    // with the server stopped they stay too.
    prefs.edit().putString("applist", served).putInt("applistVersion", 2).commit();
    new AppListUpdater(context);
    assertEquals(served, prefs.getString("applist", null));
    assertEquals(2, prefs.getInt("applistVersion", 0));
    server.stop(0);
    new AppListUpdater(context);
    assertEquals(served, prefs.getString("applist", null));
  }

  @Test
  public void updaterPrefersOnlineConfig() {
    files.put("/version", "2".getBytes());
    // "applist_item" names keys whose values, joined in order, form the list, and that list is
    // taken instead of the served one.
    context.getSharedPreferences("mobclick_online_config", Context.MODE_PRIVATE).edit()
        .putString("applist_item", "part1;part2").putString("part1", "Online)pkg.online)")
        .putString("part2", "none)from online config;").commit();
    new AppListUpdater(context);
    assertEquals("Online)pkg.online)none)from online config;", prefs.getString("applist", null));
  }
}
