/*
 * Shows one technology in a dialog: its name, image, category and research point cost, then a
 * scrolling list of what it unlocks. When the technology can be researched now, the dialog also
 * lets the player make it the empire's primary or secondary research and shows an estimate of the
 * turns needed. The dialog reads and writes shared world state in MainActivity.AppWorldMemory.
 * getListObjects builds a mixed list of code strings, ability strings, squadrons, buildings and
 * follow-on technologies, and the inner ListAdapter turns each item into a row based on its
 * runtime type. A click on either research button updates EmpireResearch, refreshes the owning
 * ResearchActivity and adds entries to MapActivity.removeButtonTypes.
 */
package com.bradetec.empires.app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.R;
import com.bradetec.empires.app.activities.MapActivity;
import com.bradetec.empires.app.activities.ResearchActivity;
import com.bradetec.empires.app.methods.GeneralMethods;
import com.bradetec.empires.app.methods.ImageMethods;
import com.bradetec.empires.app.methods.ListMethods;
import com.bradetec.empires.world.WorldData;
import com.bradetec.empires.world.empire.EmpireResearch;
import com.bradetec.empires.world.empire.Technology;
import com.bradetec.empires.world.empire.TechnologyData;
import com.bradetec.empires.world.military.SquadronData;
import com.bradetec.empires.world.settlement.BuildingData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TechnologyDialog extends Dialog implements View.OnClickListener {
   /**
    * Marks ability entries in the unlock list so the adapter can tell them apart from raw
    * technology codes; getView strips it again before looking up the ability view.
    */
   private final String abilityPrefix = "ABILITY";
   private Context context;
   private Technology technology;
   /**
    * Static data for the technology, cached once in the constructor; onCreate, getListObjects and
    * the adapter all read its code, category and prerequisites.
    */
   private TechnologyData data;

   public TechnologyDialog(Context context, Technology technology) {
      super(context);
      this.context = context;
      this.technology = technology;
      data = technology.getData();
   }

   /**
    * Fills every view from the cached technology data. The adapter is attached last, so
    * getListObjects runs each time the dialog is created.
    */
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Android only accepts window features before content is added, so this call must stay ahead
      // of setContentView.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The dialog does not close on a tap outside it, which leaves the exit button or back as the
      // ways to close it.
      this.setCanceledOnTouchOutside(false);
      this.setContentView(R.layout.dialog_technology);

      TextView textHeader = (TextView) findViewById(R.id.textHeader);
      textHeader.setText(data.name);

      ((ImageView) findViewById(R.id.image1)).setImageBitmap(ImageMethods.getTechnologyBitmap(context, data));

      // Labels and values go into two parallel text views, one line each. Both strings must get
      // the same number of lines so each label stays beside its value.
      String text1 = "Category: \nRP Cost: ";
      // The RP cost shown is the technology's total research points, not what is left after this
      // turn's allocation.
      String text2 = String.format("%s\n%s", data.category, technology.getResearchPoints());

      // The primary and secondary buttons get listeners only for a technology that can be
      // researched now. Otherwise layout2 is hidden and neither button is wired.
      if (GeneralMethods.getResearchableTechs().contains(technology)) {
         findViewById(R.id.btnSetToPrimary).setOnClickListener(this);
         findViewById(R.id.btnSetToSecondary).setOnClickListener(this);

         // Both research slots may hold this same technology, so the two checks below are
         // independent and both flags can be true.
         EmpireResearch er = MainActivity.AppWorldMemory.empire.getResearch();

         boolean primary = false;
         boolean secondary = false;

         if (er.getPrimary() != null && er.getPrimary().equals(technology)) {
            primary = true;
         }
         if (er.getSecondary() != null && er.getSecondary().equals(technology)) {
            secondary = true;
         }

         // The share is the part of the empire's research that goes to this technology. It is 0.90
         // when the technology fills both slots, 0.70 when it is primary only, and
         // 0.30000000000000004 when it is secondary only.
         if (primary || secondary) {
            double rPPercentage = 1.0;

            if (primary && secondary) {
               findViewById(R.id.btnSetToPrimary).setSelected(true);
               findViewById(R.id.btnSetToSecondary).setSelected(true);

               rPPercentage = 0.90;
            } else if (primary) {
               findViewById(R.id.btnSetToPrimary).setSelected(true);

               rPPercentage = 0.70;
            } else if (secondary) {
               findViewById(R.id.btnSetToSecondary).setSelected(true);

               rPPercentage = 0.30000000000000004;
            }

            // First the share of this turn's research total is taken off, with the product cut to
            // an int. For example, a cost of 500, a total of 200 and a primary share give 500 -
            // 140 = 360 points left.
            int rp = technology.getResearchPoints() - (int) (GeneralMethods.getResearchTotal() * rPPercentage);
            int turns = 1;

            // Each pass spends one turn of generated research at the same share, so turns counts
            // the turns needed to reach zero. The count starts at 1, so a tech whose remaining RP
            // is already at or below zero shows 1 turn. If getResearchGenerated() is 0 or less
            // while rp is positive, the loop stops at once and the turns show as halted.
            while (rp > 0 && GeneralMethods.getResearchGenerated() > 0) {
               // The compound assignment cuts each result back to an int. Continuing the example
               // with 100 generated per turn: 360, 290, 220, 150, 80, 10 and then -60 points are
               // left, which ends with turns at 7.
               rp -= GeneralMethods.getResearchGenerated() * rPPercentage;

               turns++;
            }

            text1 += "\nTurns: ";
            // A positive remainder after the loop can only mean the generated research was not
            // positive, so the halted text replaces the count.
            text2 += "\n" + (rp > 0 ? getContext().getString(R.string.text_halted) : turns);
         }
      } else {
         // A technology that cannot be researched now still gets its category, cost and unlock
         // list. It gets no turns line and no research buttons.
         findViewById(R.id.layout2).setVisibility(View.GONE);
      }

      ((TextView) findViewById(R.id.text1)).setText(text1);
      ((TextView) findViewById(R.id.text2)).setText(text2);
      // The description must not be null. An empty description or the marker "NA" hides layout1
      // instead of showing an empty text box.
      if (!data.description.equals("") && !data.description.equals("NA")) {
         ((TextView) findViewById(R.id.text3)).setText(data.description);
         ((TextView) findViewById(R.id.text3)).setMovementMethod(new ScrollingMovementMethod());
         ((TextView) findViewById(R.id.text3)).setScrollbarFadingEnabled(false);
      } else {
         findViewById(R.id.layout1).setVisibility(View.GONE);
      }

      // The exit button is wired for every technology, so the dialog can always be closed from
      // inside.
      findViewById(R.id.btnExit).setOnClickListener(this);

      ((ListView) findViewById(R.id.list)).setAdapter(new ListAdapter(context, R.layout.list_generic_dialog, getListObjects()));
   }

   /**
    * Builds the unlock list in a fixed order: group code strings, movement types, ability strings,
    * squadrons, buildings and then follow-on technologies. One code can add several entries; for
    * example, AR01 adds its code as a combat buff and also the Archer ability.
    */
   private List<Object> getListObjects() {
      String code = data.code;
      List<Object> list = new ArrayList<Object>();

      // technology groups
      if (code.equals("CC01") || code.equals("CC02")) { // castles
         // The raw code is passed on, and the adapter turns CC01 and CC02 into the castle and
         // citadel project rows.
         list.add(code);
      }
      // Food technologies add their code unless the code starts with FI. The adapter only builds a
      // detailed row for codes with prefixes it knows.
      if (data.category.equals("Food") && !code.startsWith("FI")) { // shared food type
         list.add(code);
      }
      // Cavalry and Flying are added as plain words rather than codes. The adapter matches these
      // exact strings to build a movement row.
      if (code.equals("RI01")) { // cavalry is a shared movement type
         list.add("Cavalry");
      } else if (code.equals("BM02") || code.equals("BN02") || code.equals("GE02") || code.equals("PH02") ||
              code.equals("WI01") || code.equals("WY02")) { // flying is a shared movement type
         list.add("Flying");
      }
      // These prefixes must match the combat-buff prefix chain in getView exactly, or the added
      // code gets a row with no icon and empty text.
      if (code.startsWith("AM") || code.startsWith("AR") || code.startsWith("CD") || code.startsWith("MD") ||
              code.startsWith("MW") || code.startsWith("RI") || code.startsWith("SC") || code.startsWith("SP") ||
              code.startsWith("WE")) { // combat buffs
         list.add(code);
      }
      // Enchantment technologies add their code unless it starts with EA. The adapter has rows for
      // the KD, LS and SH prefixes.
      if (data.category.equals("Enchantment") && !code.startsWith("EA")) { // shared enchantment
         list.add(code);
      }

      // abilities
      if (code.equals("AH02")) { // hills
         // The ability checks form one else-if chain, so each code adds the abilities of at most
         // one branch. EN01 adds two and MD01 adds three.
         list.add(abilityPrefix + "Hills");
      } else if (code.equals("AM04")) { // heavy armour
         list.add(abilityPrefix + "Heavy armour");
      } else if (code.equals("AR01")) { // archer
         list.add(abilityPrefix + "Archer");
      } else if (code.equals("BT01")) { // beast handler
         list.add(abilityPrefix + "Beast handler");
      } else if (code.equals("EN01")) { // engineer, siege
         list.add(abilityPrefix + "Engineer");
         list.add(abilityPrefix + "Siege");
      } else if (code.equals("ET01")) { // elephant
         list.add(abilityPrefix + "Elephant");
      } else if (code.equals("FA02")) { // open
         list.add(abilityPrefix + "Open");
      } else if (code.equals("HU02")) { // forested
         list.add(abilityPrefix + "Forested");
      } else if (code.equals("MD01")) { // discipline, retarget, tactics
         list.add(abilityPrefix + "Discipline");
         list.add(abilityPrefix + "Retarget");
         list.add(abilityPrefix + "Tactics");
      } else if (code.equals("MD03") && MainActivity.AppWorldMemory.empire.getRace().race != 7) { // fearless
         list.add(abilityPrefix + "Fearless");
      } else if (code.equals("MM01")) { // moranth munitions
         list.add(abilityPrefix + "Moranth munitions");
      } else if (code.equals("MO01")) { // skirmisher
         list.add(abilityPrefix + "Skirmisher");
      } else if (code.equals("OW01")) { // ogre
         list.add(abilityPrefix + "Ogre");
      } else if (code.equals("RE02")) { // monk
         list.add(abilityPrefix + "Monk");
      } else if (code.equals("RI02")) { // saddle
         list.add(abilityPrefix + "Saddle");
      } else if (code.equals("RI03")) { // charge
         list.add(abilityPrefix + "Charge");
      } else if (code.equals("RW01") || code.equals("RW02") || code.equals("RW03")) { // windrunner
         list.add(abilityPrefix + "Windrunner");
      } else if (code.equals("SA01")) { // deer rider
         list.add(abilityPrefix + "Deer rider");
      } else if (code.equals("SB01")) { // marine
         list.add(abilityPrefix + "Marine");
      } else if (code.equals("SP01") && MainActivity.AppWorldMemory.empire.getRace().race != 2) { // pike
         list.add(abilityPrefix + "Pike");
      } else if (code.equals("ST01")) { // spider rider
         list.add(abilityPrefix + "Spider rider");
      } else if (code.equals("SW01")) { // sapper
         list.add(abilityPrefix + "Sapper");
      } else if (code.equals("SW02")) { // corridors
         list.add(abilityPrefix + "Corridors");
      }

      // squadrons
      for (SquadronData sData : MainActivity.AppWorldMemory.data.getSquadronData().values()) {
         // A squadron is listed when this code is one of its technologies. The break stops a
         // squadron that names the code twice from being added twice.
         for (String s : sData.technologies) {
            if (s.equals(code)) {
               list.add(sData);

               break;
            }
         }
      }

      // buildings
      for (BuildingData bData : MainActivity.AppWorldMemory.data.getBuildingData().values()) {
         // A building is listed when this code is one of its tech requirements. The adapter names
         // its other requirements in the row.
         for (String s : bData.techReqs) {
            if (s.equals(code)) {
               list.add(bData);

               break;
            }
         }
      }

      // technologies
      for (TechnologyData tData : MainActivity.AppWorldMemory.data.getTechnologyData().values()) {
         // A technology is skipped in three cases: it is an RI technology and the empire's race
         // value is 2; none of tech1 to tech3 is this code; or it belongs to a nonzero race other
         // than the empire's. Race 0 therefore counts as available to every race.
         if ((tData.code.startsWith("RI") && MainActivity.AppWorldMemory.empire.getRace().race == 2) ||
                 (!tData.tech1.equals(code) && !tData.tech2.equals(code) && !tData.tech3.equals(code)) ||
                 (tData.race != 0 && tData.race != MainActivity.AppWorldMemory.empire.getRace().race)) {
            continue;
         }

         list.add(tData);
      }

      return list;
   }

   /**
    * Handles the dialog's own buttons. The research buttons only have this listener when onCreate
    * found the technology researchable.
    */
   public void onClick(View v) {
      if (v.getId() == R.id.btnExit) {
         dismiss();
      } else if (v.getId() == R.id.btnSetToPrimary || v.getId() == R.id.btnSetToSecondary) {
         // Setting a slot replaces whatever technology was there before. Clicking both buttons
         // puts this technology in both slots.
         EmpireResearch er = MainActivity.AppWorldMemory.empire.getResearch();

         if (v.getId() == R.id.btnSetToPrimary) {
            er.setPrimary(technology);
         } else {
            er.setSecondary(technology);
         }

         // The technology is added to the empire's research list at most once, however many times
         // either button is clicked.
         if (!er.getTechnologies().contains(technology)) {
            er.getTechnologies().add(technology);
         }

         ((ResearchActivity) getOwnerActivity()).updateView();

         // Only the clicked button is marked as selected. The other button keeps whatever state
         // onCreate gave it until the dialog is rebuilt.
         if (!v.isSelected()) {
            v.setSelected(true);
         }

         // button types to remove from the map view
         MapActivity.removeButtonTypes.add(1019);
         // The ids are added on every click of either research button, whichever slot changed.
         MapActivity.removeButtonTypes.add(1012);
      }
   }

   /**
    * Builds one row per unlock entry. It chooses the layout by the entry's runtime type:
    * BuildingData, TechnologyData or String.
    */
   private class ListAdapter extends ArrayAdapter<Object> implements View.OnClickListener {
      private Context context;
      private List<Object> list;

      /**
       * The same list is given to ArrayAdapter and kept here, so getView reads items directly by
       * position.
       */
      public ListAdapter(Context context, int textViewResourceId, List<Object> list) {
         super(context, textViewResourceId, list);

         this.context = context;
         this.list = list;
      }

      public View getView(int position, View convertView, ViewGroup parent) {
         // Looked up for each row and used to turn prerequisite codes into technology names.
         Map<String, TechnologyData> technologyData = MainActivity.AppWorldMemory.data.getTechnologyData();
         Object o = list.get(position);

         if (o instanceof BuildingData) {
            BuildingData bData = (BuildingData) o;

            // The helper fills the header first, and the prefix is then put in front of the text
            // it wrote. Reversing the two steps would lose the building name.
            convertView = ListMethods.getBuildingDataView(context, convertView, 4, bData);
            TextView header = (TextView) convertView.findViewById(R.id.textHeader);
            header.setText("New building: " + header.getText());

            // The extra line appears only when the building has more than one requirement, because
            // the only requirement would be this technology itself.
            if (bData.techReqs.size() > 1) {
               String techReqs = "";

               for (String s : bData.techReqs) {
                  if (!s.equals(data.code) && technologyData.containsKey(s)) {
                     techReqs += String.format(", %s", technologyData.get(s).name);
                  }
               }
               // Every name was added with a leading comma and space, so removing the first one
               // gives a clean list. For example, ", Smithing, Mining" becomes "Smithing, Mining".
               techReqs = techReqs.replaceFirst(", ", "");

               TextView details = (TextView) convertView.findViewById(R.id.textDetails);
               details.setText(String.format("%s\nAlso requires: %s", details.getText(), techReqs));
            }
         } else if (o instanceof TechnologyData) {
            TechnologyData tData = (TechnologyData) o;

            // Follow-on technologies always get an "Also requires" line, unlike buildings.
            convertView = ListMethods.getTechnologyDataView(context, convertView, 4, tData);
            TextView header = (TextView) convertView.findViewById(R.id.textHeader);
            header.setText("New research: " + header.getText());

            String techReqs = "";

            // "NA" marks an empty prerequisite slot. This technology's own code is left out, and
            // so is any code missing from the data map.
            if (!tData.tech1.equals(data.code) && !tData.tech1.equals("NA") && technologyData.containsKey(tData.tech1)) {
               techReqs += String.format(", %s", technologyData.get(tData.tech1).name);
            }
            if (!tData.tech2.equals(data.code) && !tData.tech2.equals("NA") && technologyData.containsKey(tData.tech2)) {
               techReqs += String.format(", %s", technologyData.get(tData.tech2).name);
            }
            if (!tData.tech3.equals(data.code) && !tData.tech3.equals("NA") && technologyData.containsKey(tData.tech3)) {
               techReqs += String.format(", %s", technologyData.get(tData.tech3).name);
            }
            // When no other prerequisite is named, the row says "Nothing". That text has no
            // leading separator, so the replaceFirst below leaves it unchanged.
            if (techReqs.equals("")) {
               techReqs = "Nothing";
            }
            techReqs = techReqs.replaceFirst(", ", "");

            ((TextView) convertView.findViewById(R.id.textDetails)).setText(String.format("Also requires: %s", techReqs));
         } else if (o instanceof String) {
            String s = (String) o;

            // These are the two movement words added by getListObjects. Any other string is either
            // an ability or a raw technology code.
            if (s.equals("Cavalry") || s.equals("Flying")) {
               convertView = ListMethods.getMovementView(context, convertView, 4, s);
               TextView header = (TextView) convertView.findViewById(R.id.textHeader);
               header.setText("New movement type: " + header.getText());
            } else {
               if (s.startsWith(abilityPrefix)) {
                  // The prefix is removed so the ability view gets the plain ability name, such as
                  // "Archer".
                  s = s.substring(abilityPrefix.length());
                  convertView = ListMethods.getAbilityView(context, convertView, 4, s);
                  TextView header = (TextView) convertView.findViewById(R.id.textHeader);
                  header.setText("New ability: " + header.getText());

                  // Windrunner rows from RW02 and RW03 get an extra sentence. RW01 shows only the
                  // text from the ability view.
                  if (s.equals("Windrunner") && (data.code.equals("RW02") || data.code.equals("RW03"))) {
                     String newText = null;

                     if (data.code.equals("RW02")) {
                        newText = " Now available to cavalry.";
                     } else if (data.code.equals("RW03")) {
                        newText = " Now available to flying.";
                     }
                     TextView details = (TextView) convertView.findViewById(R.id.textDetails);
                     details.setText(String.format("%s%s", details.getText(), newText));
                  }
               } else {
                  // Raw code rows inflate a fresh layout instead of reusing convertView, and they
                  // set the icon, header and details themselves.
                  LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                  convertView = li.inflate(R.layout.list_generic_dialog, null);

                  // -1 means no icon was picked. A code that matches none of the prefixes below
                  // keeps the layout's default icon and gets empty header and details.
                  int bitmapId = -1;
                  int mapBitmapId = -1;
                  String header = "";
                  String details = "";

                  // CC01 and CC02 each get their own icon and text. Any other CC code keeps the -1
                  // icon and the empty text.
                  if (s.startsWith("CC")) {
                     if (s.equals("CC01")) {
                        bitmapId = 1010;
                        header = "New project: Build castle";
                        details = "Engineers can now upgrade watchtowers to castles.";
                     } else if (s.equals("CC02")) {
                        bitmapId = 1020;
                        header = "New project: Build citadel";
                        details = "Engineers can now upgrade castles to citadels.";
                     }
                  } else if (s.startsWith("RB")) {
                     // RB01 is described as a new project and every other RB code as an
                     // improvement. Only RB02 and RB03 set a level and a value; any other RB code
                     // prints -1 for both.
                     int level = -1;
                     int value = -1;

                     if (s.equals("RB01")) {
                        header += "New project: Build road";
                        level = 1;
                        value = 3;
                     } else {
                        header += "Improved project: Build road";

                        if (s.equals("RB02")) {
                           level = 2;
                           value = 4;
                        } else if (s.equals("RB03")) {
                           level = 3;
                           value = 5;
                        }
                     }
                     // All road codes share one icon, while the level and the MP value in the text
                     // change with the code.
                     bitmapId = 1620;
                     details = String.format("Engineers can now build level %d roads, decreasing movement cost in sectors with %d MP.", level, value);
                  } else if (s.startsWith("AH") || s.startsWith("FA") || s.startsWith("HU")) {
                     // Each terrain prefix lists its own group of terrains, and the icon comes
                     // from the map graphics cache rather than the image set.
                     String terrains = "";

                     if (s.startsWith("AH")) {
                        terrains = "Broken Cave, Broken Ground and Hills";
                     } else if (s.startsWith("FA")) {
                        terrains = "Open Cave, Oasis and Plains";
                     } else if (s.startsWith("HU")) {
                        terrains = "Forest and Forest Cave";
                     }

                     mapBitmapId = 5330;
                     header = "Improve terrain";
                     // The target level is the code's number plus one, so AH02 reads "improved to
                     // level 3". The two characters after the prefix must be digits, or parseInt
                     // throws NumberFormatException.
                     details = String.format("The following terrains can now be improved to level %d: %s.", Integer.parseInt(s.substring(2)) + 1, terrains);
                  } else if (s.startsWith("AM") || s.startsWith("AR") || s.startsWith("CD") || s.startsWith("MD") ||
                          s.startsWith("MW") || s.startsWith("RI") || s.startsWith("SC") || s.startsWith("SP") ||
                          s.startsWith("WE")) {
                     // Every combat buff shares one icon. Header and details depend only on the
                     // prefix and the level parsed from the code.
                     bitmapId = 1230;

                     // For example, AM03 parses to level 3. A level outside 1 to 9 leaves maxValue
                     // at 0 in the text.
                     int techLevel = Integer.parseInt(s.substring(2));
                     int maxValue = 0;
                     int maxValue2 = 0;

                     // The prefixes do not overlap, so at most one branch of this chain or of the
                     // following chain sets the header and details.
                     if (s.startsWith("AM")) {
                        if (techLevel == 1) {
                           maxValue = 5;
                        } else if (techLevel == 2) {
                           maxValue = 7;
                        } else if (techLevel == 3) {
                           maxValue = 9;
                        } else if (techLevel == 4) {
                           maxValue = 10;
                        } else if (techLevel == 5) {
                           maxValue = 12;
                        } else if (techLevel == 6) {
                           maxValue = 13;
                        } else if (techLevel == 7) {
                           maxValue = 15;
                        } else if (techLevel == 8) {
                           maxValue = 18;
                        } else if (techLevel == 9) {
                           maxValue = 20;
                        }

                        // AM levels set an absolute maximum; AM03, for example, reads "Increases
                        // max armour value to 9."
                        header = "Armour value";
                        details = String.format("Increases max armour value to %d.", maxValue);
                     } else if (s.startsWith("AR")) {
                        if (techLevel == 1) {
                           maxValue = 7;
                        } else if (techLevel == 2) {
                           maxValue = 8;
                        } else if (techLevel == 3) {
                           maxValue = 9;
                        } else if (techLevel == 4) {
                           maxValue = 10;
                        } else if (techLevel == 5) {
                           maxValue = 11;
                        } else if (techLevel == 6) {
                           maxValue = 12;
                        } else if (techLevel == 7) {
                           maxValue = 13;
                        } else if (techLevel == 8) {
                           maxValue = 14;
                        } else if (techLevel == 9) {
                           maxValue = 15;
                        }

                        header = "Ranged combat value";
                        details = String.format("Increases max ranged value to %d for companies.", maxValue);
                     } else if (s.startsWith("CD")) {
                        if (techLevel == 1) {
                           maxValue = 10;
                        } else if (techLevel == 2) {
                           maxValue = 11;
                        } else if (techLevel == 3) {
                           maxValue = 12;
                        } else if (techLevel == 4) {
                           maxValue = 13;
                        } else if (techLevel == 5) {
                           maxValue = 14;
                        } else if (techLevel == 6) {
                           maxValue = 16;
                        } else if (techLevel == 7) {
                           maxValue = 17;
                        } else if (techLevel == 8) {
                           maxValue = 18;
                        } else if (techLevel == 9) {
                           maxValue = 20;
                        }

                        header = "Close combat value";
                        // The unit group named in the text comes from entry 4 of WorldData.race.
                        details = String.format("Increases max defensive value to %d for %s.", maxValue, WorldData.race[4]);
                     } else if (s.startsWith("MD")) {
                        // MD gives relative increases, and %+d prints them with a sign, for
                        // example "+2".
                        if (techLevel == 1) {
                           maxValue = 2;
                           maxValue2 = 2;
                        } else if (techLevel == 2) {
                           maxValue = 2;
                           maxValue2 = 2;
                        } else if (techLevel == 3) {
                           maxValue = 2;
                           maxValue2 = 2;
                        }

                        header = "Close combat values";
                        details = String.format("Increases max offensive value with %+d and max defensive value with %+d.", maxValue, maxValue2);
                     }

                     // MW also gives a relative increase, printed with a sign, unlike the absolute
                     // maximums of AM.
                     if (s.startsWith("MW")) {
                        if (techLevel == 1) {
                           maxValue = 5;
                        } else if (techLevel == 2) {
                           maxValue = 5;
                        } else if (techLevel == 3) {
                           maxValue = 5;
                        }

                        header = "Armour value";
                        details = String.format("Increases max armour value with %+d.", maxValue);
                     } else if (s.startsWith("RI")) {
                        // RI sets the offensive and defensive maximums to the same value at each
                        // level; RI06, for example, gives 16 and 16.
                        if (techLevel == 1) {
                           maxValue = 10;
                           maxValue2 = 10;
                        } else if (techLevel == 2) {
                           maxValue = 11;
                           maxValue2 = 11;
                        } else if (techLevel == 3) {
                           maxValue = 12;
                           maxValue2 = 12;
                        } else if (techLevel == 4) {
                           maxValue = 13;
                           maxValue2 = 13;
                        } else if (techLevel == 5) {
                           maxValue = 14;
                           maxValue2 = 14;
                        } else if (techLevel == 6) {
                           maxValue = 16;
                           maxValue2 = 16;
                        } else if (techLevel == 7) {
                           maxValue = 17;
                           maxValue2 = 17;
                        } else if (techLevel == 8) {
                           maxValue = 18;
                           maxValue2 = 18;
                        } else if (techLevel == 9) {
                           maxValue = 20;
                           maxValue2 = 20;
                        }

                        // The RI text names cavalry as the units affected.
                        header = "Close combat values";
                        details = String.format("Increases max offensive value to %d and max defensive value to %d for cavalry.", maxValue, maxValue2);
                     } else if (s.startsWith("SC")) {
                        if (techLevel == 1) {
                           maxValue = 10;
                        } else if (techLevel == 2) {
                           maxValue = 11;
                        } else if (techLevel == 3) {
                           maxValue = 12;
                        } else if (techLevel == 4) {
                           maxValue = 13;
                        } else if (techLevel == 5) {
                           maxValue = 14;
                        } else if (techLevel == 6) {
                           maxValue = 16;
                        } else if (techLevel == 7) {
                           maxValue = 17;
                        } else if (techLevel == 8) {
                           maxValue = 18;
                        } else if (techLevel == 9) {
                           maxValue = 20;
                        }

                        header = "Close combat value";
                        details = String.format("Increases max offensive value to %d for %s.", maxValue, WorldData.race[4]);
                     } else if (s.startsWith("SP")) {
                        if (techLevel == 1) {
                           maxValue = 10;
                        } else if (techLevel == 2) {
                           maxValue = 11;
                        } else if (techLevel == 3) {
                           maxValue = 12;
                        } else if (techLevel == 4) {
                           maxValue = 13;
                        } else if (techLevel == 5) {
                           maxValue = 14;
                        } else if (techLevel == 6) {
                           maxValue = 16;
                        } else if (techLevel == 7) {
                           maxValue = 17;
                        } else if (techLevel == 8) {
                           maxValue = 18;
                        } else if (techLevel == 9) {
                           maxValue = 20;
                        }

                        header = "Close combat value";
                        details = String.format("Increases max defensive value to %d.", maxValue);
                     } else if (s.startsWith("WE")) {
                        if (techLevel == 1) {
                           maxValue = 10;
                        } else if (techLevel == 2) {
                           maxValue = 11;
                        } else if (techLevel == 3) {
                           maxValue = 12;
                        } else if (techLevel == 4) {
                           maxValue = 13;
                        } else if (techLevel == 5) {
                           maxValue = 14;
                        } else if (techLevel == 6) {
                           maxValue = 16;
                        } else if (techLevel == 7) {
                           maxValue = 17;
                        } else if (techLevel == 8) {
                           maxValue = 18;
                        } else if (techLevel == 9) {
                           maxValue = 20;
                        }

                        header = "Close combat value";
                        details = String.format("Increases max offensive value to %d.", maxValue);
                     }
                  } else if (s.startsWith("KD") || s.startsWith("LS") || s.startsWith("SH")) {
                     // The enchantment prefixes share the combat-buff icon but have their own
                     // header and bonus wording.
                     bitmapId = 1230;

                     String enchantment = "";

                     if (s.startsWith("KD")) {
                        header = "Close combat values";
                        enchantment = "offensive and defensive";
                     } else if (s.startsWith("LS")) {
                        header = "Ranged combat value";
                        enchantment = "ranged";
                     } else if (s.startsWith("SH")) {
                        header = "Armour value";
                        enchantment = "armour";
                     }
                     // The bonus is the code's number printed with a sign, so KD03 reads "+3".
                     details = String.format("Increases %s enchantment bonus to %+d.", enchantment, Integer.parseInt(s.substring(2)));
                  }

                  // An image-set icon takes priority over a map graphic, and no branch above sets
                  // both.
                  if (bitmapId != -1) {
                     ((ImageView) convertView.findViewById(R.id.icon1)).setImageBitmap(ImageMethods.getImage(context, bitmapId));
                  } else if (mapBitmapId != -1) {
                     ((ImageView) convertView.findViewById(R.id.icon1)).setImageBitmap(MainActivity.AppLayoutMemory.mapGraphics.get(mapBitmapId));
                  }

                  ((TextView) convertView.findViewById(R.id.textHeader)).setText(header);
                  ((TextView) convertView.findViewById(R.id.textDetails)).setText(details);
               }
            }
         }

         // Every row, of any type, gets the adapter as its click listener.
         convertView.setOnClickListener(this);

         return convertView;
      }

      /**
       * Row clicks come here; the body does nothing with them.
       */
      public void onClick(View v) {
      }
   }
}
