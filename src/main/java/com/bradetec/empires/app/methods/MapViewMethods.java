/*
 * Builds this turn's picture of the player's remembered world and turns single sectors of it into
 * drawing data. prepareMaps sets the shared MainActivity.AppWorldMemory.maps to a copy from
 * cloneMaps. It then adds the empire's own armies, fleets and settlements, and applies the turn
 * report: foreign units and settlements, combat eliminations, conquests, moves and sightings.
 * updateMapViewSector reads that shared maps field, plus the real world maps for rivers, growth
 * and farm levels, to fill a MapViewSector for one sector. So prepareMaps must run before
 * updateMapViewSector. getDirection is a standalone neighbour-offset helper.
 */
package com.bradetec.empires.app.methods;

import android.graphics.Point;
import android.util.Log;
import android.util.SparseArray;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.app.MapViewSector;
import com.bradetec.empires.process.report.Report;
import com.bradetec.empires.process.report.ReportCombat;
import com.bradetec.empires.process.report.ReportConquest;
import com.bradetec.empires.process.report.ReportMethods;
import com.bradetec.empires.process.report.ReportMove;
import com.bradetec.empires.process.report.ReportSighting;
import com.bradetec.empires.process.report.TurnReport;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.map.Location;
import com.bradetec.empires.world.map.MapMethods;
import com.bradetec.empires.world.map.Sector;
import com.bradetec.empires.world.memory.MemoryArmy;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryFleet;
import com.bradetec.empires.world.memory.MemoryLevelSector;
import com.bradetec.empires.world.memory.MemoryLocation;
import com.bradetec.empires.world.memory.MemoryMethods;
import com.bradetec.empires.world.memory.MemoryPortal;
import com.bradetec.empires.world.memory.MemorySettlement;
import com.bradetec.empires.world.military.Army;
import com.bradetec.empires.world.military.CompanyData;
import com.bradetec.empires.world.military.Fleet;
import com.bradetec.empires.world.settlement.Settlement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods; all state they read or change lives in MainActivity.AppWorldMemory.
 */
public class MapViewMethods {
	
	private static final String TAG = "MapViewMethods";
	
	/**
	 * Builds a new SparseArray with the same level keys as the empire's memory maps and a new
	 * HashMap per level. Each MemoryLocation is rebuilt from its terrain, name, farm, production
	 * and trade levels, road, river, portal and resource, with null as the last constructor
	 * argument. Because every location in the result is a new object, a setSettlement call on a
	 * copy does not reach the stored location.
	 */
	public static SparseArray<Map<Sector,MemoryLocation>> cloneMaps() {
		SparseArray<Map<Sector,MemoryLocation>> mapsClone = new SparseArray<Map<Sector,MemoryLocation>>();
		for(Integer i : MainActivity.AppWorldMemory.empire.getMemory().getMemoryMaps().keySet()) {
			Map<Sector,MemoryLocation> map = MainActivity.AppWorldMemory.empire.getMemory().getMemoryMaps().get(i);
			Map<Sector,MemoryLocation> mapClone = new HashMap<Sector,MemoryLocation>();
			for(Sector ms : map.keySet()) {
				MemoryLocation ml = map.get(ms);
				MemoryPortal mp = ml.getPortal();
				MemoryPortal mpClone = null;
				if(mp != null) {
					// A portal copy is made only when the source has a portal; otherwise null is
					// passed to the constructor.
					mpClone = new MemoryPortal(mp.getId(),mp.getOpening(),mp.getExit());
				}
				MemoryLocation mlClone = new MemoryLocation(ml.getTerrainId(), ml.getName(), ml.getFarmLevel(), ml.getProductionLevel(), ml.getTradeLevel(), ml.getRoad(), ml.getRiver(), mpClone,ml.getResource(),null);
				// The constructor does not take this flag, so it is copied here.
				// updateMapViewSector needs it for setSighted, and prepareMaps uses it to spot
				// destroyed settlements.
				mlClone.setNewlySighted(ml.getNewlySighted());
				// The key sector is cloned as well, so the copy shares neither keys nor locations
				// with the stored memory.
				mapClone.put(MapMethods.cloneSector(ms), mlClone);
			}
			mapsClone.put(i, mapClone);
		}
		return mapsClone;
	}
	
	/**
	 * Returns 1 to 8 for the eight neighbours of s1, going clockwise from the one at y+1 with the
	 * same x: 1 (0,+1), 2 (+1,+1), 3 (+1,0), 4 (+1,-1), 5 (0,-1), 6 (-1,-1), 7 (-1,0), 8 (-1,+1).
	 * Any other offset, including the same sector or a gap of two, returns 0. Example: s1 (3,4)
	 * and s2 (4,3) match x+1 and y-1, giving 4.
	 */
	public static int getDirection(Sector s1, Sector s2) {
		int direction = 0;
		if(s1.getX() == s2.getX() && s1.getY()+1 == s2.getY()) {
			direction = 1;
		 } else if (s1.getX()+1 == s2.getX() && s1.getY()+1 == s2.getY()) {
			direction = 2;
		 } else if (s1.getX()+1 == s2.getX() && s1.getY() == s2.getY()) {
			direction = 3;
		 } else if (s1.getX()+1 == s2.getX() && s1.getY()-1 == s2.getY()) {
			direction = 4;
		 } else if (s1.getX() == s2.getX() && s1.getY()-1 == s2.getY()) {
			direction = 5;
		 } else if (s1.getX()-1 == s2.getX() && s1.getY()-1 == s2.getY()) {
			direction = 6;
		 } else if (s1.getX()-1 == s2.getX() && s1.getY() == s2.getY()) {
			direction = 7;
		 } else if (s1.getX()-1 == s2.getX() && s1.getY()+1 == s2.getY()) {
			direction = 8;
		 }
		return direction;
	}
	
	/**
	 * Replaces AppWorldMemory.maps with a fresh copy on every call, so repeated calls do not pile
	 * up units. Steps run in this order: own units and settlements, foreign units and settlements
	 * from the report, then each process report in list order. A later report can therefore undo
	 * an earlier one.
	 */
	public static void prepareMaps() {
		MainActivity.AppWorldMemory.maps = cloneMaps();
		int empireId = MainActivity.AppWorldMemory.empire.getId();
		// Tracks where each foreign army placed on the map now stands. A later sighting uses it to
		// take the army off its old location before placing it again, which avoids a duplicate.
		// Combat and move clearing drop entries so this stays in step with the map.
		Map<MemoryArmy,MemoryLevelSector> sightedArmies = new HashMap<MemoryArmy,MemoryLevelSector>();
		Map<MemoryFleet,MemoryLevelSector> sightedFleets = new HashMap<MemoryFleet,MemoryLevelSector>();
		if(MainActivity.AppWorldMemory.empire.hasArmies()) {
			for(Army a : MainActivity.AppWorldMemory.empire.getArmies()) {
				// Precondition: the cloned maps must contain the army's level. SparseArray.get
				// returns null for a missing key, and addMapArmy would then receive a null map.
				MemoryMethods.addMapArmy(MainActivity.AppWorldMemory.maps.get(a.getLevel()), a.getSector(), MemoryMethods.convertArmy(a));
			}
		}
		if(MainActivity.AppWorldMemory.empire.hasFleets()) {
			for(Fleet f : MainActivity.AppWorldMemory.empire.getFleets()) {
				MemoryMethods.addMapFleet(MainActivity.AppWorldMemory.maps.get(f.getLevel()), f.getSector(), MemoryMethods.convertFleet(f));
			}
		}
		if(MainActivity.AppWorldMemory.empire.hasSettlements()) {
			for(Settlement s : MainActivity.AppWorldMemory.empire.getSettlements()) {
				// Assumes the remembered map already has a location at each own settlement's
				// sector. Any settlement already on that location is replaced.
				MainActivity.AppWorldMemory.maps.get(s.getLevel()).get(s.getSector()).setSettlement(MemoryMethods.convertSettlement(s));
			}
		}
		TurnReport tr = MainActivity.AppWorldMemory.empire.getReport();
		// Takes only other empires' units that have a level sector. Own units were already placed
		// above from live data.
		for(MemoryArmy ma : tr.getArmies()) {
			if(ma.getEmpireId() != empireId && ma.hasLevelSector()) {
				MemoryMethods.addMapArmy(MainActivity.AppWorldMemory.maps.get(ma.getLevel()), ma.getSector(),ma);
				sightedArmies.put(ma, ma.getLevelSector());
			}
		}
		for(MemoryFleet mf : tr.getFleets()) {
			if(mf.getEmpireId() != empireId && mf.hasLevelSector()) {
				MemoryMethods.addMapFleet(MainActivity.AppWorldMemory.maps.get(mf.getLevel()), mf.getSector(), mf);
				sightedFleets.put(mf,mf.getLevelSector());
			}
		}
		// Rejected settlements are collected and removed after the loop, which avoids changing
		// tr.getSettlements() while iterating it. The removal also shrinks the report's own list,
		// not just the map.
		List<MemorySettlement> removeSettlements = new ArrayList<MemorySettlement>();
		for(MemorySettlement ms : tr.getSettlements()) {
			if(ms.getEmpireId() != empireId && ms.hasLevelSector()) {
				MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(ms.getLevel()).get(ms.getSector());
				// Three cases skip a settlement. First, memory has no location there. Second, the
				// location was newly sighted but the real world location holds no settlement.
				// Third, the location already has a settlement, for example an own one placed
				// above, which then takes precedence.
				if(ml == null) {
					Log.w(TAG,"Method prepareMaps tried to place a settlement on the unsighted level sector " + ms.getLevelSector());
					removeSettlements.add(ms);
					continue;
				} else if(ml.getNewlySighted() && !MainActivity.AppWorldMemory.world.getMaps().get(ms.getLevel()).get(ms.getSector()).hasSettlement()) {
					Log.w(TAG,"Method prepareMaps tried to place a destroyed settlement on level sector" + ms.getLevelSector());
					removeSettlements.add(ms);
					continue;
				} else if(ml.hasSettlement()) {
					removeSettlements.add(ms);
					continue;
				}
				ml.setSettlement(ms);
			}
		}
		tr.getSettlements().removeAll(removeSettlements);
		// Each report type changes the map copy in its own way; report types not handled here are
		// ignored.
		for(Report r : tr.getProcessReport()) {
			if(r instanceof ReportCombat) {
				ReportCombat rc = (ReportCombat) r;
				List<Integer> eliminatedEmpireIds = new ArrayList<Integer>();
				// Only one side is removed. The defender side is checked only when the attacker
				// side was not eliminated.
				if(rc.getAttEliminated()) {
					eliminatedEmpireIds.addAll(rc.getAttSideIds());
				} else if(rc.getDefEliminated()) {
					eliminatedEmpireIds.addAll(rc.getDefSideIds());
				}
				if(!eliminatedEmpireIds.isEmpty()) {
					// Assumes the combat location exists in memory. Every army on it from an
					// eliminated empire is removed, own ones included, and its tracking entry is
					// dropped as well.
					MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(rc.getLevel()).get(rc.getSector());
					List<MemoryArmy> removeArmies = new ArrayList<MemoryArmy>();
					for(MemoryArmy ma : ml.getArmies()) {
						if(eliminatedEmpireIds.contains(ma.getEmpireId())) {
							removeArmies.add(ma);
							sightedArmies.remove(ma);
						}
					}
					ml.getArmies().removeAll(removeArmies);
				}				
			} else if(r instanceof ReportConquest) {
				ReportConquest report = (ReportConquest) r;
				// An eliminated settlement clears the location. Otherwise the report's settlement
				// is placed only when the new owner is another empire, since own settlements come
				// from live data above.
				if(report.getEliminated()) {
					MainActivity.AppWorldMemory.maps.get(report.getLevel()).get(report.getSector()).setSettlement(null);
				} else if(report.getNewOwnerId() != MainActivity.AppWorldMemory.empire.getId()) {
					MainActivity.AppWorldMemory.maps.get(report.getLevel()).get(report.getSector()).setSettlement(report.getSettlement());
				}
			} else if(r instanceof ReportMove) {
				ReportMove rm = (ReportMove) r;
				// The sight range comes from the live army or fleet with the report's id. It stays
				// 0 if that unit is not found or the move type is neither "Army" nor "Fleet", and
				// then only the end sector is cleared.
				if(rm.getSuccess()) {
					int sightRange = 0;
					if(rm.getMoveType().equals("Army")) {
						if(GeneralMethods.getArmy(rm.getId()) != null) {
							sightRange = GeneralMethods.getArmy(rm.getId()).getSight();
						}
					} else if(rm.getMoveType().equals("Fleet")) {
						if(GeneralMethods.getFleet(rm.getId()) != null) {
							sightRange = GeneralMethods.getFleet(rm.getId()).getSight();
						}
					}
					Map<Sector,MemoryLocation> map = MainActivity.AppWorldMemory.maps.get(rm.getEndLevel());
					Sector endSector = rm.getEndSector();
					int x;
					int y;
					// Clears every foreign army in the (2r+1) by (2r+1) box around the end sector.
					// For example, sight 1 at (5,5) covers x 4..6 and y 4..6, nine sectors. Fleets
					// are left in place. Only armies put back by the move's sightings that follow
					// stay in view.
					for(x = endSector.getX()-sightRange; x <= endSector.getX()+sightRange; x++) {
						for(y = endSector.getY()-sightRange; y <= endSector.getY()+sightRange; y++) {
							MemoryLocation ml = map.get(new Sector(x,y));
							if(ml != null) {
								if(ml.hasArmies()) {
									List<MemoryArmy> removeArmies = new ArrayList<MemoryArmy>();
									for(MemoryArmy ma : ml.getArmies()) {
										if(ma.getEmpireId() != MainActivity.AppWorldMemory.empire.getId()) {
											removeArmies.add(ma);
											sightedArmies.remove(ma);
										}
									}
									ml.getArmies().removeAll(removeArmies);
								}
							}
						}
					}
					if(rm.hasSightings()) {
						// Each sighted army or fleet is looked up in the turn report by empire id
						// and unit id. If it was already placed, it is removed from its tracked
						// location, added at the sighting's location, and its tracked location is
						// updated.
						for(ReportSighting rs : rm.getSightings()) {
							MemoryEmpire sightedEmpire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), rs.getEmpireId());
							if(rs.getSightType().equals("Army")) {
								MemoryArmy ma = ReportMethods.getArmy(tr, sightedEmpire.getId(), rs.getId());
								MemoryLevelSector endLevelSector = new MemoryLevelSector(rs.getLevel(), rs.getSector());
								if(sightedArmies.containsKey(ma)) {
									MemoryLevelSector startLevelSector = sightedArmies.get(ma);
									MainActivity.AppWorldMemory.maps.get(startLevelSector.getLevel()).get(startLevelSector.getSector()).getArmies().remove(ma);
								}
								MemoryMethods.addMapArmy(MainActivity.AppWorldMemory.maps.get(rs.getLevel()), endLevelSector.getSector(), ma);
								sightedArmies.put(ma, endLevelSector);
							} else if(rs.getSightType().equals("Fleet")) {
								MemoryFleet mf = ReportMethods.getFleet(tr, sightedEmpire.getId(), rs.getId());
								MemoryLevelSector endLevelSector = new MemoryLevelSector(rs.getLevel(), rs.getSector());
								if(sightedFleets.containsKey(mf)) {
									MemoryLevelSector startLevelSector = sightedFleets.get(mf);
									MainActivity.AppWorldMemory.maps.get(startLevelSector.getLevel()).get(startLevelSector.getSector()).getFleets().remove(mf);
								}
								MemoryMethods.addMapFleet(MainActivity.AppWorldMemory.maps.get(rs.getLevel()), endLevelSector.getSector(), mf);
								sightedFleets.put(mf, endLevelSector);
							} else if(rs.getSightType().equals("Settlement")) {
								// A location holding one of the empire's own settlements is
								// skipped, so a sighting never overwrites it. Otherwise the
								// report's settlement for that empire and id is placed there.
								MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(rs.getLevel()).get(rs.getSector());
								if(ml.hasSettlement() && ml.getSettlement().getEmpireId() == MainActivity.AppWorldMemory.empire.getId()) {
									continue;
								}
								MainActivity.AppWorldMemory.maps.get(rs.getLevel()).get(rs.getSector()).setSettlement(ReportMethods.getSettlement(tr, rs.getEmpireId(), rs.getId()));
							}
						}
					}
				}				
			} else if(r instanceof ReportSighting) {
				// Handles a standalone sighting the same way as sightings inside a move, but only
				// for armies and fleets.
				ReportSighting rs = (ReportSighting) r;
				MemoryEmpire sightedEmpire = MemoryMethods.getMemoryEmpire(MainActivity.AppWorldMemory.empire.getMemory().getMemoryEmpires(), rs.getEmpireId());
				if(rs.getSightType().equals("Army")) {
					MemoryArmy ma = ReportMethods.getArmy(tr, sightedEmpire.getId(), rs.getId());
					MemoryLevelSector endLevelSector = new MemoryLevelSector(rs.getLevel(), rs.getSector());
					if(sightedArmies.containsKey(ma)) {
						MemoryLevelSector startLevelSector = sightedArmies.get(ma);
						MainActivity.AppWorldMemory.maps.get(startLevelSector.getLevel()).get(startLevelSector.getSector()).getArmies().remove(ma);
					}
					MemoryMethods.addMapArmy(MainActivity.AppWorldMemory.maps.get(rs.getLevel()), endLevelSector.getSector(), ma);
					sightedArmies.put(ma, endLevelSector);
				} else if(rs.getSightType().equals("Fleet")) {
					MemoryFleet mf = ReportMethods.getFleet(tr, sightedEmpire.getId(), rs.getId());
					MemoryLevelSector endLevelSector = new MemoryLevelSector(rs.getLevel(), rs.getSector());
					if(sightedFleets.containsKey(mf)) {
						MemoryLevelSector startLevelSector = sightedFleets.get(mf);
						MainActivity.AppWorldMemory.maps.get(startLevelSector.getLevel()).get(startLevelSector.getSector()).getFleets().remove(mf);
					}
					MemoryMethods.addMapFleet(MainActivity.AppWorldMemory.maps.get(rs.getLevel()), endLevelSector.getSector(), mf);
					sightedFleets.put(mf, endLevelSector);
				}
			}
		}
	}
	
	/**
	 * Does nothing when memory has no location for the sector, so unexplored sectors get no new
	 * entry. Otherwise it builds a new MapViewSector and stores it under the sector. When status
	 * is 1 or 2, the army returned by GeneralMethods.getArmy() is looked up on this location, and
	 * that changes which objects are drawn.
	 */
	public static void updateMapViewSector(Map<Sector,MapViewSector> map, int level, Sector sector, boolean selected, int status) {
		MemoryLocation ml = MainActivity.AppWorldMemory.maps.get(level).get(sector);
		if(ml != null) {
			MapViewSector mapViewSector = new MapViewSector();
			mapViewSector.setExplored(true);
			mapViewSector.setSighted(ml.getNewlySighted());
			mapViewSector.setSelected(selected);
			int terrainId = ml.getTerrainId();
			boolean foodImprovement = false;
			// Any remembered farm level above 0 counts. This decides the base tile only, while the
			// improve flag below reads the real world farm level.
			if(ml.getFarmLevel() > 0) {
				foodImprovement = true;
			}
			// The list order is base tile first, then coast overlays, then rock overlays, then
			// river overlays.
			List<Integer> terrainIds = new ArrayList<Integer>();
			mapViewSector.setTerrainIds(terrainIds);
			// For terrain 10 or 11, the base tile depends only on whether the level is 0. The 3 by
			// 3 neighbourhood is then scanned from row y+1 down to y-1, left to right. Unknown
			// neighbours and neighbours that are also 10 or 11 add nothing. That includes the
			// centre, which is itself 10 or 11.
			if(terrainId == 10 || terrainId == 11) {
				if(level == 0) {
					terrainIds.add(4020);
				} else {
					terrainIds.add(4140);
				}
				List<Integer> coastDirections = new ArrayList<Integer>();
				List<Integer> rockDirections = new ArrayList<Integer>();
				int x;
				int y;
				for(y = sector.getY()+1; y >= sector.getY()-1; y--) {
					for(x = sector.getX()-1; x <= sector.getX()+1; x++) {
						Sector checkSector = new Sector(x,y);
						MemoryLocation checkLocation = MainActivity.AppWorldMemory.maps.get(level).get(checkSector);
						if(checkLocation != null) {
							int id = checkLocation.getTerrainId();
							if(!(id == 10 || id == 11)) {
								// Neighbours with terrain 220, 230 or 250 go into rockDirections;
								// any other known terrain goes into coastDirections.
								if(id == 220 || id == 230 || id == 250) {
									rockDirections.add(MapMethods.calculateDirection(sector, checkSector));
								} else {
									coastDirections.add(MapMethods.calculateDirection(sector, checkSector));
								}
							}
						}
					}
				}
				if(!coastDirections.isEmpty()) {
					for(Integer direction : coastDirections) {
						// Coast overlays come in two sets, one for level 0 and one for other
						// levels. A direction outside 1 to 8 adds nothing.
						if(level == 0) {
							if(direction == 1) {
								terrainIds.add(4340);
							} else if(direction == 2) {
								terrainIds.add(4380);
							} else if(direction == 3) {
								terrainIds.add(4350);
							} else if(direction == 4) {
								terrainIds.add(4390);
							} else if(direction == 5) {
								terrainIds.add(4360);
							} else if(direction == 6) {
								terrainIds.add(4200);
							} else if(direction == 7) {
								terrainIds.add(4190);
							} else if(direction == 8) {
								terrainIds.add(4370);
							}
						} else {
							if(direction == 1) {
								terrainIds.add(4520);
							} else if(direction == 2) {
								terrainIds.add(4560);
							} else if(direction == 3) {
								terrainIds.add(4530);
							} else if(direction == 4) {
								terrainIds.add(4570);
							} else if(direction == 5) {
								terrainIds.add(4540);
							} else if(direction == 6) {
								terrainIds.add(4300);
							} else if(direction == 7) {
								terrainIds.add(4290);
							} else if(direction == 8) {
								terrainIds.add(4550);
							}
						}							
					}
				}
				if(!rockDirections.isEmpty()) {
					// Rock overlays use a single set for every level.
					for(Integer direction : rockDirections) {
						if(direction == 1) {
							terrainIds.add(4460);
						} else if(direction == 2) {
							terrainIds.add(4500);
						} else if(direction == 3) {
							terrainIds.add(4470);
						} else if(direction == 4) {
							terrainIds.add(4510);
						} else if(direction == 5) {
							terrainIds.add(4480);
						} else if(direction == 6) {
							terrainIds.add(4250);
						} else if(direction == 7) {
							terrainIds.add(4240);
						} else if(direction == 8) {
							terrainIds.add(4490);
						}
					}
				}
			} else if(terrainId == 20) {
				if(foodImprovement) {
					terrainIds.add(4310);
				} else {
					terrainIds.add(4150);
				}		
			} else if(terrainId == 30) {
				if(foodImprovement) {
					terrainIds.add(4270);
				} else {
					terrainIds.add(4100);
				}	
			} else if(terrainId == 40) {
				terrainIds.add(4090);
			} else if(terrainId == 50) {
				terrainIds.add(4110);
			} else if(terrainId == 60) {
				terrainIds.add(4160);
			} else if(terrainId == 70) {
				if(foodImprovement) {
					terrainIds.add(4260);
				} else {
					terrainIds.add(4080);
				}	
			} else if(terrainId == 80) {
				if(foodImprovement) {
					terrainIds.add(4280);
				} else {
					terrainIds.add(4130);
				}	
			} else if(terrainId == 90) {
				terrainIds.add(4120);
			} else if(terrainId == 220) {
				terrainIds.add(4070);
			} else if(terrainId == 230) {
				terrainIds.add(4060);
			} else if(terrainId == 250) {
				terrainIds.add(4050);
			} else {
				// Covers 200, 210, 240, 260 and any id not matched above. An unlisted id gets no
				// base tile but can still get rock overlays. Terrains 20 to 90 and 220, 230 and
				// 250 never get rock overlays.
				if(terrainId == 200) {
					if(foodImprovement) {
						terrainIds.add(4210);
					} else {
						terrainIds.add(4030);
					}	
				} else if(terrainId == 210) {
					if(foodImprovement) {
						terrainIds.add(4170);
					} else {
						terrainIds.add(4000);
					}	
				} else if(terrainId == 240) {
					terrainIds.add(4040);
				} else if(terrainId == 260) {
					if(foodImprovement) {
						terrainIds.add(4180);
					} else {
						terrainIds.add(4010);
					}	
				}
				List<Integer> rockDirections = new ArrayList<Integer>();
				int x;
				int y;
				for(y = sector.getY()+1; y >= sector.getY()-1; y--) {
					for(x = sector.getX()-1; x <= sector.getX()+1; x++) {
						Sector checkSector = new Sector(x,y);
						MemoryLocation checkLocation = MainActivity.AppWorldMemory.maps.get(level).get(checkSector);
						if(checkLocation != null) {
							int id = checkLocation.getTerrainId();
							if(id == 220 || id == 230 || id == 250) {
								rockDirections.add(MapMethods.calculateDirection(sector, checkSector));
							}
						}
					}
				}
				if(!rockDirections.isEmpty()) {
					for(Integer direction : rockDirections) {
						if(direction == 1) {
							terrainIds.add(4460);
						} else if(direction == 2) {
							terrainIds.add(4500);
						} else if(direction == 3) {
							terrainIds.add(4470);
						} else if(direction == 4) {
							terrainIds.add(4510);
						} else if(direction == 5) {
							terrainIds.add(4480);
						} else if(direction == 6) {
							terrainIds.add(4250);
						} else if(direction == 7) {
							terrainIds.add(4240);
						} else if(direction == 8) {
							terrainIds.add(4490);
						}
					}
				}
			}
			// Rivers are drawn only when the remembered location has one and its terrain is not
			// 10, 11 or 250. Neighbours are read from the real world map, not from memory, so
			// river links show toward sectors the empire has not explored.
			if(ml.getRiver()) {
				if(!(terrainId == 10 || terrainId == 11 || terrainId == 250)) {
					List<Integer> directions = new ArrayList<Integer>();
					int x;
					int y;
					for(y = sector.getY()+1; y >= sector.getY()-1; y--) {
						for(x = sector.getX()-1; x <= sector.getX()+1; x++) {
							Sector checkSector = new Sector(x,y);
							// The centre is skipped here, because the sector has a river itself
							// and would otherwise add its own direction.
							if(!sector.equals(checkSector)) {
								Location checkLocation = MainActivity.AppWorldMemory.world.getMaps().get(level).get(checkSector);
								if(checkLocation != null) {
									if(checkLocation.getRiver()) {
										directions.add(MapMethods.calculateDirection(sector, checkSector));
									}
								}
							}
						}
					}
					if(!directions.isEmpty()) {
						for(Integer direction : directions) {
							// As with coast overlays, level 0 has its own set of river ids and all
							// other levels share a second set.
							if(level == 0) {
								if(direction == 1) {
									terrainIds.add(4220);
								} else if(direction == 2) {
									terrainIds.add(4230);
								} else if(direction == 3) {
									terrainIds.add(4400);
								} else if(direction == 4) {
									terrainIds.add(4410);
								} else if(direction == 5) {
									terrainIds.add(4420);
								} else if(direction == 6) {
									terrainIds.add(4430);
								} else if(direction == 7) {
									terrainIds.add(4440);
								} else if(direction == 8) {
									terrainIds.add(4450);
								}
							} else {
								if(direction == 1) {
									terrainIds.add(4320);
								} else if(direction == 2) {
									terrainIds.add(4330);
								} else if(direction == 3) {
									terrainIds.add(4580);
								} else if(direction == 4) {
									terrainIds.add(4590);
								} else if(direction == 5) {
									terrainIds.add(4600);
								} else if(direction == 6) {
									terrainIds.add(4610);
								} else if(direction == 7) {
									terrainIds.add(4620);
								} else if(direction == 8) {
									terrainIds.add(4630);
								}
							}
						}
					}
				}
			}
			mapViewSector.setBurn(terrainId == 30 || terrainId == 260);
			// Growth also depends on MapMethods.isBorderingForest, checked against the real world
			// map of the level.
			mapViewSector.setGrow((terrainId == 20 || terrainId == 200) && MapMethods.isBorderingForest(MainActivity.AppWorldMemory.world.getMaps().get(level), sector));
			// Precondition: the real world map has a location here whenever the terrain is
			// farmable. The farmable ids are 20, 30, 70, 80, 200, 210 and 260.
			Location location = MainActivity.AppWorldMemory.world.getMaps().get(level).get(sector);
			if(terrainId == 20 || terrainId == 30 || terrainId == 70 || terrainId == 80 || terrainId == 200 || terrainId == 210 || terrainId == 260) {
				// Reaching farm level 1 is always allowed. Higher levels need a technology named
				// by a prefix plus the current world farm level. Example: world farm level 2 on
				// terrain 20 gives newFarmLevel 3, so the check is findTechnology for "FA02".
				int newFarmLevel = location.getFarmLevel()+1;
				if(newFarmLevel == 1) {
					mapViewSector.setImprove(true);
				} else {
					String tech = "";
					if(terrainId == 70 || terrainId == 80 || terrainId == 210) {
						tech = "AH0";
					} else if(terrainId == 30 || terrainId == 260) {
						tech = "HU0";
					} else if(terrainId == 20 || terrainId == 200) {
						tech = "FA0";
					}
					mapViewSector.setImprove(EmpireMethods.findTechnology(MainActivity.AppWorldMemory.empire,tech+(newFarmLevel-1)));
				}
			} else {
				mapViewSector.setImprove(false);
			}
			mapViewSector.setPortal(ml.hasPortal());
			// Each Point holds an empire id in x (-1 for the stack marker) and an image id in y.
			List<Point> objectIds = new ArrayList<Point>();
			MemoryArmy selectedArmy = null;
			if(status == 1 || status == 2) {
				selectedArmy = MemoryMethods.getMemoryArmy(ml, MainActivity.AppWorldMemory.empire.getId(), GeneralMethods.getArmy().getId());
			}
			// One settlement icon is chosen by type 0 to 7; other types add none. When armies
			// share the location and the looked-up army is not among them, only the -1 marker is
			// added, not an army icon.
			if(ml.hasSettlement()) {
				MemorySettlement ms = ml.getSettlement();
				if(ms.getTypeInt() == 4) {
					objectIds.add(new Point(ms.getEmpireId(), 5250));
				} else if(ms.getTypeInt() == 2) {
					objectIds.add(new Point(ms.getEmpireId(), 5260));
				} else if(ms.getTypeInt() == 1) {
					objectIds.add(new Point(ms.getEmpireId(), 5270));
				} else if(ms.getTypeInt() == 3) {
					objectIds.add(new Point(ms.getEmpireId(), 5280));
				} else if(ms.getTypeInt() == 0) {
					objectIds.add(new Point(ms.getEmpireId(), 5290));
				} else if(ms.getTypeInt() == 6) {
					objectIds.add(new Point(ms.getEmpireId(), 5070));
				} else if(ms.getTypeInt() == 7) {
					objectIds.add(new Point(ms.getEmpireId(), 5080));
				} else if(ms.getTypeInt() == 5) {
					objectIds.add(new Point(ms.getEmpireId(), 5090));
				}
				if(ml.hasArmies() && selectedArmy == null) {
					objectIds.add(new Point(-1,5200));
				}
			}			
			// Armies are drawn when there is no settlement, or when the looked-up army is here.
			// The first army's empire is the reference. Armies of other empires are removed only
			// when the location has a portal, otherwise they are just logged. The removal changes
			// the shared memory maps, not just this view.
			if(ml.hasArmies() && (!ml.hasSettlement() || selectedArmy != null)) {
				int empireId = ml.getArmies().get(0).getEmpireId();
				List<MemoryArmy> removeRetreatedArmies = new ArrayList<MemoryArmy>();
				for(MemoryArmy ma : ml.getArmies()) {
					if(ma.getEmpireId() != empireId) {
						if(ml.hasPortal()) {
							Log.d(TAG,"Removing army that have retreated through cave opening.");
							removeRetreatedArmies.add(ma);
						} else {
							Log.w(TAG,"Armies from different empires are standing in the same sector");
						}						
					}
				}
				if(!removeRetreatedArmies.isEmpty()) {
					ml.getArmies().removeAll(removeRetreatedArmies);
				}
				if(selectedArmy != null) {
					objectIds.add(ImageMethods.getCompanyBitmapPoint(selectedArmy.getEmpireId(), ImageMethods.getArmyBitmapData(selectedArmy)));
				} else if(ml.getArmies().size() == 1) {
					MemoryArmy army = ml.getArmies().get(0);
					objectIds.add(ImageMethods.getCompanyBitmapPoint(army.getEmpireId(), ImageMethods.getArmyBitmapData(army)));
				} else {
					// race holds the race of the picked army's empire. empireId is reused to hold
					// that army's empire, so the icon is drawn for the empire whose company was
					// picked.
					int race = -1;
					CompanyData data = null;
					// Pick the company shown for a stack; the current pick is kept unless the next one takes precedence
					for(MemoryArmy army : ml.getArmies()) {
						CompanyData compare = ImageMethods.getArmyBitmapData(army);
						if(data == null) {
							empireId = army.getEmpireId();
							race = GeneralMethods.getEmpire(empireId).getRace().race;
							data = compare;
						} else {
							String moveType = GeneralMethods.getCompanyMovement(data);
							String compareMoveType = GeneralMethods.getCompanyMovement(compare);
							boolean replace = true;
							// For the same movement type, Footmen are split into scout, settler
							// and warrior classes. A settler has offensive 0 plus an Engineer,
							// Settler or Conquered settler ability. In the same class, or for
							// other shared types, the current pick stays only if its race matches
							// and the newcomer's does not. Across classes, warrior beats settler,
							// and settler beats scout. Example: a scout seen first, then a
							// warrior, ends with the warrior shown.
							if(moveType.equals(compareMoveType)) {
								if(moveType == "Footmen") {
									boolean dataScout = false;
									boolean dataSettler = false;
									boolean dataWarrior = false;
									boolean compareScout = false;
									boolean compareSettler = false;
									boolean compareWarrior = false;
									if(compare.abilities.contains("Scout")) {
										compareScout = true;
									} else if(compare.offensive == 0d && (compare.abilities.contains("Engineer") || compare.abilities.contains("Settler") || compare.abilities.contains("Conquered settler"))) {
										compareSettler = true;
									} else {
										compareWarrior = true;
									}
									if(data.abilities.contains("Scout")) {
										dataScout = true;
									} else if(data.offensive == 0d && (data.abilities.contains("Engineer") || data.abilities.contains("Settler") || data.abilities.contains("Conquered settler"))) {
										dataSettler = true;
									} else {
										dataWarrior = true;
									}
									if((compareScout && dataScout) || (compareSettler && dataSettler) || (compareWarrior && dataWarrior)) {
										if(EmpireMethods.getCompanyDataRace(data) == race) {
											if(EmpireMethods.getCompanyDataRace(compare) != race) {
												replace = false;
											}
										}
									} else if(dataWarrior || (dataSettler && compareScout)) {
										replace = false;
									}
								} else if(EmpireMethods.getCompanyDataRace(data) == race) {
									if(EmpireMethods.getCompanyDataRace(compare) != race) {
										replace = false;
									}
								}
							}
							// This rule holds whatever was decided above. A Flying pick is never
							// replaced, and Cavalry is not replaced by Footmen, so among these
							// three types the order is Flying, then Cavalry, then Footmen.
							if(moveType.equals("Flying") || (moveType.equals("Cavalry") && compareMoveType.equals("Footmen"))) {
								replace = false;
							}
							if(replace) {
								data = compare;
								empireId = army.getEmpireId();
								race = GeneralMethods.getEmpire(empireId).getRace().race;
							}
						}
					}
					objectIds.add(ImageMethods.getCompanyBitmapPoint(empireId, data));
				}
				// The -1 marker is added when more than one army is left after any retreated
				// armies were removed.
				if(ml.getArmies().size() > 1) {
					objectIds.add(new Point(-1,5200));
				}
			}
			// An empty list is stored as null, so a sector with nothing on it carries no object
			// list.
			if(!objectIds.isEmpty()) {
				mapViewSector.setObjectIds(objectIds);
			} else {
				mapViewSector.setObjectIds(null);
			}
			// Replaces any earlier entry for this sector in the caller's map.
			map.put(sector,mapViewSector);
		}		
	}


}
