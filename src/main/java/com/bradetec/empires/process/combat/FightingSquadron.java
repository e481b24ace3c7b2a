/*
 * Wraps a Squadron with its empire and fleet for one naval battle, tracking its target, its
 * attackers, leader activity and spell. Formation, structure, ship and experience changes are
 * written straight to the wrapped Squadron or its leader.
 */
package com.bradetec.empires.process.combat;

import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.Squadron;

import java.util.ArrayList;
import java.util.List;

public class FightingSquadron
{
   private Empire empire;
   private Fleet fleet;
   private Squadron squadron;
   
   private int id;
   private int attacking;
   private List<Integer> attackedBy;
   private boolean activeLeader;
   private String mageSpell;

   public FightingSquadron(Empire empire, Fleet fleet, Squadron squadron, int id)
   {
      this.empire = empire;
      this.fleet = fleet;
      this.squadron = squadron;

      this.id = id;
      attacking = 0;
      attackedBy = new ArrayList<Integer>();
      activeLeader = false;
      mageSpell = "";
   }

   public boolean getActiveLeader()
   {
      return activeLeader;
   }

   public List<Integer> getAttackedBy()
   {
      return attackedBy;
   }

   public int getAttacking()
   {
      return attacking;
   }

   public Squadron getSquadron()
   {
      return squadron;
   }

   public Empire getEmpire()
   {
      return empire;
   }

   public Fleet getFleet()
   {
      return fleet;
   }
      
   public int getId()
   {
      return id;
   }

   public String getMageSpell()
   {
      return mageSpell;
   }

   public void setActiveLeader(boolean value)
   {
      activeLeader = value;
   }

   public void setAttackedBy(List<Integer> value)
   {
      attackedBy = value;
   }

   public void setAttacking(int value)
   {
      attacking = value;
   }

   public void setMageSpell(String value)
   {
      mageSpell = value;
   }

   public void addXP(int value)
   {
      squadron.setXP(squadron.getXP() + value);
   }

   public void addLeaderXP(int value)
   {
      squadron.getLeader().setXP(squadron.getLeader().getXP() + value);
   }

   /**
    * Worsens formation one step, from 0 to 1 or from 1 to 2; returns false for any other starting
    * value.
    */
   public boolean decreaseFormation()
   {
      boolean result = true;

      if (squadron.getFormation() == 0)
         squadron.setFormation(1);
      else if (squadron.getFormation() == 1)
         squadron.setFormation(2);
      else
         result = false;
 
      return result;
   }
   
   /**
    * Applies damage one structure point at a time. Each time structure reaches 0 a ship is lost
    * and structure resets to the full structureValue, and the loop stops early once no ships
    * remain. With 3 ships, structure 2, structureValue 5 and damage 8, two ships are lost, leaving
    * 1 ship at structure 4, and 2 is returned.
    */
   public int decreaseStructure(int damage)
   {
      int eliminatedShips = 0;

      while (damage > 0)   
      {
         squadron.setStructure(squadron.getStructure() - 1);
         
         if (squadron.getStructure() <= 0)
         {
            squadron.setShips(squadron.getShips() - 1);
            eliminatedShips++;
            
            squadron.setStructure(squadron.getData().structureValue);
         }

         if (squadron.getShips() == 0)
            damage = 0;
         else
            damage--;
      }

      return eliminatedShips;
   }
   
   /**
    * Removes one ship without touching the remaining structure points.
    */
   public void decreaseShip()
   {
      squadron.setShips(squadron.getShips() - 1);
   }
}
