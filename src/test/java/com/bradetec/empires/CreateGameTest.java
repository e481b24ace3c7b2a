/*
 * Checks world creation: a game made through the screens, premium options that refuse to switch
 * on, the data asset loaded for the menu, and one map generator case called directly. The screen
 * tests go through GameTest's host and read the world from AppWorldMemory, while the forest test
 * builds its terrain grid by hand.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.ai.AI;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.mapgenerator.MapGeneratorMethods;
import com.bradetec.empires.world.mapgenerator.NodeTerrain;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class CreateGameTest extends GameTest {

	@Test
	public void gameMadeOnTheScreensOpensTheMapAtTurnOne() {
		newGame("Testland", 0, true);
		assertEquals("Turn 1", ((TextView) host.view("textHeader")).getText().toString());
		assertEquals("Testland", AppWorldMemory.empire.getName());
		assertEquals("Elf", WorldData.race[AppWorldMemory.empire.getRace().race]);
		// Three computer empires are in the world's AI list.
		assertEquals(3, AppWorldMemory.world.getAiEmpires().size());
		assertFalse(AppWorldMemory.empire.getSettlements().isEmpty());
		// The AI thread gives every computer empire its orders for the turn.
		assertTrue(host.waitFor(() -> AppWorldMemory.world.getAiEmpires().stream().allMatch(AI::getOrdersComplete), 120000));
	}

	@Test
	public void premiumOptionsStayLockedAndSayWhy() {
		menu();
		host.tap("btnOpenCreateGame");
		host.tapRow("android:tabs", 2, null);
		// Tapping the locked option opens an explaining dialog and leaves checkbox6 unticked.
		host.tap("layout6");
		assertTrue(host.dialog() instanceof TextDialog);
		host.tap("btnExit");
		assertFalse(((CheckBox) host.view("checkbox6")).isChecked());

		// The refused radio button also explains itself, and radiobutton2 stays chosen.
		host.tap("radiobutton3");
		assertTrue(host.dialog() instanceof TextDialog);
		host.tap("btnExit");
		assertTrue(((RadioButton) host.view("radiobutton2")).isChecked());
		assertFalse(((RadioButton) host.view("radiobutton3")).isChecked());

		host.tapRow("android:tabs", 3, null);
		// Two plus taps leave the count at 3, with a dialog for the refused step.
		host.tap("btnPlus1");
		host.tap("btnPlus1");
		assertTrue(host.dialog() instanceof TextDialog);
		host.tap("btnExit");
		assertEquals("3", ((TextView) host.view("text1")).getText().toString());
	}

	@Test
	public void dataAssetHoldsWhatWorldCreationNeeds() {
		menu();
		Data data = AppWorldMemory.data;
		assertNotNull(data);
		// Race indices 3 to 6 each need race data, empire names, settlement names and a Settler
		// company.
		for (int race = 3; race <= 6; race++) {
			String name = WorldData.race[race];
			assertNotNull(name, data.getRaceData().get(name));
			assertFalse(name, data.getEmpireNames().get(name).isEmpty());
			assertFalse(name, data.getSettlementNames().get(name).isEmpty());
			assertNotNull(name, data.getCompanyData().get(name + ",Settler"));
		}
		assertNotNull(data.getBuildingData().get(9000));
		assertFalse(data.getTerrainData().isEmpty());
		assertFalse(data.getTechnologyData().isEmpty());
		assertFalse(data.getPersonalities().isEmpty());
	}

	@Test
	public void aForestWithNoRoomToGrowEndsWithItsCentre() throws InterruptedException {
		// The only empty sector of this map is walled in by mountains.
		Map<Sector, NodeTerrain> tierMap = new HashMap<>();
		// Eight sectors of the 3x3 grid get terrain nodes; the centre (1, 1) is left empty.
		for (int x = 0; x <= 2; x++)
			for (int y = 0; y <= 2; y++)
				if (x != 1 || y != 1) tierMap.put(new Sector(x, y), new NodeTerrain(x, y, 90, 2));
		int[] forest = { -1 };
		// Runs the generator on a daemon thread joined for at most a minute, so a generator that
		// never returns leaves forest at -1 and fails the assertion instead of hanging the run.
		Thread generator = new Thread(() -> forest[0] = MapGeneratorMethods.generateForest(tierMap, 1, 1, 1, 1, 3).size());
		generator.setDaemon(true);
		generator.start();
		generator.join(60000);
		// The forest holds only its centre sector.
		assertEquals(1, forest[0]);
	}
}
