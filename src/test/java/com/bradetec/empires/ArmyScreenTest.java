/*
 * UI tests driven through the shared GameTest host. Each starts a new game, taps through screens
 * by view id name and compares the text shown with the live objects in AppWorldMemory. The first
 * test opens the starting settler army and its company dialog, then renames the army. The second
 * hires a commander, gives a company a generated mage and checks the leader screen's skill headers
 * and figures. headers and details read every row of a list through its adapter.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.app.activities.ArmyActivity;
import com.bradetec.empires.app.activities.LeaderActivity;
import com.bradetec.empires.app.dialogs.CompanyDataDialog;
import com.bradetec.empires.process.combat.GroundCombatMethods;
import com.bradetec.empires.world.empire.Leader;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Company;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ArmyScreenTest extends GameTest {

	@Test
	public void armyScreenShowsTheSelectedArmyAndRenamesIt() {
		newGame("Armyland", 3, false);
		// The starting settler army, chosen from the map's army list.
		host.tap("btnListArmies");
		AdapterView<?> armies = host.view("list");
		// Scans rows until an army with settlers turns up, relying on the new game having one in
		// the list.
		int row = 0;
		while (ArmyMethods.getTotalSettlers((Army) armies.getItemAtPosition(row)) == 0) row++;
		Army army = (Army) armies.getItemAtPosition(row);
		// Company 0 is taken to be the settler company that text6 and the data dialog are checked
		// against.
		Company settlers = army.getCompanies().get(0);
		host.tapRow("list", row, null);
		host.tap("btnOpenArmy");
		assertTrue(host.top() instanceof ArmyActivity);
		assertEquals(army.getName(), text("textHeader"));
		assertEquals(army.getMovePoints() + "/" + ArmyMethods.getMaxMovement(army), text("text1"));
		assertEquals("0", text("text5"));
		assertEquals(String.valueOf(settlers.getStrength()), text("text6"));

		// After row 1 is tapped, the third header is expected to be the settler company's type,
		// and row 2 opens that company's data dialog.
		host.tapRow("android:list", 1, null);
		assertEquals(settlers.getData().type, headers("android:list").get(2));
		host.tapRow("android:list", 2, null);
		assertTrue(host.dialog() instanceof CompanyDataDialog);
		assertEquals(settlers.getData().type, text("textHeader"));
		assertEquals(String.valueOf(settlers.getData().strength), text("text8"));
		host.tap("btnExit");

		host.tap("textHeader");
		host.type("editText1", "Pioneers");
		host.tap("btnAccept");
		assertEquals("Pioneers", text("textHeader"));
		assertEquals("Pioneers", army.getName());
	}

	@Test
	public void leaderScreenShowsSkillsWithTheirFiguresAndRenamesTheLeader() {
		newGame("Leaderland", 3, false);
		// A commander hired in the capital, whose palace lets it hire one.
		host.tap("btnListSettlements");
		host.tapRow("list", 0, null);
		host.tap("btnOpenSettlementMenu");
		host.tapRow("list", 1, null);
		host.tap("btnAccept");
		Army army = (Army) ((AdapterView<?>) host.view("list")).getItemAtPosition(0);
		host.tapRow("list", 0, null);
		// A mage steps forward in its company, as after a battle.
		Leader mage;
		// Retries generation until the type is Mage, since the generator may return another type.
		do {
			mage = GroundCombatMethods.generateLeader(AppWorldMemory.world, AppWorldMemory.data, AppWorldMemory.empire);
		} while (!mage.getData().type.equals("Mage"));
		army.getCompanies().get(0).setLeader(mage);
		empirePanel();
		host.tap("btnListArmies");
		// The row is the army's index in the empire's list, which assumes the screen lists armies
		// in that order.
		host.tapRow("list", AppWorldMemory.empire.getArmies().indexOf(army), null);
		host.tap("btnOpenArmy");
		host.tapRow("android:list", 0, null);
		assertEquals("Commander", headers("android:list").get(1));

		host.tapRow("android:list", 1, null);
		assertTrue(host.top() instanceof LeaderActivity);
		// Commander's skills in the order of the leader table, General then Rally.
		assertEquals("[General, Rally]", headers("android:list").toString());
		assertEquals("The army fights 10% better under this commander.", details("android:list").get(0));
		host.tap("textHeader");
		host.type("editText1", "Marshal Ney");
		host.tap("btnAccept");
		assertEquals("Marshal Ney", text("textHeader"));
		assertEquals("Marshal Ney", army.getLeaders().get(0).getName());
		host.tap("btnExit");

		host.tapRow("android:list", 2, null);
		// Mage skills appear in alphabetical order, not in the table's slot order of Berserk,
		// Fireball, Fog, Shield, Duel.
		assertEquals("[Berserk, Duel, Fireball, Fog, Shield]", headers("android:list").toString());
		List<String> spells = details("android:list");
		// The surrounding spaces keep " 1.0% " from matching inside a larger figure such as 11.0%;
		// the detail text is also the assertion message.
		assertTrue(spells.get(0), spells.get(0).contains(" 1.0% "));
		assertTrue(spells.get(2), spells.get(2).contains(" 50 damage "));
		assertTrue(spells.get(3), spells.get(3).contains(" 1.0% "));
		assertTrue(spells.get(4), spells.get(4).contains(" 10% "));
	}

	private List<String> headers(String list) {
		return rows(list, R.id.textHeader);
	}

	private List<String> details(String list) {
		return rows(list, R.id.textDetails);
	}

	/**
	 * Builds each row with getView(i, null, view) straight from the adapter, so every row is read
	 * whether or not it is on screen.
	 */
	private List<String> rows(String list, int id) {
		AdapterView<?> view = host.view(list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			texts.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(id)).getText().toString());
		return texts;
	}
}
