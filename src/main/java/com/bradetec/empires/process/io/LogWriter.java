package com.bradetec.empires.process.io;

import com.bradetec.empires.MainActivity;
import com.bradetec.empires.world.empire.Empire;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Appends HTML log lines to per-turn files. Every method does nothing unless the simulation's log
 * flag is set.
 */
public class LogWriter {
	//#######################################################################################################################
	/**
	 * A method that outputs the AI log to html-format
	 *
	 * @param e    the empire
	 * @param text the text to output
	 */
	public static void outputAI(Empire e, String text) {
		// Nothing is written when logging is disabled.
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				// Uses turn + 1, unlike every other method here, so entries go into the next
				// turn's folder. The final true opens the file in append mode, so repeated calls
				// add lines.
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sAI%d - %s.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn() + 1, MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator, Integer.valueOf(e.getId()), e.getName()), true);
				BufferedWriter output = new BufferedWriter(fw);
				// The "<br>" tag makes each entry its own line in the browser, and newLine keeps
				// the raw file readable.
				output.write(text + "<br>");
				output.newLine();
				// Closing the BufferedWriter flushes the text. Each call opens and closes the
				// file, so every entry is on disk as soon as the method returns.
				output.close();
				fw.close();
			} catch (IOException ioe) {
				// I/O failures are printed and then swallowed, so a failed log write never stops
				// the simulation.
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs the AI log to html-format
	 *
	 * @param e    the empire
	 * @param text the text to output
	 */
	public static void outputAIEndOfTurn(Empire e, String text) {
		// Same as outputAI but writes to the current turn's folder. This lets end-of-turn entries
		// land alongside that turn's other output.
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sAI%d - %s.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator, Integer.valueOf(e.getId()), e.getName()), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs the list of created buildorders
	 *
	 * @param text the text to output
	 */
	public static void outputBuildOrders(String text) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				// All build orders for a turn are appended to a single BuildPhase.html.
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sBuildPhase.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs a combat report to html-format
	 *
	 * @param battleId the id of the battle
	 * @param text     the text to output
	 */
	public static void outputCombat(int battleId, String text) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				// One file per battle id under "Combat Reports" instead of "Output"; calls with
				// the same id append to the same report.
				FileWriter fw = new FileWriter(String.format("%s%sCombat Reports%sBattle %d.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator, Integer.valueOf(battleId)), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs a report about the conquest of an empire by another empire
	 * Conquest occurs within the Movement Phase
	 *
	 * @param text to output
	 */
	public static void outputConquest(String text) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				// Shares MovementPhase.html with outputMovement, so conquest entries appear
				// interleaved with movement entries in call order.
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sMovementPhase.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs information about updates concerning an empire to html-format
	 *
	 * @param e    the empire
	 * @param text the text to output
	 */
	public static void outputEmpireUpdate(Empire e, String text) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				// The file name contains the empire's name and id, so two empires with the same
				// name still get separate files.
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sUpdate - %s (%d).html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator, e.getName(), Integer.valueOf(e.getId())), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs the general messages to html-format
	 *
	 * @param text the text to output
	 */
	public static void outputMessage(String text) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sMessages.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs information from the movement phase
	 *
	 * @param text the text to output
	 */
	public static void outputMovement(String text) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sMovementPhase.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs the AI log to html-format for neutral regions
	 *
	 * @param e    the empire
	 * @param text the text to output
	 */
	public static void outputNeutralAI(Empire e, String text) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				// The "Neutral " prefix keeps these files apart from outputAI files for the same
				// id and name.
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sNeutral AI%d - %s.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator, Integer.valueOf(e.getId()), e.getName()), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs a detailed log of the results of settlement orders
	 *
	 * @param s String information
	 */
	public static void outputSettlementOrders(String s) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				// All settlement results for the turn go to one SettlementPhase.html.
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sSettlementPhase.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(s + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs information about the simulation
	 *
	 * @param text the text to output
	 */
	public static void outputSimulation(String text) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sSimulation status.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * A method that outputs an append to the top list
	 *
	 * @param text the text to output
	 */
	public static void outputTopList(String text) {
		if (MainActivity.AppWorldMemory.simulation.getLog()) {
			try {
				// Each call adds one line to the turn's TopList.html rather than rewriting the
				// list.
				FileWriter fw = new FileWriter(String.format("%s%sOutput%sTopList.html", IOMethods.getFilePathTurn(MainActivity.AppWorldMemory.simulation.getWorld().getTurn(), MainActivity.AppWorldMemory.simulation.getWorldName()), File.separator, File.separator), true);
				BufferedWriter output = new BufferedWriter(fw);
				output.write(text + "<br>");
				output.newLine();
				output.close();
				fw.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
