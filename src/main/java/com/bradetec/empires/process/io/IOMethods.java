package com.bradetec.empires.process.io;

import java.io.File;

/**
 * Methods that are required by multiple classes
 */
public class IOMethods {
	//#######################################################################################################################
	/**
	 * A method that generates the path string of the files for a turn during a simulation
	 *
	 * @return String of turn path
	 */
	public static String getFilePathTurn(int turn, String worldName) {
		// Relative to the working directory, for example turn 3 of world "Alpha" on Unix gives
		// "Game Files/Worlds/Alpha/Turn 3".
		return (String.format("Game Files%sWorlds%s%s%sTurn %d", File.separator, File.separator, worldName, File.separator, Integer.valueOf(turn)));
	}
}
