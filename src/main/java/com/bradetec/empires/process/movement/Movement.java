/*
 * Resolves one turn's movement phase: it teleports armies, empties the move queues of fleets
 * ordered to disembark, embarks armies, runs a fixed number of move sequences, and then handles
 * disembarking and amphibious assaults. Each sequence applies follow orders, gathers every army
 * and fleet with a pending move sequence and move points left, shuffles them and sorts them by
 * initiative. Armies then move before fleets, and the ground battles, naval battles and conquests
 * passed to the move methods are resolved afterwards. The lists declared at the top are shared
 * scratch state that each sequence fills and then clears.
 */
package com.bradetec.empires.process.movement;

import com.bradetec.empires.process.combat.AmphibiousBattle;
import com.bradetec.empires.process.combat.GroundBattle;
import com.bradetec.empires.process.combat.GroundConquest;
import com.bradetec.empires.process.combat.NavalBattle;
import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderDisembarkArmy;
import com.bradetec.empires.process.orders.OrderEmbarkArmy;
import com.bradetec.empires.process.orders.OrderFollowArmy;
import com.bradetec.empires.process.orders.OrderFollowFleet;
import com.bradetec.empires.process.orders.OrderTeleport;
import com.bradetec.empires.world.Data;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.empire.Project;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.ArmyMethods;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.military.FleetMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Movement
{
    /**
     * Precondition: orders must map all five keys read below to non-null lists, because each list
     * is iterated without a null check. Failed follow orders are removed from the caller's own
     * lists, so the map is changed by this call.
     */
    public static void movement(World w, Data data,
                                Map<String, List<Order>> orders,
                                List<GroundBattle> necromancerAttacks, List<Project> projects)
    {
        List<Empire> empires = w.getEmpires();
        List<Order> orderEmbark = orders.get("OrderEmbarkArmy");
        List<Order> orderDisembark = orders.get("OrderDisembarkArmy");
        List<Order> orderFollowArmy = orders.get("OrderFollowArmy");
        List<Order> orderFollowFleet = orders.get("OrderFollowFleet");
        List<Order> orderTeleport = orders.get("OrderTeleport");
        // Unseeded, so the order among units with equal initiative differs from run to run.
        Random random = new Random();

        // Temporary variables
        List<OrderFollowArmy> deleteFollowArmy = new ArrayList<>();
        // Failed follow orders are collected here and removed only after the sequence, because
        // removing from the follow lists inside the for-each loops that walk them would throw
        // ConcurrentModificationException.
        List<OrderFollowFleet> deleteFollowFleet = new ArrayList<>();
        // The sequence's movers are gathered here, moved into the temp lists in shuffled order,
        // and then copied back.
        List<MovingArmy> movingArmy = new ArrayList<>();
        List<MovingFleet> movingFleet = new ArrayList<>();
        List<MovingArmy> tempArmyMove = new ArrayList<>();
        List<MovingFleet> tempFleetMove = new ArrayList<>();
        // These lists go to the move methods and are resolved only after every unit in the
        // sequence has moved.
        List<GroundBattle> groundBattle = new ArrayList<>();
        List<NavalBattle> navalBattle = new ArrayList<>();
        List<AmphibiousBattle> amphibiousBattle = new ArrayList<>();
        List<GroundConquest> groundConquest = new ArrayList<>();

        LogWriter.outputMovement(String.format("<b>Current weather:</b>"));
        LogWriter.outputMovement(String.format("Weather type: %d<br>", w.getWeather()));

        // Teleport army
        LogWriter.outputMovement(String.format("<b>Teleport orders:</b>"));

        for (Order order : orderTeleport)
        {
            OrderTeleport o = (OrderTeleport) order;
            // Only teleports of type Army are carried out. Other types are skipped but still count
            // in the size check below, so the "none executed" line is logged only when the list is
            // empty.
            if (o.getType().equals("Army"))
                MovementMethods.teleportArmy(o, w);
        }

        if (orderTeleport.size() == 0)
            LogWriter.outputMovement(String.format("No teleport orders were executed.<br>"));
        else
            LogWriter.outputMovement(String.format("<b>"));

        // Empty fleet movement queues
        for (Order order : orderDisembark)
        {
            OrderDisembarkArmy o = (OrderDisembarkArmy) order;
            Empire e = EmpireMethods.getEmpire(empires, o.getEmpireId());
            Fleet f = EmpireMethods.getFleet(e, o.getFleetId());

            // An empty move sequence keeps this fleet out of the movement queues, which take only
            // fleets with a non-empty sequence. A null fleet is skipped.
            if (f != null)
                f.setMoveSequence("");
        }

        // Embark armies
        LogWriter.outputMovement(String.format("<b>Embark army:</b>"));

        for (Order order : orderEmbark)
        {
            order = (OrderEmbarkArmy) order;
            MovementMethods.embarkArmy(w, (OrderEmbarkArmy) order);
        }

        // Movement of armies and fleets
        LogWriter.outputMovement(String.format("<b>Movement:</b>"));

        // Runs MovementData.maxMovementSteps rounds (currently 3), and each queued unit gets one
        // moveArmy or moveFleet call per round.
        for (int moveSequence = 1; moveSequence <= MovementData.maxMovementSteps; ++moveSequence)
        {
            LogWriter.outputMovement(String.format("==============================> Move sequence: %d <==============================", moveSequence));
            // Follow Army
            for (Order order : orderFollowArmy)
            {
                OrderFollowArmy a = (OrderFollowArmy) order;
                // Follow orders are applied at the start of every sequence, before movers are
                // gathered. A false result marks the order for removal, and contains() keeps an
                // order from being listed twice.
                boolean result = MovementMethods.followArmy(w, a);

                if (!result && !deleteFollowArmy.contains(a))
                    deleteFollowArmy.add(a);
            }

            // Follow Fleet
            for (Order order : orderFollowFleet)
            {
                OrderFollowFleet f = (OrderFollowFleet) order;
                boolean result = MovementMethods.followFleet(w, f);

                if (!result && !deleteFollowFleet.contains(f))
                    deleteFollowFleet.add(f);
            }

            // Movement queues
            for (Empire e : empires)
            {
                List<Army> armies = e.getArmies();
                List<Fleet> fleets = e.getFleets();

                if (armies != null)
                {
                    for (Army a : armies)
                    {
                        // An army takes part only if it has a queued move sequence and move points
                        // above zero; otherwise it is skipped for this sequence.
                        if (!a.getMoveSequence().equals("") && a.getMovePoints() > 0)
                            movingArmy.add(new MovingArmy(e.getId(), a));
                    }
                }

                if (fleets != null)
                {
                    for (Fleet f : fleets)
                    {
                        if (!f.getMoveSequence().equals("") && f.getMovePoints() > 0)
                            movingFleet.add(new MovingFleet(e.getId(), f));
                    }
                }
            }

            // Randomize order
            while (movingArmy.size() > 0)
            {
                // Drawing a random remaining entry each time gives a uniform random permutation.
                // remove(Object) matches by identity, since MovingArmy does not override equals.
                MovingArmy ma = movingArmy.get(random.nextInt(movingArmy.size()));
                tempArmyMove.add(ma);
                movingArmy.remove(ma);
            }

            while (movingFleet.size() > 0)
            {
                MovingFleet mf = movingFleet.get(random.nextInt(movingFleet.size()));
                tempFleetMove.add(mf);
                movingFleet.remove(mf);
            }

            // movingArmy and movingFleet are empty at this point, so this copies the shuffled
            // order back for sorting.
            movingArmy.addAll(tempArmyMove);
            movingFleet.addAll(tempFleetMove);

            // Order by initiative
            Collections.sort(movingArmy, new Comparator<MovingArmy>()
            {
                @Override
                public int compare(MovingArmy army, MovingArmy compare)
                {
                    // Sorts by ascending initiative, so lower values move first. Collections.sort
                    // is stable, so units with equal initiative keep their shuffled order. For
                    // example, shuffled C(2), A(2), B(1) sorts to B, C, A.
                    return Integer.valueOf(army.getArmy().getInitiative())
                            .compareTo(Integer.valueOf(compare.getArmy().getInitiative()));
                }
            });

            Collections.sort(movingFleet, new Comparator<MovingFleet>()
            {
                @Override
                public int compare(MovingFleet fleet, MovingFleet compare)
                {
                    // Fleets follow the same rule and move only after every army in this sequence
                    // has moved.
                    return Integer.valueOf(fleet.getFleet().getInitiative())
                            .compareTo(Integer.valueOf(compare.getFleet().getInitiative()));
                }
            });

            LogWriter.outputMovement(String.format("--> Follow Army orders: %d, Follow Fleet Orders: %d",
                                                   orderFollowArmy.size(), orderFollowFleet.size()));
            LogWriter.outputMovement(String.format("--> Move sequence: %d", moveSequence));

            // Movement
            int groundMoves = 0;
            // These counters feed only the log line below. A move counts when moveArmy or
            // moveFleet returns true, and flying armies are counted separately.
            int flyerMoves = 0;
            int fleetMoves = 0;

            for (MovingArmy m : movingArmy)
            {
                Empire movingEmpire = EmpireMethods.getEmpire(empires, m.getEmpireId());
                Army army = m.getArmy();

                // If army destroyed while moving, do not continue its move
                if (ArmyMethods.getTotalStrength(army) > 0)
                {
                    // The battle and conquest lists are passed in with the army, and their
                    // contents are resolved only after all armies and fleets have moved.
                    boolean result = MovementMethods.moveArmy(w, data, groundBattle, groundConquest,
                                                              movingEmpire, army);
                    if (ArmyMethods.isFlying(army) && result)
                        ++flyerMoves;
                    else if (result)
                        ++groundMoves;
                }
            }

            for (MovingFleet m : movingFleet)
            {
                Empire movingEmpire = EmpireMethods.getEmpire(empires, m.getEmpireId());
                Fleet fleet = m.getFleet();

                // If fleet destroyed while moving, do not continue its move
                if (FleetMethods.getTotalShips(fleet) > 0)
                {
                    boolean result = MovementMethods.moveFleet(w, navalBattle, movingEmpire, fleet);
                    if (result)
                        ++fleetMoves;
                }
            }

            LogWriter.outputMovement(String.format("--> Total number of moves this sequence - Armies: %d, " +
                                                           "Flying armies: %d, Fleets: %d",
                                                   groundMoves, flyerMoves, fleetMoves));

            // Ground battles
            for (GroundBattle gb : groundBattle)
            {
                // When runBattle returns true and the location holds a settlement, a conquest for
                // the attacking side is added after any conquests the moves produced. All of them
                // run after the naval battles.
                if (gb.runBattle(w, data))
                {
                    if (gb.getLocation().hasSettlement())
                    {
                        GroundConquest c = new GroundConquest(gb.getSector(), gb.getLevel(),
                                                              gb.getAttackingSide());
                        groundConquest.add(c);
                    }
                }
            }

            // Naval battles
            for (NavalBattle nb : navalBattle)
                nb.runNavalBattle(w, data);

            // Ground conquests
            for (GroundConquest gc : groundConquest)
                gc.runConquest(w, empires);

            // Remove orders for this move sequence
            for (OrderFollowArmy delete : deleteFollowArmy)
                orderFollowArmy.remove(delete);

            // Removing only after the loops leaves the follow lists unchanged while they were
            // iterated, and removed orders do not run in later sequences.
            for (OrderFollowFleet delete : deleteFollowFleet)
                orderFollowFleet.remove(delete);

            LogWriter.outputMovement(String.format("--> This sequence - Army battles: %d, Fleet battles: %d, " +
                                                           "Conquests: %d\n" +
                                                           "--> Orders removed - Follow Army: %d, Follow Fleet: %d",
                                                   groundBattle.size(), navalBattle.size(), groundConquest.size(),
                                                   deleteFollowArmy.size(), deleteFollowFleet.size()));

            // Clear variables for next move sequence
            movingArmy.clear();
            // Each sequence must start empty. Without this reset, battles and conquests would be
            // resolved again and units would be queued twice in the next sequence.
            movingFleet.clear();
            tempArmyMove.clear();
            tempFleetMove.clear();
            deleteFollowArmy.clear();
            deleteFollowFleet.clear();
            groundBattle.clear();
            navalBattle.clear();
            groundConquest.clear();
        }

        // Disembark armies and amphibious movements
        LogWriter.outputMovement(String.format("<b>Disembark armies:</b>"));

        // The conquest list is reused for conquests that come from disembarking and amphibious
        // assaults.
        groundConquest.clear();

        for (Order order : orderDisembark)
        {
            Order order1 = (OrderDisembarkArmy) order;
            // Runs once, after all move sequences. Each call receives the amphibious battle and
            // conquest lists, which are resolved below.
            MovementMethods.disembarkArmy(w, data, (OrderDisembarkArmy) order1,
                                          amphibiousBattle, groundConquest);
        }

        // Amphibious assault
        for (AmphibiousBattle ab : amphibiousBattle)
        {
            // Same rule as ground battles: a won assault on a location with a settlement queues a
            // conquest for the attacking side.
            if (ab.runBattle(w, data))
            {
                if (ab.getLocation().hasSettlement())
                {
                    GroundConquest c = new GroundConquest(ab.getSector(),
                                                          ab.getLevel(), ab.getAttackingSide());
                    groundConquest.add(c);
                }
            }
        }

        // Ground conquests
        for (GroundConquest gc : groundConquest)
            gc.runConquest(w, empires);
    }
}
