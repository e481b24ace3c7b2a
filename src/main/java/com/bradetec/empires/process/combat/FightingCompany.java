/*
 * Wraps a Company for the length of one battle, pairing it with its empire and army. Strength,
 * morale and experience changes are written straight to the wrapped Company or its leader. Kills,
 * losses, captured souls, experience gained and the elimination round are kept only here for later
 * reporting. The strength at construction is stored so that losses can be measured against it.
 */
package com.bradetec.empires.process.combat;

import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.Company;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FightingCompany
{
   private String performanceReport;
   private Empire empire;
   private Army army;
   private Company company;
   
   private int startStrength;
   private int id;
   private int attacking;
   private List<Integer> attackedBy;
   private boolean activeLeader;
   private String mageSpell;
   
   /**
    * Tallies keyed by the opposing FightingCompany. This class does not override equals or
    * hashCode, so each wrapper instance is a separate key.
    */
   private Map<FightingCompany, Integer> killData;
   private Map<FightingCompany, Integer> lostData;
   
   private int capturedSouls;
   private int experienceGained;
   /**
    * Round in which the company was eliminated; -1 until setEliminated is called.
    */
   private int eliminated;
   /**
    * -1 until setMoraleChange copies the company's current morale into it.
    */
   private int moraleChange;

   public FightingCompany(Empire empire, Army army, Company company, int id)
   {
      this.empire = empire;
      this.army = army;
      this.company = company;
      startStrength = company.getStrength();

      this.id = id;
      attacking = 0;
      attackedBy = new ArrayList<Integer>();
      activeLeader = false;
      mageSpell = "";
      
      killData = new HashMap<FightingCompany, Integer>();
      lostData = new HashMap<FightingCompany, Integer>();
      capturedSouls = 0;
      experienceGained = 0;
      eliminated = -1;
      moraleChange = -1;
   }

   public boolean getActiveLeader()
   {
      return activeLeader;
   }

   public Army getArmy()
   {
      return army;
   }

   public List<Integer> getAttackedBy()
   {
      return attackedBy;
   }

   public int getAttacking()
   {
      return attacking;
   }
   
   public int getCapturedSouls()
   {
      return capturedSouls;
   }

   public Company getCompany()
   {
      return company;
   }
   
   public int getEliminated()
   {
      return eliminated;
   }
   
   public Empire getEmpire()
   {
      return empire;
   }
      
   public int getExperienceGained()
   {
      return experienceGained;
   }
      
   public int getId()
   {
      return id;
   }

   public Map<FightingCompany, Integer> getKillData()
   {
      return killData;
   }

   public Map<FightingCompany, Integer> getLostData()
   {
      return lostData;
   }

   public String getMageSpell()
   {
      return mageSpell;
   }
   
   public int getMoraleChange()
   {
      return moraleChange;
   }

   public String getPerformanceReport()
   {
      return performanceReport;
   }
   
   public int getStartStrength()
   {
      return startStrength;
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
   
   public void setCapturedSouls(int value)
   {
      capturedSouls = value;
   }

   public void setEliminated(int round)
   {
      eliminated = round;
   }
   
   public void setKillData(Map<FightingCompany, Integer> value)
   {
      killData = value;
   }

   public void setLostData(Map<FightingCompany, Integer> value)
   {
      lostData = value;
   }
   
   public void setMoraleChange()
   {
      moraleChange = company.getMorale();
   }
   
   public void setMageSpell(String value)
   {
      mageSpell = value;
   }

   public void setPerformanceReport(String value)
   {
      performanceReport = value;
   }
   
   public void setStartStrength(int value)
   {
      startStrength = value;
   }
   
   public void addCapturedSouls(int value)
   {
      capturedSouls += value;
   }
   
   public void addExperienceGained(int value)
   {
      experienceGained += value;
   }
   
   /**
    * Accumulates per opponent: adding 3 and then 4 for the same company leaves 7.
    */
   public void addKillData(FightingCompany fc, int deaths) 
   {
      if(killData.containsKey(fc))
         killData.put(fc, killData.get(fc) + deaths);
      else
         killData.put(fc, deaths);
   }
   
   public void addLostData(FightingCompany fc, int deaths) 
   {
      if(lostData.containsKey(fc))
         lostData.put(fc, lostData.get(fc) + deaths);
      else
         lostData.put(fc, deaths);
   }

   public void addXP(int value)
   {
      company.setXP(company.getXP() + value);
   }

   public void addLeaderXP(int value)
   {
      company.getLeader().setXP(company.getLeader().getXP() + value);
   }

   /**
    * Steps morale from 0 to 1, and from 1 to 2 except for companies whose data race is 7. Returns
    * false when no step was taken, which covers any other morale value.
    */
   public boolean decreaseMorale()
   {
      boolean result = true;

      if (company.getMorale() == 0)
         company.setMorale(1);
      else if (company.getMorale() == 1 && EmpireMethods.getCompanyDataRace(company.getData()) != 7)
         company.setMorale(2);
      else
         result = false;
 
      return result;
   }
   
   /**
    * Converts damage to whole men by integer division by hitPoints, dropping the remainder, and
    * floors strength at 0. The local startStrength shadows the field, which stays unchanged. With
    * strength 20, hitPoints 5 and damage 23, 4 men are lost and 4 is returned; with strength 3 the
    * same damage returns 3.
    */
   public int decreaseStrength(int damage)
   {
      int startStrength = company.getStrength();
      
      company.setStrength(startStrength - (damage / company.getData().hitPoints));
      
      if (company.getStrength() < 0)
         company.setStrength(0);
      
      return startStrength - company.getStrength();
   }
   
   /**
    * Checks for null because setKillData may replace the map with null.
    */
   public boolean hasKillData()
   {
      return killData != null && !killData.isEmpty();
   }

   public boolean hasLostData()
   {
      return lostData != null && !lostData.isEmpty();
   }

   /**
    * Adds bonus divided by hitPoints with no upper cap and returns the men gained; for example,
    * bonus 12 at 5 hit points adds 2.
    */
   public int increaseStrength(int bonus, int hitPoints)
   {
      int startStrength = company.getStrength();
      
      company.setStrength(startStrength + (bonus / hitPoints));
      
      return company.getStrength() - startStrength;
   }
}
