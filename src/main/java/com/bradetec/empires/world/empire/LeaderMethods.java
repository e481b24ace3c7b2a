package com.bradetec.empires.world.empire;

public class LeaderMethods {

	/**
	 * Get enemy leader description
	 * @param leader : leader
	 * @return : string description
	 */
	public static String enemyLeaderDescription(Leader leader) {
		// Omits the id, so descriptions shown to other empires reveal only the type and name.
		return String.format("%s %s.", leader.getData().type, leader.getName());
	}
	
	/**
	 * Get your leader description
	 * @param leader : leader
	 * @return : string description
	 */
	public static String yourLeaderDescription(Leader leader) {
		// Includes the id, for example "General Marcus (7).", so owners can refer to the leader.
		return String.format("%s %s (%d).", leader.getData().type, leader.getName(), leader.getId());
	}
	
}
