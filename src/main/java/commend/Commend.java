package commend;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

public class Commend extends Activity {

	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commend);
		gridView = (GridView) findViewById(R.id.gridView);
		// Each grid cell is one recommended app, built from the stored list.
		gridView.setAdapter(new AppListAdapter(this));
	}
}
