package commend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.GridView;

public class Commend extends Activity {

	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commend);
		gridView = findViewById(R.id.gridView);
		// Each grid cell is one recommended app, built from the stored list.
		gridView.setAdapter(new AppListAdapter(this));
		// Refreshes the stored list off the main thread; the grid shows it the next time it opens.
		final Context context = getApplicationContext();
		new Thread(() -> new AppListUpdater(context)).start();
	}
}
