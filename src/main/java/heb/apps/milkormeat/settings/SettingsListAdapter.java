/*
 * An ArrayAdapter that renders ListItem rows from R.layout.list_item, showing a checkbox only for
 * ListItemCheckBox rows. Each bound row's ViewHolder is recorded by position. When the last
 * position is bound, the whole holder list is handed to the onLoadListener, which must be set
 * before the list first draws that row. Rows are bound from the adapter's own copy of the items.
 */
package heb.apps.milkormeat.settings;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import heb.apps.milkormeat.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsListAdapter extends ArrayAdapter<ListItem>
{
	private Context context;
	/**
	 * Indexed by list position; slots for positions not yet bound stay null.
	 */
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	/**
	 * Copy taken in the constructor. getView reads rows from here, not from the base adapter's
	 * list.
	 */
	private List<ListItem> listItems = new ArrayList<ListItem>();
	private onLoadListener onLoadListener;
	
	public SettingsListAdapter(Context context, int textViewResourceId, ArrayList<ListItem> listItemList)
	{
		super(context, textViewResourceId, listItemList);
		this.context = context;
		this.listItems.addAll(listItemList);
	}
	
	public void setOnLoadListener(onLoadListener onLoadListener)
	{
		this.onLoadListener = onLoadListener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Log.v("ConvertView", String.valueOf(position));
		
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; a recycled view carries its
		// holder in its tag.
		if (convertView == null)
		{
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.list_item, null);
			
			holder = new ViewHolder();
			holder.mainText = (TextView) convertView.findViewById(R.id.main_text);
			holder.subText = (TextView) convertView.findViewById(R.id.sub_text);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		ListItem listItem = listItems.get(position);
		holder.mainText.setText(listItem.getMainText());
		holder.subText.setText(listItem.getSubText());

		// One holder per position: a row bound again replaces the holder at its position.
		while (holders.size() <= position)
			holders.add(null);
		// Example: the first binding of position 3 on an empty list adds four nulls, then puts the
		// holder at index 3.
		holders.set(position, holder);
		
		if (ListItemCheckBox.isThisClass(listItem))
		{
			holder.checkBox.setVisibility(View.VISIBLE);
			// setChecked here also fires any change listener already on the box when the state
			// differs.
			holder.checkBox.setChecked(((ListItemCheckBox) listItem).isSelected());
			// The tag carries the row's item so the activity's check listener can update it.
			holder.checkBox.setTag(listItem);

			holder.relativeLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The holder is read at click time, so a row bound again toggles its current
					// checkbox. The toggle then goes through the box's own change listener.
					holders.get(position).checkBox.setChecked(!holders.get(position).checkBox.isChecked());
				}
			});
		}
		else
		{
			// The box is only hidden: a recycled view may show a checkbox row again.
			holder.checkBox.setVisibility(View.GONE);
		}
		
		//Tell the activity all items of list was loaded
		if (position == listItems.size() - 1)
		{
			// Fires on every bind of the last position, not only the first. Earlier slots may
			// still be null if those rows were never bound.
			onLoadListener.onLoad(holders);
		}

		return convertView;
	}
	
	/**
	 * Caches one row's views so rebinding skips findViewById.
	 */
	public static class ViewHolder
	{
		public TextView mainText;
		public TextView subText;
		public CheckBox checkBox;
		public RelativeLayout relativeLayout;
		
		/**
		 * Disabling greys both texts with the disabled color and stops row clicks. Enabling
		 * restores the normal setting colors and clickability.
		 */
		public void setEnabled(boolean enabled)
		{
			Resources res = relativeLayout.getContext().getResources();
			if (ListItemCheckBox.isThisClass(this))
			{
				checkBox.setEnabled(enabled);
			}
			if (enabled)
			{
				relativeLayout.setEnabled(true);
				mainText.setTextColor(res.getColor(R.color.setting_main_text));
				subText.setTextColor(res.getColor(R.color.setting_sub_text));
			}
			else
			{
				mainText.setTextColor(res.getColor(R.color.setting_text_disable));
				subText.setTextColor(res.getColor(R.color.setting_text_disable));
				relativeLayout.setEnabled(false);
			}
		}
	}
	
	/**
	 * Receives the holders list itself, so later binds change what it holds.
	 */
	public interface onLoadListener
	{
		public void onLoad(List<ViewHolder> holders);
	}
}
