/*
 * Edits one AiInfo entry while a game is being set up: its name, race, religion and bonus.
 * onCreate fills the fields from the entry, with the race list filtered by the type passed in.
 * Only Accept writes the values back and asks the CreateGameActivity owner to refresh its computer
 * list; Exit leaves the entry unchanged.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetec.empires.R;
import com.bradetec.empires.app.AiInfo;
import com.bradetec.empires.app.IntegerSpinnerAdapter;
import com.bradetec.empires.app.StringSpinnerAdapter;
import com.bradetec.empires.app.activities.CreateGameActivity;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.world.empire.Empire;

import java.util.List;

public class EditAiDialog extends Dialog implements View.OnClickListener {
    /**
     * These values choose which races getRaceList removes.
     */
    public static final int TYPE_ALL_RACES = 1;
    public static final int TYPE_NETHERWORLD_RACES = 2;
    public static final int TYPE_SURFACE_RACES = 3;
    private AiInfo ai;
    private Context context;
    private int type;

    public EditAiDialog(Context context, int type, AiInfo ai) {
        super(context);

        this.context = context;
        this.type = type;
        this.ai = ai;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_editai);

        ((TextView) findViewById(R.id.textHeader)).setText(R.string.dEditAi_header);

        findViewById(R.id.btnAccept).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);

        ((EditText) findViewById(R.id.editText1)).setText(ai.getName());
        Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
        List<Integer> races = getRaceList();
        spinner1.setAdapter(new IntegerSpinnerAdapter(context, 5, races));
        // A race not in the filtered list gives index -1, so the first race is selected instead.
        spinner1.setSelection(Math.max(0, races.indexOf(ai.getRace())));
        Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
        List<Integer> religions = GeneralMethods.getReligionList(context);
        // Entry 10 is put at the head of the religion list, so it is position 0.
        religions.add(0, 10);
        spinner2.setAdapter(new IntegerSpinnerAdapter(context, 6, religions));
        spinner2.setSelection(religions.indexOf(ai.getReligion()));
        Spinner spinner3 = (Spinner) findViewById(R.id.spinner3);
        spinner3.setAdapter(new StringSpinnerAdapter(context, Empire.BONUS_TYPES));
        // The bonus is kept as a position in Empire.BONUS_TYPES, which matches the
        // getSelectedItemPosition read in onClick.
        spinner3.setSelection(ai.getBonus());
    }

    /**
     * Adds race 9 at the head of the list, then removes 3 and 6 for the netherworld type or 4 and
     * 5 for the surface type, while the all-races type keeps everything.
     */
    private List<Integer> getRaceList() {
        List<Integer> races = GeneralMethods.getRaceList(context);
        races.add(0, 9);
        if (type == TYPE_NETHERWORLD_RACES) {
            // Integer.valueOf makes this List.remove(Object), which removes the value 3 rather
            // than the element at index 3.
            races.remove(Integer.valueOf(3));
            races.remove(Integer.valueOf(6));
        } else if (type == TYPE_SURFACE_RACES) {
            races.remove(Integer.valueOf(4));
            races.remove(Integer.valueOf(5));
        }
        return races;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnAccept) {
            ai.setName(((EditText) findViewById(R.id.editText1)).getText().toString());
            // Race and religion are stored as the ids held by the spinners, not as positions.
            ai.setRace((Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem());
            ai.setReligion((Integer) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem());
            ai.setBonus(((Spinner) findViewById(R.id.spinner3)).getSelectedItemPosition());

            ((CreateGameActivity) getOwnerActivity()).updateComputers();
        } else {
            v.getId();
        }
        // Both buttons end here, so the dialog always closes after a click.
        dismiss();
    }
}
