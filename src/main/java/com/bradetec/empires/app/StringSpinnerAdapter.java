/*
 * Adapts a list of strings for a spinner. The closed spinner shows the selected entry as a
 * single-line TextView in black text. Each drop-down row inflates list_string, puts the string in
 * text1 and paints the row background black. Item ids are simply positions.
 */
package com.bradetec.empires.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bradetec.empires.R;

import java.util.Arrays;
import java.util.List;

/**
 * Class for adapting string list for spinner usage.
 */
public class StringSpinnerAdapter extends BaseAdapter implements
	SpinnerAdapter {
	/**
	 * Context.
	 */
	private Context context;
	/**
	 * String list to adapt.
	 */
	private List<String> list;
	
	/**
	 * Constructor.
	 * @param context Context
	 * @param list string list to adapt
	 */
	public StringSpinnerAdapter(Context context,
                                List<String> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Constructor.
	 * @param context Context
	 * @param array string array to adapt
	 */
	public StringSpinnerAdapter(Context context,
                                String[] array) {
		// Arrays.asList wraps the array rather than copying it, so the adapter shows later writes
		// to the array, and the list cannot grow or shrink.
		this(context, Arrays.asList(array));
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public View getDropDownView(int position,
	                            View convertView,
	                            ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the row is detached and the spinner attaches it; convertView
		// is not used, and each call builds a new row.
		View view = mInflater.inflate(R.layout.list_string, null);
		
		((TextView) view.findViewById(R.id.text1)).setText(list.get(position));
		view.setBackgroundColor(context.getResources().getColor(R.color.black));
		
		return view;
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position is the id, so an id names a different string whenever the list order
		// changes.
		return position;
	}
	
	@Override
	public View getView(int position,
	                    View convertView,
	                    ViewGroup parent) {
		// Builds a new plain TextView on every call instead of inflating a layout.
		TextView view = new TextView(context);
		view.setSingleLine(true);
		view.setText(list.get(position));
		view.setTextColor(context.getResources().getColor(R.color.black));
		
		return view;
	}
	
}
