/*
 * Builds a CompanyData record for a newly designed company by turning the player's choices into
 * numbers: the unit type, the High/Medium/Poor/None grades for offence, defence, ranged and
 * armour, and the ability list. The single static method first sets per-stat ceilings from the
 * empire's researched technologies, checked through EmpireMethods.findTechnology. It then scales
 * those ceilings by the grades and by a combat factor that technologies can raise. Movement,
 * initiative, sight and hit points come from the unit type, the abilities and the race number, and
 * are then clamped. Wages, build time and build cost are priced from the resulting stats, and the
 * world supplies the new company's id.
 */
package com.bradetec.empires.world.military;

import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;

import java.util.List;

/**
 * Holds only the factory method and keeps no fields, so calls share nothing beyond the World and
 * Empire passed in.
 */
public class CreateCompanyData {

    /**
     * Every String argument and abilities must be non-null, because each is used as the receiver
     * of equals or contains. Grade strings are matched exactly and case-sensitively, so an
     * unrecognised grade or unit type falls through every branch and leaves that stat at its
     * default. race is compared only against the numbers 2, 3, 7 and 8, while hit points and
     * attacks come from empire.getRace() instead.
     */
    public static CompanyData createCompanyData(World world, Empire empire, int race, String companyName, String unitType,
                                                String offence, String defence, String ranged, String armour, String zone,
                                                List<String> abilities, String description) {
        // Multiplier for the offence and defence ceilings; it starts at 0.7, and each of SO01,
        // SO02 and SO03 adds 0.1 further down.
        double combatFactor = 0.7;
        // Ceilings for an empire with none of the listed technologies: offence and defence start
        // at 4, ranged and armour at 0. The unit-type blocks below only replace these values when
        // a matching technology is found.
        int maxOValue = 4;
        int maxDValue = 4;
        int maxRValue = 0;
        int maxAValue = 0;

        // Unliving footmen are tested first, so they take offence and defence from the SC and CD
        // chains instead of WE and SP. This branch sets no ranged or armour ceiling, so both stay
        // 0 unless the race or MW bonuses add to them.
        if (unitType.equals("Footmen") && abilities.contains("Unliving")) {
            // Each chain checks the highest tier first, so the best owned tier wins whatever lower
            // tiers are also owned; an empire with SC03 and SC07 gets 17. MO01 is a fallback worth
            // 7, and with none of these technologies the base 4 remains.
            if (EmpireMethods.findTechnology(empire, "SC09")) {
                maxOValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "SC08")) {
                maxOValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "SC07")) {
                maxOValue = 17;
            } else if (EmpireMethods.findTechnology(empire, "SC06")) {
                maxOValue = 16;
            } else if (EmpireMethods.findTechnology(empire, "SC05")) {
                maxOValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "SC04")) {
                maxOValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "SC03")) {
                maxOValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "SC02")) {
                maxOValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "SC01")) {
                maxOValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "MO01")) {
                maxOValue = 7;
            }

            if (EmpireMethods.findTechnology(empire, "CD09")) {
                maxDValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "CD08")) {
                maxDValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "CD07")) {
                maxDValue = 17;
            } else if (EmpireMethods.findTechnology(empire, "CD06")) {
                maxDValue = 16;
            } else if (EmpireMethods.findTechnology(empire, "CD05")) {
                maxDValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "CD04")) {
                maxDValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "CD03")) {
                maxDValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "CD02")) {
                maxDValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "CD01")) {
                maxDValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "MO01")) {
                maxDValue = 7;
            }
        } else if (unitType.equals("Footmen")) {
            if (EmpireMethods.findTechnology(empire, "WE09")) {
                maxOValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "WE08")) {
                maxOValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "WE07")) {
                maxOValue = 17;
            } else if (EmpireMethods.findTechnology(empire, "WE06")) {
                maxOValue = 16;
            } else if (EmpireMethods.findTechnology(empire, "WE05")) {
                maxOValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "WE04")) {
                maxOValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "WE03")) {
                maxOValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "WE02")) {
                maxOValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "WE01")) {
                maxOValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "MO01")) {
                maxOValue = 7;
            }

            if (EmpireMethods.findTechnology(empire, "SP09")) {
                maxDValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "SP08")) {
                maxDValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "SP07")) {
                maxDValue = 17;
            } else if (EmpireMethods.findTechnology(empire, "SP06")) {
                maxDValue = 16;
            } else if (EmpireMethods.findTechnology(empire, "SP05")) {
                maxDValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "SP04")) {
                maxDValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "SP03")) {
                maxDValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "SP02")) {
                maxDValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "SP01")) {
                maxDValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "MO01")) {
                maxDValue = 7;
            }

            // Ranged ceiling tiers run from 7 to 15 in steps of one; with no AR technology the
            // ceiling stays 0.
            if (EmpireMethods.findTechnology(empire, "AR09")) {
                maxRValue = 15;
            } else if (EmpireMethods.findTechnology(empire, "AR08")) {
                maxRValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "AR07")) {
                maxRValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "AR06")) {
                maxRValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "AR05")) {
                maxRValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "AR04")) {
                maxRValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "AR03")) {
                maxRValue = 9;
            } else if (EmpireMethods.findTechnology(empire, "AR02")) {
                maxRValue = 8;
            } else if (EmpireMethods.findTechnology(empire, "AR01")) {
                maxRValue = 7;
            }

            // Armour tiers rise unevenly, from 5 at AM01 to 20 at AM09.
            if (EmpireMethods.findTechnology(empire, "AM09")) {
                maxAValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "AM08")) {
                maxAValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "AM07")) {
                maxAValue = 15;
            } else if (EmpireMethods.findTechnology(empire, "AM06")) {
                maxAValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "AM05")) {
                maxAValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "AM04")) {
                maxAValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "AM03")) {
                maxAValue = 9;
            } else if (EmpireMethods.findTechnology(empire, "AM02")) {
                maxAValue = 7;
            } else if (EmpireMethods.findTechnology(empire, "AM01")) {
                maxAValue = 5;
            }

            // The per-type cap is applied before the MW bonuses further down, so the final armour
            // ceiling can exceed it by up to 15.
            if (maxAValue > 20) {
                maxAValue = 20;
            }
        } else if (unitType.equals("Cavalry")) {
            if (EmpireMethods.findTechnology(empire, "RI09")) {
                maxOValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "RI08")) {
                maxOValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "RI07")) {
                maxOValue = 17;
            } else if (EmpireMethods.findTechnology(empire, "RI06")) {
                maxOValue = 16;
            } else if (EmpireMethods.findTechnology(empire, "RI05")) {
                maxOValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "RI04")) {
                maxOValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "RI03")) {
                maxOValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "RI02")) {
                maxOValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "RI01")) {
                maxOValue = 10;
            }

            if (EmpireMethods.findTechnology(empire, "RI09")) {
                maxDValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "RI08")) {
                maxDValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "RI07")) {
                maxDValue = 17;
            } else if (EmpireMethods.findTechnology(empire, "RI06")) {
                maxDValue = 16;
            } else if (EmpireMethods.findTechnology(empire, "RI05")) {
                maxDValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "RI04")) {
                maxDValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "RI03")) {
                maxDValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "RI02")) {
                maxDValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "RI01")) {
                maxDValue = 10;
            }

            if (EmpireMethods.findTechnology(empire, "AR09")) {
                maxRValue = 15;
            } else if (EmpireMethods.findTechnology(empire, "AR08")) {
                maxRValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "AR07")) {
                maxRValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "AR06")) {
                maxRValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "AR05")) {
                maxRValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "AR04")) {
                maxRValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "AR03")) {
                maxRValue = 9;
            } else if (EmpireMethods.findTechnology(empire, "AR02")) {
                maxRValue = 8;
            } else if (EmpireMethods.findTechnology(empire, "AR01")) {
                maxRValue = 7;
            }

            if (EmpireMethods.findTechnology(empire, "AM09")) {
                maxAValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "AM08")) {
                maxAValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "AM07")) {
                maxAValue = 15;
            } else if (EmpireMethods.findTechnology(empire, "AM06")) {
                maxAValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "AM05")) {
                maxAValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "AM04")) {
                maxAValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "AM03")) {
                maxAValue = 9;
            } else if (EmpireMethods.findTechnology(empire, "AM02")) {
                maxAValue = 7;
            } else if (EmpireMethods.findTechnology(empire, "AM01")) {
                maxAValue = 5;
            }

            // The cavalry cap of 40 sits above the top AM tier, so before the MW bonuses the
            // cavalry armour ceiling ranges from 0 to 20.
            if (maxAValue > 40) {
                maxAValue = 40;
            }
        } else if (unitType.equals("Flying")) {
            if (EmpireMethods.findTechnology(empire, "WE09")) {
                maxOValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "WE08")) {
                maxOValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "WE07")) {
                maxOValue = 17;
            } else if (EmpireMethods.findTechnology(empire, "WE06")) {
                maxOValue = 16;
            } else if (EmpireMethods.findTechnology(empire, "WE05")) {
                maxOValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "WE04")) {
                maxOValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "WE03")) {
                maxOValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "WE02")) {
                maxOValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "WE01")) {
                maxOValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "MO01")) {
                maxOValue = 7;
            }

            if (EmpireMethods.findTechnology(empire, "SP09")) {
                maxDValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "SP08")) {
                maxDValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "SP07")) {
                maxDValue = 17;
            } else if (EmpireMethods.findTechnology(empire, "SP06")) {
                maxDValue = 16;
            } else if (EmpireMethods.findTechnology(empire, "SP05")) {
                maxDValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "SP04")) {
                maxDValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "SP03")) {
                maxDValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "SP02")) {
                maxDValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "SP01")) {
                maxDValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "MO01")) {
                maxDValue = 7;
            }

            if (EmpireMethods.findTechnology(empire, "AR09")) {
                maxRValue = 15;
            } else if (EmpireMethods.findTechnology(empire, "AR08")) {
                maxRValue = 14;
            } else if (EmpireMethods.findTechnology(empire, "AR07")) {
                maxRValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "AR06")) {
                maxRValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "AR05")) {
                maxRValue = 11;
            } else if (EmpireMethods.findTechnology(empire, "AR04")) {
                maxRValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "AR03")) {
                maxRValue = 9;
            } else if (EmpireMethods.findTechnology(empire, "AR02")) {
                maxRValue = 8;
            } else if (EmpireMethods.findTechnology(empire, "AR01")) {
                maxRValue = 7;
            }

            if (EmpireMethods.findTechnology(empire, "AM09")) {
                maxAValue = 20;
            } else if (EmpireMethods.findTechnology(empire, "AM08")) {
                maxAValue = 18;
            } else if (EmpireMethods.findTechnology(empire, "AM07")) {
                maxAValue = 15;
            } else if (EmpireMethods.findTechnology(empire, "AM06")) {
                maxAValue = 13;
            } else if (EmpireMethods.findTechnology(empire, "AM05")) {
                maxAValue = 12;
            } else if (EmpireMethods.findTechnology(empire, "AM04")) {
                maxAValue = 10;
            } else if (EmpireMethods.findTechnology(empire, "AM03")) {
                maxAValue = 9;
            } else if (EmpireMethods.findTechnology(empire, "AM02")) {
                maxAValue = 7;
            } else if (EmpireMethods.findTechnology(empire, "AM01")) {
                maxAValue = 5;
            }

            if (maxAValue > 10) {
                maxAValue = 10;
            }
        }

        // Race 3 gains 5 ranged ceiling whatever the unit type, so even Unliving footmen or an
        // unmatched type reach 5.
        if (race == 3) {
            maxRValue += 5;
        }

        // MD01 to MD03 are checked independently and stack, adding up to 6 to both the offence and
        // defence ceilings; WE05 plus MD01 and MD02 gives an offence ceiling of 14 + 4 = 18.
        if (EmpireMethods.findTechnology(empire, "MD01")) {
            maxOValue += 2;
            maxDValue += 2;
        }

        if (EmpireMethods.findTechnology(empire, "MD02")) {
            maxOValue += 2;
            maxDValue += 2;
        }

        if (EmpireMethods.findTechnology(empire, "MD03")) {
            maxOValue += 2;
            maxDValue += 2;
        }

        // MW01 to MW03 stack in the same way, for up to 15 extra armour ceiling added after the
        // per-type caps.
        if (EmpireMethods.findTechnology(empire, "MW01")) {
            maxAValue += 5;
        }

        if (EmpireMethods.findTechnology(empire, "MW02")) {
            maxAValue += 5;
        }

        if (EmpireMethods.findTechnology(empire, "MW03")) {
            maxAValue += 5;
        }

        // With all three SO technologies the factor reaches about 1.0, and nothing here lowers it
        // below 0.7.
        if (EmpireMethods.findTechnology(empire, "SO01")) {
            combatFactor += 0.1;
        }

        if (EmpireMethods.findTechnology(empire, "SO02")) {
            combatFactor += 0.1;
        }

        if (EmpireMethods.findTechnology(empire, "SO03")) {
            combatFactor += 0.1;
        }

        // Combined offence-plus-defence budget, used only by the High/Medium and Medium/High
        // splits and truncated toward zero; with ceilings 4 and 4 and a factor of 0.7 it is (int)
        // 5.6 = 5.
        int totalValue = (int) (((maxOValue + maxDValue) * combatFactor));
        int oValue = 0;
        int dValue = 0;
        int rValue = 0;
        int aValue = 0;

        // Offence and defence grades are matched as pairs. Any pairing not listed, such as High
        // with Poor, Poor with High or any offence with None defence, leaves both values at 0.
        // Equal grades scale both ceilings by the factor times 1, 0.5 or 0.25, so High/High on 4
        // and 4 at 0.7 gives (int) 2.8 = 2 each.
        if (offence.equals(defence) && offence.equals("High")) {
            oValue = (int) ((maxOValue * combatFactor));
            dValue = (int) ((maxDValue * combatFactor));
        } else if (offence.equals(defence) && offence.equals("Medium")) {
            oValue = (int) ((maxOValue * combatFactor * 0.5));
            dValue = (int) ((maxDValue * combatFactor * 0.5));
        } else if (offence.equals(defence) && offence.equals("Poor")) {
            oValue = (int) ((maxOValue * combatFactor * 0.25));
            dValue = (int) ((maxDValue * combatFactor * 0.25));
        } else if (offence.equals("High") && defence.equals("Medium")) {
            oValue = (int) ((maxOValue * (0.1 + combatFactor)));

            if (oValue > maxOValue) {
                oValue = maxOValue;
            }

            dValue = totalValue - oValue;

            if (dValue > maxDValue) {
                dValue = maxDValue;
            }
        } else if (offence.equals("Medium") && defence.equals("High")) {
            dValue = (int) ((maxDValue * (0.1 + combatFactor)));

            if (dValue > maxDValue) {
                dValue = maxDValue;
            }

            oValue = totalValue - dValue;
            if (oValue > maxOValue) {
                oValue = maxOValue;
            }
        } else if (offence.equals("Medium") && defence.equals("Poor")) {
            oValue = (int) ((maxOValue * 0.7));
            dValue = (int) ((maxDValue * combatFactor * 0.5));
        } else if (offence.equals("Poor") && defence.equals("Medium")) {
            oValue = (int) ((maxOValue * combatFactor * 0.5));
            dValue = (int) ((maxDValue * 0.7));
        } else if (offence.equals("None") && defence.equals("High")) {
            oValue = 0;
            dValue = (int) ((maxDValue * combatFactor * 0.75));
        } else if (offence.equals("None") && defence.equals("Medium")) {
            oValue = 0;
            dValue = (int) ((maxDValue * combatFactor * 0.5));
        } else if (offence.equals("None") && defence.equals("Poor")) {
            oValue = 0;
            dValue = (int) ((maxDValue * combatFactor * 0.25));
        }

        // Ranged and armour grades take fixed fractions of their ceilings, without the combat
        // factor, and an unrecognised grade leaves the value at 0. An AR05 ceiling of 11 gives
        // Medium (int) 7.7 = 7 and Poor (int) 3.85 = 3.
        if (ranged.equals("High")) {
            rValue = maxRValue;
        } else if (ranged.equals("Medium")) {
            rValue = (int) ((maxRValue * 0.7));
        } else if (ranged.equals("Poor")) {
            rValue = (int) ((maxRValue * 0.7 * 0.5));
        } else if (ranged.equals("None")) {
            rValue = 0;
        }

        // Armour takes the full ceiling for High, 60% for Medium and 30% for Poor, truncated, so a
        // ceiling of 13 gives 7 and 3.
        if (armour.equals("High")) {
            aValue = maxAValue;
        } else if (armour.equals("Medium")) {
            aValue = (int) ((maxAValue * 0.6));
        } else if (armour.equals("Poor")) {
            aValue = (int) ((maxAValue * 0.3));
        } else if (armour.equals("None")) {
            aValue = 0;
        }

        // For an unrecognised unit type, movement and initiative stay 0; the clamp below then
        // raises initiative to 1, and a moveReg of 0 zeroes the scaled wage.
        int moveReg = 0;
        int maxMove = 0;
        int initiative = 0;
        int sight = 2;
        // Hit points and attacks start from the empire's race object, not from the race argument.
        int hitPoints = empire.getRace().hitPoints;
        int attacks = empire.getRace().attacks;

        // Footmen start at moveReg 10, maxMove 20 and initiative 90. Each ability adjustment below
        // applies independently, so combinations add up: Heavy armour plus Ogre gives moveReg 6
        // and initiative 100.
        if (unitType.equals("Footmen")) {
            moveReg = 10;
            maxMove = 20;
            initiative = 90;

            if (abilities.contains("Heavy armour")) {
                moveReg -= 2;
            }

            if (abilities.contains("Deer rider")) {
                moveReg += 3;
                initiative -= 10;
            }

            if (abilities.contains("Pike")) {
                initiative += 10;
            }

            if (abilities.contains("Spider rider")) {
                moveReg += 3;
                initiative -= 10;
            }

            if (abilities.contains("Ogre")) {
                moveReg -= 2;
                initiative += 10;
                hitPoints += 1;
            }

            if (abilities.contains("Siege")) {
                moveReg -= 3;
            }

            if (abilities.contains("Windrunner")) {
                initiative -= 10;
            }

            // Windrunner with RW04 takes a second 10 off initiative, 20 in all.
            if (abilities.contains("Windrunner") && EmpireMethods.findTechnology(empire, "RW04")) {
                initiative -= 10;
            }
        } else if (unitType.equals("Cavalry")) {
            moveReg = 15;
            maxMove = 20;
            initiative = 60;

            if (abilities.contains("Heavy armour")) {
                moveReg -= 3;
            }

            // Saddle raises cavalry moveReg by 5 and lowers initiative by 10, while Elephant costs
            // 5 moveReg but adds one hit point.
            if (abilities.contains("Saddle")) {
                moveReg += 5;
                initiative -= 10;
            }

            if (abilities.contains("Elephant")) {
                moveReg -= 5;
                hitPoints += 1;
            }

            if (abilities.contains("Siege")) {
                moveReg -= 3;
            }

            if (abilities.contains("Windrunner")) {
                initiative -= 10;
            }

            if (abilities.contains("Windrunner") && EmpireMethods.findTechnology(empire, "RW04")) {
                initiative -= 10;
            }
        } else if (unitType.equals("Flying")) {
            moveReg = 20;
            maxMove = 30;
            initiative = 30;
            sight += 1;

            if (abilities.contains("Heavy armour")) {
                moveReg -= 4;
            }

            if (abilities.contains("Saddle")) {
                moveReg += 5;
                initiative -= 10;
            }

            // Flyers of race 2 lose 3 moveReg.
            if (race == 2) {
                moveReg -= 3;
            }

            if (abilities.contains("Windrunner")) {
                initiative -= 10;
            }

            if (abilities.contains("Windrunner") && EmpireMethods.findTechnology(empire, "RW04")) {
                initiative -= 10;
            }
        }

        // The race 3 initiative reduction applies to every unit type and comes before the clamp,
        // so a total of 0 or less ends at 1.
        if (race == 3) {
            initiative -= 10;
        }

        // Goblin warriors lose one hit point on any unit type, and the clamp below keeps the
        // result at least 1.
        if (abilities.contains("Goblin warriors")) {
            hitPoints -= 1;
        }

        if (abilities.contains("Scout")) {
            sight += 1;
        }

        // Initiative is held within 1 to 100, sight at most 4 and hit points at least 1; a Flying
        // Scout with sight 2 + 1 + 1 = 4 just reaches the sight cap.
        if (initiative < 1) {
            initiative = 1;
        } else if (initiative > 100) {
            initiative = 100;
        }

        if (sight > 4) {
            sight = 4;
        }

        if (hitPoints < 1) {
            hitPoints = 1;
        }

        // The base wage depends on the unit type, and is 0 for an unrecognised type; a flat
        // surcharge per ability is then added. Several abilities add 0, some surcharges are
        // skipped for particular race numbers, and Recruit is the only entry that lowers the wage.
        int wages = 0;

        if (unitType.equals("Footmen")) {
            wages = 1500;
        } else if (unitType.equals("Cavalry")) {
            wages = 2000;
        } else if (unitType.equals("Flying")) {
            wages = 3000;
        }

        if (abilities.contains("Amphibious") && race != 8) {
            wages += 500;
        }

        if (abilities.contains("Archer")) {
            wages += 0;
        }

        if (abilities.contains("Beast handler")) {
            wages += 150;
        }

        if (abilities.contains("Cave runner") && race != 2) {
            wages += 50;
        }

        if (abilities.contains("Charge")) {
            wages += 250;
        }

        if (abilities.contains("Cheap construction")) {
            wages += 0;
        }

        if (abilities.contains("Conquered settler")) {
            wages += 0;
        }

        if (abilities.contains("Corridors")) {
            wages += 150;
        }

        if (abilities.contains("Deer rider")) {
            wages += 50;
        }

        if (abilities.contains("Demon")) {
            wages += 0;
        }

        if (abilities.contains("Discipline")) {
            wages += 250;
        }

        if (abilities.contains("Elephant")) {
            wages += 1000;
        }

        if (abilities.contains("Engineer")) {
            wages += 50;
        }

        if (abilities.contains("Fearless") && race != 7) {
            wages += 500;
        }

        if (abilities.contains("Forested")) {
            wages += 150;
        }

        if (abilities.contains("Heavy armour")) {
            wages += 200;
        }

        if (abilities.contains("Hills")) {
            wages += 150;
        }

        if (abilities.contains("Holy")) {
            wages += 0;
        }

        if (abilities.contains("Marine")) {
            wages += 100;
        }

        if (abilities.contains("Monk")) {
            wages += 0;
        }

        if (abilities.contains("Moranth munitions")) {
            wages += 100;
        }

        if (abilities.contains("Ogre")) {
            wages += 2000;
        }

        if (abilities.contains("Open")) {
            wages += 150;
        }

        if (abilities.contains("Pathfinder") && race != 3) {
            wages += 50;
        }

        if (abilities.contains("Pike")) {
            wages += 400;
        }

        if (abilities.contains("Recruit")) {
            wages -= 500;
        }

        if (abilities.contains("Retarget")) {
            wages += 100;
        }

        if (abilities.contains("Saddle")) {
            wages += 0;
        }

        if (abilities.contains("Sapper")) {
            wages += 50;
        }

        if (abilities.contains("Scout")) {
            wages += 200;
        }

        if (abilities.contains("Siege")) {
            wages += 100;
        }

        if (abilities.contains("Settler")) {
            wages += 0;
        }

        if (abilities.contains("Skirmisher")) {
            wages += 100;
        }

        if (abilities.contains("Spider rider")) {
            wages += 50;
        }

        if (abilities.contains("Tactics")) {
            wages += 250;
        }

        if (abilities.contains("Undead")) {
            wages += 0;
        }

        if (abilities.contains("Unliving")) {
            wages += 0;
        }

        if (abilities.contains("Windrunner")) {
            wages += 0;
        }

        // Strength defaults to 500 and race 7 doubles it; a Scout later overrides either value
        // with 50.
        int strength = 500;

        if (race == 7) {
            strength = 1000;
        }

        // The kill estimate uses integer division before scaling, so offence 3 and defence 2 give
        // 5 / 2 = 2, times 25 = 50, plus 5 per ranged point.
        int avgKills = (oValue + dValue) / 2 * 25 + rValue * 5;
        // Scales the wage by movement relative to 10, so a cavalry moveReg of 15 turns 2000 into
        // 3000; the cast back to int truncates.
        wages = (int) ((double) wages * moveReg / 10.0);
        // A compound assignment with a double result narrows back to int and truncates each time.
        // Lower initiative raises the wage: initiative 90 multiplies by 1.05, and 30 by 1.35.
        wages *= 1 + ((100.0 - initiative) / 200.0);
        // Each armour point adds 0.5%, so armour 20 multiplies the wage by 1.1.
        wages *= 1 + (aValue / 200.0);
        // For base footmen graded High/High on ceilings 4 and 4 with no abilities, 1500 stays
        // 1500, times 1.05 is 1575, armour 0 leaves it unchanged, and avgKills 50 adds 100 for a
        // total of 1675.
        wages += avgKills * 2;

        // Goblin warriors and race 7 each cut the wage to 60%, compounding to about 36% when both
        // apply.
        if (abilities.contains("Goblin warriors")) {
            wages *= 0.6;
        }

        if (race == 7) {
            wages *= 0.6;
        }

        // Build time is a tenth of the wage plus 50 for footmen, or plus 100 for cavalry and
        // flyers, so 1675 gives 217; an unrecognised type leaves it at 0.
        int buildTime = 0;

        if (unitType.equals("Footmen")) {
            buildTime = wages / 10 + 50;
        } else if (unitType.equals("Cavalry")) {
            buildTime = wages / 10 + 100;
        } else if (unitType.equals("Flying")) {
            buildTime = wages / 10 + 100;
        }

        // Cheap construction triples build time here and halves build cost below.
        if (abilities.contains("Cheap construction")) {
            buildTime *= 3.0;
        }

        int buildCost;

        // A company with no offence costs one wage to build and any other costs three, so the
        // footmen example gives 5025.
        if (oValue == 0) {
            buildCost = (int) (wages * 1.0);
        } else {
            buildCost = (int) (wages * 3.0);
        }

        if (abilities.contains("Cheap construction")) {
            buildCost *= 0.5;
        }

        // The Scout adjustments come after time, cost and wage are fully priced, so they scale the
        // final figures: cost and time are halved and the wage is cut to a tenth.
        if (abilities.contains("Scout")) {
            buildCost *= 0.5;
            buildTime *= 0.5;
            wages *= 0.1;
            strength = 50;
        }

        // Zone defaults to 1. Ranged combat gives 2 only when the ranged value is nonzero, and any
        // other zone string, or a ranged zone with rValue 0, keeps 1.
        int zoneInt = 1;

        if (zone.equals("Close combat") && rValue == 0) {
            zoneInt = 1;
        } else if (zone.equals("Ranged combat") && rValue > 0) {
            zoneInt = 2;
        }

        // The first matching rule wins. Settler abilities come first, then Engineer, Scout,
        // Archer, Cavalry and Flying, all read from the ability list rather than from unitType.
        // Otherwise the larger of offence and defence picks 4 or 5, and a tie gives 3.
        int companyType;

        if (abilities.contains("Settler") || abilities.contains("Conquered settler")) {
            companyType = 0;
        } else if (abilities.contains("Engineer")) {
            companyType = 1;
        } else if (abilities.contains("Scout")) {
            companyType = 2;
        } else if (abilities.contains("Archer")) {
            companyType = 6;
        } else if (abilities.contains("Cavalry")) {
            companyType = 7;
        } else if (abilities.contains("Flying")) {
            companyType = 8;
        } else if (oValue > dValue) {
            companyType = 4;
        } else if (dValue > oValue) {
            companyType = 5;
        } else {
            companyType = 3;
        }

        // world.getNewCompanyId() is called once per company built, and the same abilities list
        // object is handed to the CompanyData constructor.
        return new CompanyData(race, companyName, world.getNewCompanyId(), companyType, oValue, dValue, rValue, aValue,
                hitPoints, attacks, initiative, moveReg, maxMove, sight, zoneInt, description, strength, wages, buildTime,
                buildCost, abilities);
    }
}
