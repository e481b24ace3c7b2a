/*
 * UI tests of the barracks company designer. Designs are made in CreateCompanyDialog, previewed in
 * CompanyDataDialog, then checked as CompanyData in the empire's memory, in the list1 headers and
 * in a settlement's recruit list. Other cases cover refused names, upgrading from an existing
 * design, and the obsolete button, which flags a type in use but deletes an unused one once the
 * user confirms. openBarracks, design, type and headers are the steps each test chains together.
 */
package com.bradetec.empires;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.bradetec.empires.MainActivity.AppWorldMemory;
import com.bradetec.empires.app.dialogs.CompanyDataDialog;
import com.bradetec.empires.app.dialogs.ContinueDialog;
import com.bradetec.empires.app.dialogs.CreateCompanyDialog;
import com.bradetec.empires.app.dialogs.TextDialog;
import com.bradetec.empires.world.military.CompanyData;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BarracksTest extends GameTest {

	@Test
	public void designedCompanyJoinsTheEmpireTypesAndTheRecruitList() {
		newGame("Barrackland", 3, false);
		openBarracks();
		// Medium offence (spinner row 1) with high defence, the only choices changed.
		design("Guards", 1);
		assertTrue(host.dialog() instanceof CompanyDataDialog);
		assertEquals("Guards", text("textHeader"));
		// While the preview is open the design is not yet in the empire's memory.
		assertNull(type("Guards"));
		host.tap("btnAccept");
		assertNull(host.dialog());
		// No technology yet: offence and defence caps of 4 at a combat factor of 0.7.
		CompanyData guards = type("Guards");
		assertEquals(2, guards.offensive);
		assertEquals(3, guards.defensive);
		assertEquals(1, guards.zone);
		// The build cost is three times the wages, 3 × 1675 = 5025, the same ratio as the Militia
		// row in the scenario table (1600 and 4800).
		assertEquals(1675, guards.wages);
		assertEquals(5025, guards.buildCost);
		assertEquals(217, guards.buildTime);
		host.tapRow("list1", 0, null);
		assertTrue(headers("list1").contains("Guards"));
		host.tap("btnExit");

		host.tap("btnListSettlements");
		host.tapRow("list", 0, null);
		host.tap("btnOpenSettlement");
		// Tab 3 of the settlement screen holds the recruit list, opened with btnAdd.
		host.tapRow("android:tabs", 3, null);
		host.tap("btnAdd");
		// Recruiting Guards here puts the type in use, which decides how the obsolete button
		// behaves below.
		int row = headers("list").indexOf("Guards");
		assertTrue(row >= 0);
		host.tapRow("list", row, null);
		host.tap("btnExit");

		// A type in use is marked obsolete, not offered for deletion, and hides from the list.
		openBarracks();
		host.tapRow("list1", 0, null);
		host.tapRow("list1", headers("list1").indexOf("Guards"), null);
		host.tap("btnObsolete");
		assertTrue(host.dialog() instanceof CompanyDataDialog);
		// Because Guards is in use, the dialog stays open with the button shown as selected rather
		// than offering deletion.
		assertTrue(host.view("btnObsolete").isSelected());
		assertTrue(guards.obsolete);
		host.tap("btnExit");
		assertFalse(headers("list1").contains("Guards"));
	}

	@Test
	public void emptyAndTakenNamesAreRefusedAndUpgradeStartsFromTheDesign() {
		newGame("Namesland", 3, false);
		openBarracks();
		// Count taken first, so the refused attempts can be shown to add no type.
		int types = AppWorldMemory.empire.getMemory().getCompanyData().size();
		// An empty name is refused with a TextDialog before any preview appears.
		design("", 0);
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals(host.app.getString(R.string.dText_error_textNoName), text("text1"));
		host.tap("btnExit");
		// Militia is one of the starting types from the scenario table, so the name is already
		// taken.
		host.type("editText1", "Militia");
		host.tap("btnAccept");
		assertTrue(host.dialog() instanceof TextDialog);
		assertEquals(host.app.getString(R.string.dText_error_textCompanyNameTaken), text("text1"));
		host.tap("btnExit");
		// Once the error closes, the designer is still open for another try.
		assertTrue(host.dialog() instanceof CreateCompanyDialog);
		host.tap("btnExit");
		assertEquals(types, AppWorldMemory.empire.getMemory().getCompanyData().size());

		design("Guards", 1);
		host.tap("btnAccept");
		host.tapRow("list1", 0, null);
		host.tapRow("list1", headers("list1").indexOf("Guards"), null);
		// Upgrade opens the designer filled from the design; accepting it unchanged hits the
		// name-taken error because Guards already exists.
		host.tap("btnUpgrade");
		assertTrue(host.dialog() instanceof CreateCompanyDialog);
		assertEquals("Guards", text("editText1"));
		// The spinners hold Integer items; spinner4 shows offence row 1, chosen by design above.
		assertEquals(1, ((Spinner) host.view("spinner4")).getSelectedItem());
		assertEquals(0, ((Spinner) host.view("spinner5")).getSelectedItem());
		host.tap("btnAccept");
		assertEquals(host.app.getString(R.string.dText_error_textCompanyNameTaken), text("text1"));
	}

	@Test
	public void obsoleteTypesHideAndAnUnusedTypeIsDeleted() {
		newGame("Obsoland", 3, false);
		openBarracks();
		// With checkbox1 checked, obsolete types are missing from list1; the tap on layout1 below
		// brings them back.
		assertTrue(((CheckBox) host.view("checkbox1")).isChecked());
		host.tapRow("list1", 0, null);
		host.tapRow("list1", headers("list1").indexOf("Militia"), null);
		host.tap("btnObsolete");
		assertTrue(type("Militia").obsolete);
		host.tap("btnExit");
		assertFalse(headers("list1").contains("Militia"));
		host.tap("layout1");
		assertTrue(headers("list1").contains("Militia"));

		// This Guards design is never recruited, so obsolete asks through a ContinueDialog:
		// cancelling keeps the type, accepting deletes it.
		design("Guards", 0);
		host.tap("btnAccept");
		host.tapRow("list1", headers("list1").indexOf("Guards"), null);
		host.tap("btnObsolete");
		assertTrue(host.dialog() instanceof ContinueDialog);
		host.tap("btnExit");
		assertFalse(type("Guards").obsolete);
		host.tap("btnObsolete");
		host.tap("btnAccept");
		assertNull(host.dialog());
		assertNull(type("Guards"));
		assertFalse(headers("list1").contains("Guards"));
	}

	/**
	 * Game menu row 0 of the empire panel is the barracks screen.
	 */
	private void openBarracks() {
		empirePanel();
		host.tap("btnOpenGameMenu");
		host.tapRow("list", 0, null);
	}

	/** Opens the designer, names the design, picks the offence row and accepts. */
	private void design(String name, int offenceRow) {
		host.tap("btnOpenCreateCompany");
		host.type("editText1", name);
		host.pick("spinner4", offenceRow);
		host.tap("btnAccept");
	}

	/**
	 * Linear search by type name; null when absent, which the tests use to show a design not yet
	 * saved or already deleted.
	 */
	private CompanyData type(String name) {
		for (CompanyData data : AppWorldMemory.empire.getMemory().getCompanyData())
			if (data.type.equals(name)) return data;
		return null;
	}

	private List<String> headers(String list) {
		// Builds every row's view straight from the adapter, so rows off screen are read too.
		AdapterView<?> view = host.view(list);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			texts.add(((TextView) view.getAdapter().getView(i, null, view).findViewById(R.id.textHeader)).getText().toString());
		return texts;
	}
}
