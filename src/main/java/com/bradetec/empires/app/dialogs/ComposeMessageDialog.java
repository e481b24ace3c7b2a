/*
 * Lets the player choose another active empire and a NAP message for it, then queues an
 * OrderSendMessage carrying the chosen type code. onCreate fills the first spinner with empire
 * ids, and each selection there calls onItemSelected, which rebuilds the message list in the
 * second spinner from current pacts and pending proposals and preselects any message already
 * queued for that empire. Accept turns the chosen label into a type code and replaces the order
 * under the player's own order key. All game state is read from and written to the shared
 * MainActivity.AppWorldMemory.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.IntegerSpinnerAdapter;
import com.bradetec.empires.app.StringSpinnerAdapter;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.TextMethods;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderMethods;
import com.bradetec.empires.process.orders.OrderSendMessage;
import com.bradetec.empires.world.empire.DiplomaticIssue;
import com.bradetec.empires.world.empire.EmpireDiplomacy;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryMethods;

import java.util.ArrayList;
import java.util.List;

public class ComposeMessageDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * These labels are both shown in the second spinner and compared in onClick to pick the type
     * code, so changing one label's text changes both.
     */
    private static final String TYPE_ACCEPT = "Accept NAP";
    private static final String TYPE_BREAK_NAP = "Break NAP";
    private static final String TYPE_PROPOSE_NAP = "Propose NAP";
    private static final String TYPE_REJECT = "Reject NAP";
    private Context context;

    public ComposeMessageDialog(Context context) {
        super(context);

        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_composemessage);

        ((TextView) findViewById(R.id.textHeader)).setText(R.string.dComposeMessage_header);

        findViewById(R.id.btnAccept).setOnClickListener(this);
        findViewById(R.id.btnExit).setOnClickListener(this);

        // Only remembered empires of type 1 whose live empire is still active are offered, and the
        // spinner items are their ids.
        List<Integer> list = new ArrayList<>();
        for (MemoryEmpire me : MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires())
            if (me.getType() == 1 && GeneralMethods.getEmpire(me.getId()).isActive())
                list.add(me.getId());
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        spinner.setAdapter(new IntegerSpinnerAdapter(context, 3, list));
        // Android reports the spinner's first selection once it is laid out, so onItemSelected
        // also runs for the initial empire and fills the second spinner.
        spinner.setOnItemSelectedListener(this);
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnExit) {
            dismiss();
        } else if (v.getId() == R.id.btnAccept) {
            String type = (String) ((Spinner) findViewById(R.id.spinner2)).getSelectedItem();
            // A null item means the message list is empty, which happens when the player's own
            // proposal is pending and no pact exists; nothing is sent and the dialog stays open.
            if (type != null) {
                // Codes used here are Accept 1, Reject 2, Propose 3, Break 4; an unmatched label
                // leaves 0.
                int typeInt = 0;
                if (type.equals(TYPE_ACCEPT))
                    typeInt = 1;
                else if (type.equals(TYPE_BREAK_NAP))
                    typeInt = 4;
                else if (type.equals(TYPE_PROPOSE_NAP))
                    typeInt = 3;
                else if (type.equals(TYPE_REJECT))
                    typeInt = 2;

                MemoryEmpire me = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem());
                OrderSendMessage order = new OrderSendMessage(MainActivity.AppWorldMemory.empire.getId(), me.getId(), "", typeInt, 0);
                // Both calls use the key of the player's empire paired with itself, so whatever
                // removeOrder matches for this order is cleared before the new one is queued.
                OrderMethods.removeOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.empire), order);
                OrderMethods.addOrder(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.empire), order, false);

                dismiss();
            }
        }
    }

    /**
     * Runs for every empire selection and rebuilds the message list from scratch, starting with
     * only Propose.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        MemoryEmpire me = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), (Integer) ((Spinner) findViewById(R.id.spinner1)).getSelectedItem());
        List<String> messageTypes = new ArrayList<>();
        messageTypes.add(TYPE_PROPOSE_NAP);
        EmpireDiplomacy diplomacy = MainActivity.AppWorldMemory.empire.getDiplomacy();
        // An existing pact with this empire swaps Propose for Break.
        if (diplomacy.hasNonAgressionPacts())
            if (diplomacy.getNonAggressionPacts().contains(me.getId())) {
                messageTypes.remove(TYPE_PROPOSE_NAP);
                messageTypes.add(TYPE_BREAK_NAP);
            }
        String text1 = "";
        // Only issues sent by or aimed at the selected empire count, and among them only those
        // with type 3 and issue 1, which the texts here treat as a NAP proposal.
        if (diplomacy.hasDiplomaticIssues())
            for (DiplomaticIssue issue : diplomacy.getDiplomaticIssues())
                if (issue.getSenderId() == me.getId() || issue.getTargetId() == me.getId()) {
                    if (issue.getType() == 3 && issue.getIssue() == 1) {
                        messageTypes.remove(TYPE_PROPOSE_NAP);
                        // When the player sent the proposal, no answer is offered, only the status
                        // text.
                        if (issue.getSenderId() == MainActivity.AppWorldMemory.empire.getId()) {
                            text1 = "You have proposed a NAP.";
                        } else if (issue.getTargetId() == MainActivity.AppWorldMemory.empire.getId()) {
                            messageTypes.add(TYPE_ACCEPT);
                            messageTypes.add(TYPE_REJECT);
                            text1 = String.format("%s has proposed a NAP.", me.getName());
                        }
                        // For example, an issue expiring on turn 12 while the world is on turn 10
                        // gives 2, and correctSpelling picks the word form for that count.
                        int turnsLeft = issue.getTurnExpires() - MainActivity.AppWorldMemory.world.getTurn();
                        text1 += String.format(" The proposal is active for %d more %s.", turnsLeft, TextMethods.correctSpelling(context, "turn", turnsLeft, false));
                        // A proposal to us is the one to answer, so the search stops there.
                        if (messageTypes.contains(TYPE_ACCEPT))
                            break;
                    }
                }
        // An empty status text hides the view instead of showing a blank line.
        if (!text1.equals("")) {
            TextView tv = (TextView) findViewById(R.id.text1);
            tv.setText(text1);
            tv.setVisibility(View.VISIBLE);
        } else
            findViewById(R.id.text1).setVisibility(View.GONE);

        Spinner spinner = (Spinner) findViewById(R.id.spinner2);
        // A new adapter resets the selection to the first type, so the queued-order check below
        // must come after it.
        spinner.setAdapter(new StringSpinnerAdapter(context, messageTypes));
        // The probe order is passed only to pick queued orders of the same type under the player's
        // key.
        List<Order> list = OrderMethods.getOrderTypeFromKey(OrderMethods.getOrderKey(MainActivity.AppWorldMemory.empire, MainActivity.AppWorldMemory.empire), new OrderSendMessage(-1, -1, null));
        if (!list.isEmpty()) {
            for (Order o : list) {
                OrderSendMessage order = (OrderSendMessage) o;
                // The first queued message to this empire decides the preselection, and every
                // branch returns after it, so later orders are not looked at.
                if (order.getToEmpireId() == me.getId()) {
                    int type = order.getType();
                    if (type == 1) {
                        spinner.setSelection(messageTypes.indexOf(TYPE_ACCEPT));
                        return;
                    }
                    if (type == 4) {
                        spinner.setSelection(messageTypes.indexOf(TYPE_BREAK_NAP));
                        return;
                    }
                    if (type == 3) {
                        spinner.setSelection(messageTypes.indexOf(TYPE_PROPOSE_NAP));
                        return;
                    }
                    if (type == 2)
                        spinner.setSelection(messageTypes.indexOf(TYPE_REJECT));
                    return;
                }
            }
        }
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
