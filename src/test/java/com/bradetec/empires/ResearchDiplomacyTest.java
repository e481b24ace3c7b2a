/*
 * Drives the research and diplomacy screens end to end through the shared `host` from `GameTest`,
 * tapping views by id and reading adapters and map-event buttons to check game state. Each test
 * starts with `newGame`, reaches the screens through `openResearch` or `openDiplomacy`, ends
 * turns, and checks results both on screen and in `AppWorldMemory`. The overridden `endTurn` waits
 * until no dialog is shown, so the taps that follow reach the map. Technology rows are found by
 * their code through `codes` and `rowOf`, so the tests do not depend on the order of the list.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.ai.AI;
import com.bradetec.empires.app.MapEvent;
import com.bradetec.empires.app.activities.DiplomacyActivity;
import com.bradetec.empires.app.activities.ResearchActivity;
import com.bradetec.empires.app.dialogs.ComposeMessageDialog;
import com.bradetec.empires.app.dialogs.ListDialog;
import com.bradetec.empires.app.dialogs.TechnologyDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.process.orders.OrderKey;
import com.bradetec.empires.process.orders.OrderSendMessage;
import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.world.empire.DiplomaticIssue;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.Technology;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.settlement.BuildingData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ResearchDiplomacyTest extends GameTest {

	@Test
	public void primaryTechnologySetInTheDialogCompletesAndUnlocksItsBuildings() {
		newGame("Scholars", 3, false);
		// The capital cannot build Barracks at the start; the last assertion checks that finishing
		// the research adds it.
		assertFalse(buildList().contains("Barracks"));
		// An event button of type 1012 is present at the start and must be gone once a primary
		// research is set.
		assertNotNull("no research yet", eventButton(1012));

		openResearch();
		host.tapRow("android:list", rowOf("MO01"), null);
		assertTrue(host.dialog() instanceof TechnologyDialog);
		assertEquals("Military organisation", text("textHeader"));
		host.tap("btnSetToPrimary");
		host.tap("btnExit");
		// Once the dialog closes, the header inside `view1` names the chosen primary technology.
		assertEquals("Primary: Military organisation", ((TextView) host.view("view1").findViewById(R.id.textHeader)).getText().toString());
		host.tap("view1");
		// The last line of `text2` is read as the turn count, so text ending in "\n4" gives 4;
		// this number bounds the turn loop below.
		String[] values = text("text2").split("\n");
		int turns = Integer.parseInt(values[values.length - 1]);
		host.tap("btnExit");
		host.tap("btnExit");
		assertNull("the no-research button is gone", eventButton(1012));

		// Ends at most `turns` turns and stops as soon as an event button of type 1019 appears; if
		// it never appears, `indexOf` fails its null check.
		for (int t = 0; t < turns && eventButton(1019) == null; t++) endTurn();
		host.tapRow("layoutMapEvents", indexOf(eventButton(1019)), null);
		assertTrue(host.dialog() instanceof ListDialog);
		assertEquals("Military organisation", ((Technology) listItems("list").get(0)).getData().name);
		host.tap("btnExit");
		// Closing the completion list opens the research screen, which is why the filter can be
		// picked straight away.
		assertTrue("leaving the list opens research", host.top() instanceof ResearchActivity);
		pickFilter("Completed");
		assertEquals(List.of("MO01"), codes());
		host.tap("btnExit");
		assertTrue(buildList().containsAll(List.of("Barracks", "Training Ground")));
	}

	@Test
	public void filterShowsOnlyWhatItNames() {
		// The second argument is 0 here, while the other tests pass 3.
		newGame("Sorters", 0, false);
		openResearch();
		// On a fresh game the filter offers "Newly discovered"; after a turn with research under
		// way, that entry gives way to "In progress".
		assertEquals(List.of("All", "Researchable", "Completed", "Newly discovered"), listItems("spinner1"));
		pickFilter("Newly discovered");
		// The codes are compared as sets, so the check holds whatever order the adapter and
		// `GeneralMethods` return.
		assertEquals(new HashSet<>(codesOf(GeneralMethods.getResearchableTechs())), new HashSet<>(codes()));
		host.tapRow("android:list", rowOf("SO01"), null);
		// Making SO01 the secondary research is what makes it the only "In progress" entry after
		// the next turn.
		host.tap("btnSetToSecondary");
		host.tap("btnExit");
		host.tap("btnExit");
		endTurn();

		openResearch();
		assertEquals(List.of("All", "Researchable", "In progress", "Completed"), listItems("spinner1"));
		pickFilter("In progress");
		assertEquals(List.of("SO01"), codes());
		pickFilter("Completed");
		assertTrue(codes().isEmpty());
		pickFilter("Researchable");
		assertEquals(new HashSet<>(codesOf(GeneralMethods.getResearchableTechs())), new HashSet<>(codes()));
		assertFalse("a second-level tech waits for its prerequisite", codes().contains("RB01"));
	}

	@Test
	public void proposalToAKnownEmpireIsAnsweredAndBothAreArchived() {
		newGame("Envoys", 3, false);
		openDiplomacy();
		host.tap("btnOpenComposeMessage");
		assertTrue(host.dialog() instanceof TextDialog);
		// With no known empire, composing a message shows only an explanatory `TextDialog`.
		assertEquals("You have not met any empire you can send a message to.", text("text1"));
		host.tap("btnExit");
		host.tap("btnExit");

		// The empire is met as a sighting records it (MovementMethods).
		Empire computer = AppWorldMemory.world.getAiEmpires().get(0).getEmpire();
		AppWorldMemory.empire.getMemory().getMemoryEmpires().add(MemoryMethods.convertEmpire(computer));
		openDiplomacy();
		// The diplomacy list has one row per empire in the player's memory, so adding one entry
		// gives one row.
		assertEquals(1, host.<ViewGroup>view("android:list").getChildCount());
		host.tap("btnOpenComposeMessage");
		assertTrue(host.dialog() instanceof ComposeMessageDialog);
		// A newly known empire offers exactly one action, which `btnAccept` sends.
		assertEquals(List.of("Propose NAP"), listItems("spinner2"));
		host.tap("btnAccept");
		host.tap("btnExit");
		endTurn();

		openDiplomacy();
		host.tap("btnOpenComposeMessage");
		// While a proposal is pending, the dialog explains it and offers no action.
		assertTrue(text("text1").startsWith("You have proposed a NAP."));
		assertTrue(listItems("spinner2").isEmpty());
		host.tap("btnExit");
		host.tap("btnExit");
		endTurn();

		// The type 1007 event button opens a message list, and the newest message, the last item,
		// is taken as the computer's answer.
		host.tapRow("layoutMapEvents", indexOf(eventButton(1007)), null);
		Message answer = (Message) listItems("list").get(listItems("list").size() - 1);
		assertEquals(computer.getId(), answer.getFromId());
		assertTrue("accepted or rejected", answer.getType() == 1 || answer.getType() == 2);
		host.tap("btnExit");

		openDiplomacy();
		host.tap("btnOpenNewMessages");
		assertTrue(listItems("list").contains(answer));
		host.tap("btnExit");
		host.tap("btnOpenMessageArchive");
		assertEquals(computer.getId(), ((MemoryEmpire) listItems("list").get(0)).getId());
		// Opening the archived empire lists its messages; both type 3 and the answer's type must
		// be among them.
		host.tapRow("list", 0, null);
		Set<Integer> types = new HashSet<>();
		for (Object o : listItems("list")) types.add(((Message) o).getType());
		assertTrue(types.contains(3) && types.contains(answer.getType()));
		host.tap("btnExit");
		// Leaving the message list returns to the archive's empire list, which still has one
		// entry.
		assertEquals("back to the empires", 1, listItems("list").size());
	}

	@Test
	public void acceptedProposalMakesAPactThatCanOnlyBeBroken() {
		newGame("Friends", 3, false);
		AI ai = AppWorldMemory.world.getAiEmpires().get(0);
		// Waits up to 120 s for the AI's pass to finish, so its orders map is changed only between
		// passes.
		assertTrue(host.waitFor(ai::getOrdersComplete, 120000));
		// The computer empire proposes as its emperor's task does (TaskMethods.task_proposeNAP).
		int id = ai.getEmpire().getId();
		// The key uses the AI empire's id in both id positions; `computeIfAbsent` creates the
		// order list on first use.
		ai.getEmpire().getOrders().computeIfAbsent(new OrderKey(id, "Empire", id), k -> new ArrayList<>())
				.add(new OrderSendMessage(id, AppWorldMemory.empire.getId(), "", 3, 0));
		endTurn();
		// Our own proposal to it stands before its proposal in both lists.
		assertTrue(host.waitFor(ai::getOrdersComplete, 120000));
		DiplomaticIssue ours = new DiplomaticIssue(3, 1, 6, 1, AppWorldMemory.empire.getId(), id);
		AppWorldMemory.empire.getDiplomacy().getDiplomaticIssues().add(0, ours);
		ai.getEmpire().getDiplomacy().getDiplomaticIssues().add(0, ours);

		openDiplomacy();
		host.tap("btnOpenComposeMessage");
		// Once the AI's proposal is in the player's issues, the compose dialog shows it and offers
		// accept or reject.
		assertTrue(text("text1").startsWith(ai.getEmpire().getName() + " has proposed a NAP."));
		assertEquals(List.of("Accept NAP", "Reject NAP"), listItems("spinner2"));
		host.tap("btnAccept");
		host.tap("btnExit");
		endTurn();

		openDiplomacy();
		assertTrue(AppWorldMemory.empire.getDiplomacy().getNonAggressionPacts().contains(id));
		// The AI's pact list must hold exactly the player's id and nothing else.
		assertEquals(List.of(AppWorldMemory.empire.getId()), ai.getEmpire().getDiplomacy().getNonAggressionPacts());
		host.tap("btnOpenComposeMessage");
		// While a pact exists, breaking it is the only action offered.
		assertEquals(List.of("Break NAP"), listItems("spinner2"));
	}

	/**
	 * Row 2 of the game menu opens research; `openDiplomacy` below uses row 1 in the same way.
	 */
	private void openResearch() {
		host.tap("btnOpenGameMenu");
		host.tapRow("list", 2, null);
		assertTrue(host.top() instanceof ResearchActivity);
	}

	private void openDiplomacy() {
		host.tap("btnOpenGameMenu");
		host.tapRow("list", 1, null);
		assertTrue(host.top() instanceof DiplomacyActivity);
	}

	@Override
	protected void endTurn() {
		super.endTurn();
		// Waits up to 120 s for the turn's dialogs to close, so callers can tap the map at once.
		assertTrue(host.waitFor(() -> host.dialog() == null, 120000));
	}

	/** The names of the buildings the capital's build list offers. */
	private List<String> buildList() {
		// Goes through the settlement list (first row), the settlement, its third tab and the add
		// button; the three exits return to the map in the same order.
		host.tap("btnListSettlements");
		host.tapRow("list", 0, null);
		host.tap("btnOpenSettlement");
		host.tapRow("android:tabs", 2, null);
		host.tap("btnAdd");
		List<String> names = new ArrayList<>();
		for (Object o : listItems("list")) names.add(((BuildingData) o).name);
		host.tap("btnExit");
		host.tap("btnExit");
		host.tap("btnExit");
		return names;
	}

	private void pickFilter(String label) {
		// If the label is absent, `indexOf` gives -1 and that index is passed to `pick`.
		host.pick("spinner1", listItems("spinner1").indexOf(label));
	}

	private int rowOf(String code) {
		// Gives -1 when the code is not in the current list.
		return codes().indexOf(code);
	}

	private List<String> codes() {
		return codesOf(listItems("android:list"));
	}

	private static List<String> codesOf(List<?> techs) {
		List<String> codes = new ArrayList<>();
		for (Object o : techs) codes.add(((Technology) o).getData().code);
		return codes;
	}

	private List<Object> listItems(String name) {
		// Works for both `ListView` and spinners because both are `AdapterView`s; every item the
		// adapter reports is copied.
		Adapter adapter = host.<android.widget.AdapterView<?>>view(name).getAdapter();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) items.add(adapter.getItem(i));
		return items;
	}

	private View eventButton(int type) {
		ViewGroup events = host.view("layoutMapEvents");
		// Returns the first child whose `MapEvent` tag has the given type, or null if none has.
		for (int i = 0; i < events.getChildCount(); i++)
			if (((MapEvent) events.getChildAt(i).getTag()).getEventType() == type) return events.getChildAt(i);
		return null;
	}

	private int indexOf(View button) {
		// A missing event fails here rather than passing -1 to `tapRow`.
		assertNotNull(button);
		return host.<ViewGroup>view("layoutMapEvents").indexOfChild(button);
	}
}
