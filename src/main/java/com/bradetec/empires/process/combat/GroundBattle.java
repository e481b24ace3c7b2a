/*
 * Describes one land battle on a sector and level. The attacker faces every other nation present
 * at the location, and further empires join a side by friendship through addEmpire. runBattle
 * resolves the side ids to Empire objects, runs GroundCombat.combat and then makes the losing side
 * retreat. The retreat direction fixed at construction is passed to both steps. Equality compares
 * only sector and level, so the short constructor yields a lookup key.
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

public class GroundBattle
{
   private Sector sector;
   private int level;
   private int battleId;
   private Location location;
   private List<Integer> attackingSide;
   private List<Integer> defendingSide;
   private int retreatDirection;

   /**
    * Leaves the location and both side lists null, so only equals, getSector and getLevel are
    * usable on an instance built this way.
    */
   public GroundBattle(Sector sector, int level)
   {
      this.sector = sector;
      this.level = level;
   }

   public GroundBattle(Sector sector, int level, Location location, int attacker, int retreatDirection)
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

      for (int nationId: location.getPresentNations())
         if (nationId != attacker)
            defendingSide.add(nationId);

      this.retreatDirection = retreatDirection;
   }

   /**
    * Friendship with a defender is checked first, so an empire friendly to both sides joins the
    * defenders unless it is already an attacker. Returns true whenever the empire is friendly to
    * either side, duplicates included.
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
      GroundBattle compare = (GroundBattle)obj;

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
   
   public int getRetreatDirection()
   {
      return retreatDirection;
   }

   public Sector getSector()
   {
      return sector;
   }

   /**
    * A true result is handled as an attacker win and the defenders retreat; otherwise the
    * attackers do, both in the stored direction. The final combat argument is false here, whereas
    * AmphibiousBattle passes true.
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

      boolean battleResult = GroundCombat.combat(world, data, battleId, sector, level, location, attEmpires, defEmpires, retreatDirection, false);

      if (battleResult)
         MovementMethods.retreatArmies(world, battleResult, defEmpires, sector, level, retreatDirection);
      else
         MovementMethods.retreatArmies(world, battleResult, attEmpires, sector, level, retreatDirection);

      return battleResult;
   }

   @Override
   public String toString()
   {
      // Each id is followed by a comma and a space, so both lists end with a trailing separator.
      String result = String.format("<b>[BATTLE]</b>Id=%d;Sector=%s;level=%d;terrain=%s;retreatDirection=%d", battleId, sector, level, location.getData().type, retreatDirection);

      result += "<br><b>[BATTLE]</b>attackers=";

      for (int id: attackingSide)
         result += id + ", ";
      
      result += "<br><b>[BATTLE]</b>defenders=";

      for (int id: defendingSide)
         result += id + ", ";

      return result;
   }
}
