/*
 * Shows a list of integer ids in a spinner, turning each id into a label according to the type
 * fixed at construction (upgrade option, difficulty, empire, leader type, race or religion). The
 * closed spinner draws the chosen id as a single line of text in a new black TextView. The open
 * list builds each row with a ListMethods helper, or an inflated list_string layout for upgrade
 * options, on a black background. Both paths read ids through getItem, which indexes the stored
 * list, so every value must be valid for the lookup that its type uses.
 */
package com.bradetec.empires.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryMethods;

import java.util.List;

/**
 * Class for adapting integer list for spinner usage.
 */
public class IntegerSpinnerAdapter extends BaseAdapter implements
	SpinnerAdapter {
	/**
	 * Spinner for list of upgrade options.
	 */
	public static final int TYPE_COMBAT_DATA = 1;
	/**
	 * Spinner for list of difficulties.
	 */
	public static final int TYPE_DIFFICULTY = 2;
	/**
	 * Spinner for list of empires.
	 */
	public static final int TYPE_EMPIRE = 3;
	/**
	 * Spinner for list of leader types.
	 */
	public static final int TYPE_LEADER = 4;
	/**
	 * Spinner for list of races.
	 */
	public static final int TYPE_RACE = 5;
	/**
	 * Spinner for list of religions.
	 */
	public static final int TYPE_RELIGION = 6;
	/**
	 * Context.
	 */
	private Context context;
	/**
	 * Data type shown by the spinner.
	 */
	private int type;
	/**
	 * Integer list to adapt.
	 */
	private List<Integer> list;
	
	
	/**
	 * Constructor.
	 * @param context Context
	 * @param type type
	 * @param list integer list to adapt
	 */
	public IntegerSpinnerAdapter(Context context,
                                 int type,
                                 List<Integer> list) {
		super();
		this.context = context;
		this.type = type;
		// The list is kept by reference, so getCount and getItem always see the caller's current
		// contents.
		this.list = list;
	}
	
	/**
	 * {@inheritDoc}
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * {@inheritDoc}
	 * @see android.widget.SpinnerAdapter#getDropDownView(int, View, ViewGroup)
	 */
	@Override
	public View getDropDownView(int position,
	                            View convertView,
	                            ViewGroup parent) {
		View view = null;
		// For upgrade options the id is an index into AppData.UPGRADES, so only 0 to 3 are valid;
		// for example, 1 shows "Medium".
		if (type == TYPE_COMBAT_DATA) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = mInflater.inflate(R.layout.list_string, null);
			
			TextView text1 = (TextView) view.findViewById(R.id.text1);
			text1.setText(AppData.UPGRADES[(Integer) getItem(position)]);
		}
		else if (type == TYPE_DIFFICULTY) view = ListMethods.getDifficultyView(context, convertView, 4, (Integer) getItem(position));
		else if (type == TYPE_EMPIRE) {
			// Empire ids are looked up in the memory of MainActivity.AppWorldMemory.empire, so
			// that memory must be loaded before the spinner draws an empire row.
			MemoryEmpire memoryEmpire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(),
			                                                          (Integer) getItem(position));
			
			view = ListMethods.getEmpireView(context, convertView, 4, 1, memoryEmpire);
		}
		else if (type == TYPE_LEADER) view = ListMethods.getLeaderTypeView(context, convertView, 4, (Integer) getItem(position));
		else if (type == TYPE_RACE) view = ListMethods.getRaceView(context, convertView, 4, (Integer) getItem(position));
		else if (type == TYPE_RELIGION) view = ListMethods.getReligionView(context, convertView, 4, (Integer) getItem(position));
		
		// Each drop-down row is given a black background after it is built, whatever its type.
		view.setBackgroundColor(context.getResources().getColor(R.color.black));
		
		return view;
	}
	
	/**
	 * {@inheritDoc}
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * {@inheritDoc}
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The item id is the row position, not the stored integer, so callers that need the value
		// must use getItem.
		return position;
	}
	
	/**
	 * {@inheritDoc}
	 * @see android.widget.Adapter#getView(int, View, ViewGroup)
	 */
	@Override
	public View getView(int position,
	                    View convertView,
	                    ViewGroup parent) {
		String name = null;
		
		// These are the same lookups as in the drop-down, but here they produce only a name;
		// leader, race and religion ids index WorldData arrays directly.
		if (type == TYPE_COMBAT_DATA) name = AppData.UPGRADES[(Integer) getItem(position)];
		else if (type == TYPE_DIFFICULTY) name = TextMethods.getNameDifficulty(context, (Integer) getItem(position));
		else if (type == TYPE_EMPIRE) {
			MemoryEmpire memoryEmpire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(),
			                                                          (Integer) getItem(position));
			
			name = memoryEmpire.getName();
		}
		else if (type == TYPE_LEADER) name = WorldData.leaders[(Integer) getItem(position)];
		else if (type == TYPE_RACE) name = WorldData.race[(Integer) getItem(position)];
		else if (type == TYPE_RELIGION) name = WorldData.religions[(Integer) getItem(position)];
		
		// A new TextView is built on each call, and convertView is not reused; the text is black
		// and kept to one line.
		TextView view = new TextView(context);
		view.setSingleLine(true);
		view.setText(name);
		view.setTextColor(context.getResources().getColor(R.color.black));
		
		return view;
	}
	
}
