/*
 * Binds a list of AppEntry rows to inflated row views for a list widget. Callers must assign items
 * before the list asks for its count, because getCount reads it directly. icons is optional and
 * keyed by package name. getView reuses recycled rows through a ViewHolder kept in the view tag,
 * and shows a placeholder drawable when no icon is mapped.
 */
package us.ab.zendavio.optimizator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public final class AppListAdapter extends BaseAdapter {
	List<AppEntry> items;
	Map<String, Drawable> icons;
	private LayoutInflater inflater;
	private Drawable placeholderIcon;
	

	public AppListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		placeholderIcon = context.getResources().getDrawable(R.drawable.ic_launcher_memory_booster);
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items is reordered.
		return position;
	}

	public final class ViewHolder {
		public final void setIcon(Drawable drawable) {
			if (drawable != null) {
				iconView.setImageDrawable(drawable);
			}
		}

		TextView titleView;
		ImageView iconView;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating only when no recycled view is given, and caching the child lookups in the tag,
		// avoids repeated findViewById calls while scrolling.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row, null);
			holder = new ViewHolder();
			holder.titleView = convertView.findViewById(R.id.apptitle);
			holder.iconView = convertView.findViewById(R.id.appicon);
			convertView.setTag(holder);
		} else {
			holder = ((ViewHolder) convertView.getTag());
		}
		AppEntry app = items.get(position);
		String title = app.title;
		holder.titleView.setText(title);

		// A recycled row still shows its previous image, so the placeholder must be set on every
		// miss; setIcon ignores null, and passing null would leave the old icon in place.
		if (icons != null && icons.get(app.packageName) != null) {
			holder.setIcon(icons.get(app.packageName));
		} else {
			holder.setIcon(placeholderIcon);
		}

		return convertView;
	}

}
