/*
 * Refreshes the stored app list and fills the icon cache with its icons, all inside the
 * constructor. The constructor first joins online config parameters from MobclickAgent. If they
 * are missing, it compares a server version with the stored one and downloads a new list only when
 * the server's is higher. Whatever list results, falling back to the stored list or the built-in
 * one, is saved under "applist", where AppListAdapter reads it. Each entry's icon is then loaded
 * through ImageCache. fetchConfig performs the HTTP GETs, and numericOrNull checks the version
 * text.
 */
package commend;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mobclick.android.MobclickAgent;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class AppListUpdater {
	private ImageCache cache;

	/**
	 * May run blocking HTTP requests, so it has to be constructed off the main thread; Android
	 * rejects network access on the main thread.
	 */
	public AppListUpdater(Context context) {
		String version = null;
		cache = new ImageCache(context);
		SharedPreferences prefs = context.getSharedPreferences(
				"29ad53e3814544399257123f04c223dd", Context.MODE_PRIVATE);

		String list = null;
		// The "applist_item" parameter names other parameters, ';'-separated, whose values are
		// joined in order; for example "k1;k2" gives value(k1) followed by value(k2).
		String itemKeys = MobclickAgent.getConfigParams(context, "applist_item");
		if (!TextUtils.isEmpty(itemKeys)) {
			list = "";
			String[] keys = itemKeys.split(";");
			for (int i = 0; i < keys.length; i++) {
				list += MobclickAgent.getConfigParams(context, keys[i]);
			}
		}
		// A joined result under 10 characters counts as no online list, which sends control to the
		// server path.
		if(TextUtils.isEmpty(list) || list.length()<10){
			list = null;
		}
		
		// No online config: fetch the list from the server if its version is newer than the stored one
		if (TextUtils.isEmpty(list)) {
			// Defaults to 1, so on first run only a server version of 2 or more triggers a
			// download.
			int storedVersion = prefs.getInt("applistVersion", 1);
			// A missing or non-numeric version skips the download and leaves list null, so the
			// stored list, or else the built-in list, is used.
			version = numericOrNull(fetchConfig(com.adwhirl.eventadapter.a.e));
			if(version!=null){
				// For example, stored 3 and server 4 downloads the list; server 3 keeps the stored
				// list, or the built-in one. parseInt cannot throw here because numericOrNull has
				// already accepted the text.
				if(Integer.parseInt(version)>storedVersion)
					list = fetchConfig(com.adwhirl.eventadapter.a.d);
				else{
					String def = "Moto Race 3D Speed)com.adwhirl.motorace3d)https://img.example/motorace.png)Amazing motorcycle racing game with 3D vision, variety of skills and different levels of difficulty, waiting for you to challenge.;"
							+"Toy Truck Racing 3D)com.adwhirl.toyTruckRacing3D)https://img.example/truck.png)Monster Truck with 3D vision, ten maps with different levels of difficulty, master the skills and pass it.;"
							+"Motocross Racing Games)com.adwhirl.motocrossraceII)https://img.example/motocross.png)A exciting game with different tarck, use you wisdom to finish it.;"
							+"Basketball Team Race)com.adwhirl.basketballteamracedd)https://img.example/bteam.png)A 3D vision game,a lots of skills like turbo,pass,steal konck, you should control your team and win the game.;"
							+"Zuma Marble Shoot)com.adwhirl.honeyShootBalldd)https://img.example/honey.png)A lovely Zuma game with interesting interface.;"
							+"Zuma Bird Shoot)com.adwhirl.birdszumadd)https://img.example/bird.png)Using the crazy birds as material, dismiss the eggs of birds before them went into the cat house.;"
							+"Classic India Zuma)com.adwhirl.classicIndiaZuma)https://img.example/india.png)The classic zuma game in the zuma world.;"
							+"AdamEve Puzzle)com.adwhirl.adamEve)https://img.example/adam.png)Adam and Eve are separated in the maze, there are lots of stuck,you should help them.;"
							+"Gold Miner Classic)com.adwhirl.goldmineraa)https://img.example/gold.png)Can no loner classic gold miner, get the much money with the given time.;"
							+"Jewels Marble Blast)com.adwhirl.jewels.marbleblast)https://img.example/jewels.png)Another classic Match-3 jewels blast game, feel the stimulation and speed.;";
					list = prefs.getString("applist", def);
				}
			}
			// A failed version or list request keeps the stored list, and a newer version is saved
			// only with its list, so the next run fetches it again.
			if (TextUtils.isEmpty(list) || list.length()<20) {
				version = null;
				list = prefs.getString("applist", null);
			}
		}
		
		// Anything shorter than 20 characters, including a failed download with no stored list, is
		// replaced by the built-in list.
		if (TextUtils.isEmpty(list) || list.length()<20) {
			list = "Moto Race 3D Speed)com.adwhirl.motorace3d)https://img.example/motorace.png)Amazing motorcycle racing game with 3D vision, variety of skills and different levels of difficulty, waiting for you to challenge.;"
					+"Toy Truck Racing 3D)com.adwhirl.toyTruckRacing3D)https://img.example/truck.png)Monster Truck with 3D vision, ten maps with different levels of difficulty, master the skills and pass it.;"
					+"Motocross Racing Games)com.adwhirl.motocrossraceII)https://img.example/motocross.png)A exciting game with different tarck, use you wisdom to finish it.;"
					+"Basketball Team Race)com.adwhirl.basketballteamracedd)https://img.example/bteam.png)A 3D vision game,a lots of skills like turbo,pass,steal konck, you should control your team and win the game.;"
					+"Zuma Marble Shoot)com.adwhirl.honeyShootBalldd)https://img.example/honey.png)A lovely Zuma game with interesting interface.;"
					+"Zuma Bird Shoot)com.adwhirl.birdszumadd)https://img.example/bird.png)Using the crazy birds as material, dismiss the eggs of birds before them went into the cat house.;"
					+"Classic India Zuma)com.adwhirl.classicIndiaZuma)https://img.example/india.png)The classic zuma game in the zuma world.;"
					+"AdamEve Puzzle)com.adwhirl.adamEve)https://img.example/adam.png)Adam and Eve are separated in the maze, there are lots of stuck,you should help them.;"
					+"Gold Miner Classic)com.adwhirl.goldmineraa)https://img.example/gold.png)Can no loner classic gold miner, get the much money with the given time.;"
					+"Jewels Marble Blast)com.adwhirl.jewels.marbleblast)https://img.example/jewels.png)Another classic Match-3 jewels blast game, feel the stimulation and speed.;";
		}
		// commit writes synchronously, so the list is stored before the icons below are loaded.
		SharedPreferences.Editor editor =  prefs.edit();
		// The version is saved whenever the server returned a number and its list was kept.
		if(!TextUtils.isEmpty(version)){
			editor.putInt("applistVersion", Integer.parseInt(version));
		}
		editor.putString("applist", list);
		editor.commit();
		// Parsed the same way as in AppListAdapter but without its package filter, so icons are
		// loaded for every entry that has at least three fields.
		String[] apps = list.split(";");
		int length = apps.length;
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				String[] fields = apps[i].split("[)]");
				if (fields.length < 3) {
					continue;
				}
				// Passes the same URL and name pair that AppListAdapter later passes for the
				// entry.
				cache.loadBitmap(fields[2], fields[0]);
			}
		}
	}

	/**
	 * Returns the input unchanged when it parses as an int, otherwise null; for example, "5" gives
	 * "5", while "5\n" or a number beyond the int range gives null, because parseInt does not trim
	 * or widen.
	 */
	private static String numericOrNull(String value) {
		if (value == null) {
			return null;
		}
		try {
			Integer.parseInt(value);
			return value;
		} catch (NumberFormatException e) {
			Log.e("AdWhirl SDK", "Caught NumberFormatException in fetchConfig()");
			return null;
		}
	}

	/**
	 * Returns the body decoded as UTF-8, or null on a protocol or I/O error, an HTTP status other
	 * than 200, or when there is no entity.
	 */
	private static String fetchConfig(String url) {
		// A new client is created on each call, and no state is kept between the version and list
		// requests.
		HttpClient httpClient = new DefaultHttpClient();

		String response = null;
		HttpGet httpGet = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();

			// The body is read only for status 200; any other status leaves the response null, the
			// same result as an I/O error.
			if (httpEntity != null && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				response = EntityUtils.toString(httpEntity, "UTF-8");
		} catch (ClientProtocolException e) {
			Log.e("AdWhirl SDK", "Caught ClientProtocolException in fetchConfig()");
		} catch (IOException e) {
			Log.e("AdWhirl SDK", "Caught IOException in fetchConfig()");
		}

		return response;
	}
}
