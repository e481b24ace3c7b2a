/*
 * Describes one amphibious assault on a single sector and level. The full constructor puts the
 * attacker on one side and every other nation present at the location on the other. addEmpire lets
 * further empires join a side by friendship. runBattle resolves the side ids to Empire objects,
 * passes them to GroundCombat.combat and then moves the losers away. Two battles are equal when
 * sector and level match, so the short constructor builds a key for finding an existing battle in
 * a list.
 */
package com.bradetec.empires.process.combat;

import com.bradetec.empires.process.movement.MovementMethods;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.Sector;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AmphibiousBattle
{
   private Sector sector;
   private int level;
   private int battleId;
   private Location location;
   private List<Integer> attackingSide;
   private List<Integer> defendingSide;
   
   /**
    * Leaves the battle id at 0 and the location and both side lists null, so only equals,
    * getSector and getLevel work on an instance built this way.
    */
   public AmphibiousBattle(Sector sector, int level)
   {
      this.sector = sector;
      this.level = level;
   }
   
   public AmphibiousBattle(Sector sector, int level, Location location, int attacker)
   {
      Random random = new Random();
      // The int cast keeps only the low 32 bits of a random long, so the id may be negative.
      battleId = (int)random.nextLong();
      
      this.sector = sector;
      this.level = level;
      
      this.location = location;

      attackingSide = new ArrayList<Integer>();
      attackingSide.add(attacker);

      defendingSide = new ArrayList<Integer>();

      // Every nation at the location other than the attacker starts on the defending side,
      // whatever its relations with the attacker.
      for (int nationId: location.getPresentNations())
         if (nationId != attacker)
            defendingSide.add(nationId);
   }
   
   /**
    * Friendship with any defender is checked first, so an empire friendly to both sides joins the
    * defenders. Returns true whenever the empire is friendly to either side, even if it is already
    * listed, and false only when it is friendly to neither.
    */
   public boolean addEmpire(Empire empire)
   {
      boolean added = true;
      
      boolean attAllied = false;
      boolean defAllied = false;
      
      for (int defender: defendingSide)
         if (EmpireMethods.isFriend(empire, defender))
            defAllied = true;

      for (int attacker: attackingSide)
         if (EmpireMethods.isFriend(empire, attacker))
            attAllied = true;

      if (defAllied)
      {
         // An empire already among the attackers is not listed as a defender as well.
         if (!defendingSide.contains(empire.getId()) && !attackingSide.contains(empire.getId()))
            defendingSide.add(empire.getId());
      }
      else if (attAllied)
      {
         if (!attackingSide.contains(empire.getId()))
            attackingSide.add(empire.getId());
      }
      else
         added = false;

      return added;
   }
   
   @Override
   public boolean equals(Object obj)
   {
      AmphibiousBattle compare = (AmphibiousBattle)obj;
      
      return sector.equals(compare.getSector()) && level == compare.getLevel();
   }
   
   public List<Integer> getAttackingSide()
   {
      return attackingSide;
   }
   
   public int getBattleId()
   {
      return battleId;
   }
   
   public List<Integer> getDefendingSide()
   {
      return defendingSide;
   }
   
   public int getLevel()
   {
      return level;
   }
   
   public Location getLocation()
   {
      return location;
   }
   
   public Sector getSector()
   {
      return sector;
   }
   
   /**
    * A true result is handled as an attacker win: the defenders retreat by land with direction -1.
    * On false the attackers go back through retreatAmphibious.
    */
   public boolean runBattle(World world, Data data)
   {
      List<Empire> empires = world.getEmpires();
      
      List<Empire> attEmpires = new ArrayList<Empire>();
      List<Empire> defEmpires = new ArrayList<Empire>();
      
      for (int attacker: attackingSide)
         attEmpires.add(EmpireMethods.getEmpire(empires, attacker));

      for (int defender: defendingSide)
         defEmpires.add(EmpireMethods.getEmpire(empires, defender));

      boolean battleResult = GroundCombat.combat(world, data, battleId, sector, level, location, attEmpires, defEmpires, -1, true);

      if (battleResult)
         MovementMethods.retreatArmies(world, battleResult, defEmpires, sector, level, -1);
      else
         MovementMethods.retreatAmphibious(world, attEmpires, sector, level);
      
      return battleResult;
   }
   
   @Override
   public String toString()
   {
      String result = String.format("<b>[AMPHIBIOUSBATTLE]</b>Id=%d;Sector=%s;level=%d;terrain=%s", battleId, sector, level, location.getData().type);
      
      result += "<br><b>[AMPHIBIOUSBATTLE]</b>attackers=";
      
      for (int id: attackingSide)
         result += id + ", ";
      
      result += "<br><b>[AMPHIBIOUSBATTLE]</b>defenders=";
      
      for (int id: defendingSide)
         result += id + ", ";
      
      return result;
   }
}
