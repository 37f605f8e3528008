package commend;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the store page of the app shown in one grid cell.
 */
final class ItemClickListener implements View.OnClickListener {
  private final AppListAdapter adapter;
  private final int position;

  ItemClickListener(AppListAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  public final void onClick(View view) {
    adapter.context.startActivity(new Intent(Intent.ACTION_VIEW,
        Uri.parse("market://details?id=" + adapter.packages[position])));
  }
}
