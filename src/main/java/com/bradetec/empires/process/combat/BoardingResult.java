/*
 * Holds the outcome of one boarding attempt: whether it succeeded, a chance value, and the marine
 * counts of each side, all fixed at construction.
 */
package com.bradetec.empires.process.combat;

public class BoardingResult
{
   private boolean result;
   private double chance;
   
   private int attMarines;
   private int defMarines;
   
   public BoardingResult(boolean result, double chance, int attMarines, int defMarines)
   {
      this.result = result;
      this.chance = chance;
      
      this.attMarines = attMarines;
      this.defMarines = defMarines;
   }
   
   public int getAttMarines()
   {
      return attMarines;
   }

   public double getChance()
   {
      return chance;
   }

   public int getDefMarines()
   {
      return defMarines;
   }

   public boolean getResult()
   {
      return result;
   }
}
