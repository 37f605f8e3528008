/*
 * Builds the rows of an app grid from a ';'-separated list stored in shared preferences, or from a
 * built-in list when nothing is stored. The constructor parses each entry into parallel name,
 * package and icon URL arrays. getView reads those arrays by position, loads each icon through an
 * ImageCache and attaches an ItemClickListener that receives this adapter and the position. Only
 * the first count slots are filled, and getCount reports count, so the grid never asks for an
 * unfilled slot.
 */
package commend;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class AppListAdapter extends BaseAdapter {
  private String[] names;
  Context context;
  String[] packages;
  private String[] imageUrls;
  private ImageCache imageCache;
  /**
   * Number of filled slots in the three arrays; skipped or filtered entries do not raise it, so it
   * can be less than the array length.
   */
  private int count = 0; 

  public AppListAdapter(Context context) {
    this.context = context;
    imageCache = new ImageCache(this.context);

	SharedPreferences prefs = this.context.getSharedPreferences(
			"29ad53e3814544399257123f04c223dd", Context.MODE_PRIVATE);
	// Entries are separated by ';', fields by ')': name)package)iconUrl)description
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

	// AppListUpdater writes this key, so the built-in list is used only before any update has been
	// stored.
	String list = prefs.getString("applist", def);
	String[] apps = list.split(";");
	int length = apps.length;
	if(length > 0){
		names = new String[length];
		packages = new String[length];
		imageUrls = new String[length];
		for(int i=0;i<length; i++){
			// The class [)] is used because a bare ')' is a regex metacharacter; a malformed entry
			// such as "x)y" gives two fields and is skipped.
			String[] fields = apps[i].split("[)]");
			if(fields.length < 3){
				continue;
			}
			String packagename = fields[1];
			// Entries with this package are left out; with the built-in list of ten entries count
			// ends at 9, and the last array slot stays null.
			if(!packagename.equals("com.adwhirl.toyTruckRacing3D")){
		    names[count] = fields[0];
		    packages[count] = packagename;
		    imageUrls[count] = fields[2];
		    count++;
			}
		}
	}
	
  }

  public final int getCount() {
    return count;
  }

  public final Object getItem(int position) {
    return null;
  }

  public final long getItemId(int position){
    return 0L;
  }

  public final View getView(int position, View convertView, ViewGroup parent){
    if (convertView == null) {
      convertView = LayoutInflater.from(this.context).inflate(R.layout.comment_item, parent, false);
    }
    ImageView image = convertView.findViewById(R.id.image);
    TextView text = convertView.findViewById(R.id.text);
    
    // position is always below count, because the grid asks only for positions below getCount.
    image.setImageBitmap(imageCache.loadBitmap(imageUrls[position], names[position]));
    text.setText(this.names[position]);
    // A new listener is attached on every bind, because a recycled view may still hold the
    // listener of another position.
    convertView.setOnClickListener(new ItemClickListener(this, position));
    return convertView;
  }
}
