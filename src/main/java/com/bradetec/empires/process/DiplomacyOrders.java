package com.bradetec.empires.process;

import com.bradetec.empires.process.io.LogWriter;
import com.bradetec.empires.process.orders.Order;
import com.bradetec.empires.process.orders.OrderSendMessage;
import com.bradetec.empires.process.report.Message;
import com.bradetec.empires.world.World;
import com.bradetec.empires.world.empire.DiplomaticIssue;
import com.bradetec.empires.world.empire.Empire;
import com.bradetec.empires.world.empire.EmpireDiplomacy;
import com.bradetec.empires.world.empire.EmpireMethods;
import com.bradetec.empires.world.memory.MemoryEmpire;
import com.bradetec.empires.world.memory.MemoryMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class execute the following orders: SendMessage.
 * 
 */
public class DiplomacyOrders {
	
	/**
	 * Send message between empires.
	 * 
	 * @param world the game world
	 * @param orders orders grouped by order type
	 */
	public static void sendMessage(World world, Map<String, List<Order>> orders) {
		// Every empire gets an entry in resultMap before any order is read, so the later get calls
		// for sender and target never return null once both exist in the world.
		List<Empire> empires = world.getEmpires();
		// Throws a NullPointerException in the loop if no list is stored under this key; callers
		// must put at least an empty list under "OrderSendMessage".
		List<Order> messageOrders = orders.get("OrderSendMessage");
		
		//map with message reports per empire
		Map<Integer, List<Message>> resultMap = new HashMap<Integer, List<Message>>();
		
		//count messages
		int totalMessages=0;
		
		//initialize result map
		for(Empire empire : empires) {
			//races 3 and 6 get an empty list just like all other races
			if(!(empire.getRace().race==6 || empire.getRace().race==3)) {
				// Both branches do the same thing, so every empire starts with an empty message
				// list whatever its race.
				resultMap.put(empire.getId(), new ArrayList<Message>());
			} else {
				resultMap.put(empire.getId(), new ArrayList<Message>());
			}
		}
		
		//send messages
		for(Order order : messageOrders) {
			// Every order under "OrderSendMessage" must be an OrderSendMessage, otherwise this
			// cast throws a ClassCastException.
			OrderSendMessage sendOrder = (OrderSendMessage) order;
			Empire sender = EmpireMethods.getEmpire(empires, sendOrder.getEmpireId());
			Empire target = EmpireMethods.getEmpire(empires, sendOrder.getToEmpireId());
			String message = sendOrder.getMessage();
			
			//messages can only be sent between existing empires
			if(sender!=null && target!=null) {
				// Names are escaped once here and used by every log line below, so an empire name
				// cannot inject markup into the HTML log.
				String senderName = escapeHtml(sender.getName());
				String targetName = escapeHtml(target.getName());
				//create new message
				Message reportMessage = new Message(world.getTurn(), sender.getId(), target.getId(), message );
				
				//increase total message count
				totalMessages++;
				
				//empire sent message
				LogWriter.outputMessage(String.format("<b><font size=+1 color=#0000CC>Message from %s (%d) to %s (%d)</font></b>" +
						"<br>%s",
						senderName, sender.getId(), targetName, target.getId(), escapeHtml(message)));
				
				//the message is a diplomatic issue
				if(!(sendOrder.getType()==0)) {
					//empire proposes NAP to another empire
					if(sendOrder.getType()==3) {
						//issue cannot be duplicated
						if(!(EmpireMethods.hasDiplomaticIssue(sender, target) || EmpireMethods.isNAP(sender, target.getId()) ||
								EmpireMethods.isFriend(sender, target.getId()))) {
							//set message type and add new issue
							reportMessage.setType(3);
							
							//duration of issue is 5 turns
							DiplomaticIssue di = new DiplomaticIssue(3, world.getTurn(),
									world.getTurn()+5, 1, sender.getId(), target.getId());
							
							//add diplomatic issue to both empires
							EmpireDiplomacy senderDiplomacy = sender.getDiplomacy();
							// The same DiplomaticIssue instance goes into both lists, so a removal
							// by reference has to be done on each side separately.
							senderDiplomacy.getDiplomaticIssues().add(di);
							EmpireDiplomacy targetDiplomacy = target.getDiplomacy();
							targetDiplomacy.getDiplomaticIssues().add(di);
							
							// The expiry is the creation turn plus 5, so a proposal made on turn
							// 12 expires on turn 17.
							LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> NAP proposal from empire %s (%d) to empire %s (%d). Expire turn: %d.",
									senderName, sender.getId(), targetName, target.getId(), di.getTurnExpires()));
						//the issue already exists					
						} else {
							// Reached when a NAP proposal already exists, or the pair already has
							// a NAP or is friendly; the message is still delivered as plain text
							// with type 0.
							LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> NAP proposal from empire %s (%d) to empire %s (%d) fails.",
									senderName, sender.getId(), targetName, target.getId()) + 
									" Diplomatic issue/relation already exists.");
						}
					}
					
					//empire accepts NAP from another empire. NAP is created!
					else if(sendOrder.getType()==1) {
						//there must be NAP proposal for this
						if(EmpireMethods.hasActiveNAPProposal(sender, target.getId())) {
							//set message type and add new NAP
							reportMessage.setType(1);
							
							//add NAP to both empires
							EmpireDiplomacy senderDiplomacy = sender.getDiplomacy();
							// The pact is added to both lists with no duplicate check, so this
							// relies on hasActiveNAPProposal being false once a pact exists.
							senderDiplomacy.getNonAggressionPacts().add(target.getId());
							EmpireDiplomacy targetDiplomacy = target.getDiplomacy();
							targetDiplomacy.getNonAggressionPacts().add(sender.getId());
							
							//find the NAP proposal issue in sender's issues
							DiplomaticIssue removeOne=null;
							// Collects one removal note per side, so the log shows which empires
							// actually had the proposal in their list.
							String logRemoval = "";
							for(DiplomaticIssue di : senderDiplomacy.getDiplomaticIssues()) {
								// Here the accepting empire is the sender of this order, so the
								// original proposal has the roles swapped: it was sent by target
								// and addressed to sender.
								if(di.getType()==3 && di.getIssue()==1 && di.getTargetId()==sender.getId() && di.getSenderId()==target.getId()) {
									// If several issues match, only the last one is kept and
									// removed.
									removeOne = di;
								}
							}
							//remove it from sender
							if(removeOne!=null) {
								senderDiplomacy.getDiplomaticIssues().remove(removeOne);
								logRemoval += String.format("<br>--> Issue removed from %s (%d)", senderName, sender.getId());
							}
							
							//same thing for target empire
							DiplomaticIssue removeTwo=null;
							// The match uses the same swapped roles as above; since one instance
							// is shared by both lists, this normally finds the same object.
							for(DiplomaticIssue di : targetDiplomacy.getDiplomaticIssues()) {
								if(di.getType()==3 && di.getIssue()==1 && di.getTargetId()==sender.getId() && di.getSenderId()==target.getId()) {
									removeTwo = di;
								}
							}
							//remove it from target
							if(removeTwo!=null) {
								targetDiplomacy.getDiplomaticIssues().remove(removeTwo);
								logRemoval += String.format("<br>--> Issue removed from %s (%d)", targetName, target.getId());
							}
							
							LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> A NAP has been created between empire %s (%d) and empire %s (%d).%s",
									senderName, sender.getId(), targetName, target.getId(), logRemoval));
						//the issue does not exists
						} else {
							LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> %s (%d) tried to accept a NAP proposal from empire %s (%d) but no diplomatic issue exists.",
									senderName, sender.getId(), targetName, target.getId()));
						}
					}
					
					//empire rejects NAP from another empire.
					else if(sendOrder.getType()==2) {
						//there must be NAP proposal for this
						if(EmpireMethods.hasActiveNAPProposal(sender, target.getId())) {
							//set message type and reject NAP
							reportMessage.setType(2);
							
							//remove NAP proposal from both empires. No other action is required.
							EmpireDiplomacy senderDiplomacy = sender.getDiplomacy();
							// Rejecting only removes the proposal issue; no pact is created or
							// removed.
							EmpireDiplomacy targetDiplomacy = target.getDiplomacy();
							
							//find the NAP proposal issue in sender's issues
							DiplomaticIssue removeOne=null;
							String logRemoval = "";
							for(DiplomaticIssue di : senderDiplomacy.getDiplomaticIssues()) {
								// The rejecting empire is the order's sender, so it is the
								// original proposal's target.
								if(di.getType()==3 && di.getIssue()==1 && di.getTargetId()==sender.getId() && di.getSenderId()==target.getId()) {
									removeOne = di;
								}
							}
							//remove it from sender
							if(removeOne!=null) {
								senderDiplomacy.getDiplomaticIssues().remove(removeOne);
								logRemoval += String.format("<br>--> Issue removed from %s (%d)", senderName, sender.getId());
							}
							
							//same thing for target empire
							DiplomaticIssue removeTwo=null;
							for(DiplomaticIssue di : targetDiplomacy.getDiplomaticIssues()) {
								if(di.getType()==3 && di.getIssue()==1 && di.getTargetId()==sender.getId() && di.getSenderId()==target.getId()) {
									removeTwo = di;
								}
							}
							//remove it from target
							if(removeTwo!=null) {
								targetDiplomacy.getDiplomaticIssues().remove(removeTwo);
								logRemoval += String.format("<br>--> Issue removed from %s (%d)", targetName, target.getId());
							}
							
							// The arguments are swapped on purpose: the proposer is the order's
							// target, and the rejecting empire is the order's sender.
							LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> A NAP proposal from empire %s (%d) has been rejected by empire %s (%d).%s",
									targetName, target.getId(), senderName, sender.getId(), logRemoval));
						//the issue does not exists
						} else {
							LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> %s (%d) tried to reject a NAP proposal from empire %s (%d) but no diplomatic issue exists.",
									senderName, sender.getId(), targetName, target.getId()));
						}
					}
					
					//empire break NAP with another empire
					else if(sendOrder.getType()==4) {
						//there must be NAP between the two empires
						if(EmpireMethods.isNAP(sender, target.getId())) {
							//set message type
							reportMessage.setType(4);
							
							//get the two diplomacy objects
							EmpireDiplomacy senderDiplomacy = sender.getDiplomacy();
							EmpireDiplomacy targetDiplomacy = target.getDiplomacy();
							
							//remove NAP from both empires
							senderDiplomacy.getNonAggressionPacts().remove(Integer.valueOf(target.getId()));
							targetDiplomacy.getNonAggressionPacts().remove(Integer.valueOf(sender.getId()));
							
							LogWriter.outputMessage(String.format("<b>NEW ISSUE:</b> The NAP between empire %s (%d) and empire %s (%d) has been cancelled.",
									senderName, sender.getId(), targetName, target.getId()));
						//the NAP does not exists
						} else {
							LogWriter.outputMessage(String.format("<b>FAILED ISSUE:</b> %s (%d) tried to cancel a NAP with empire %s (%d) but they have no NAP.",
									senderName, sender.getId(), targetName, target.getId()));
						}
					}
				}
				
				//add message to result map
				resultMap.get(target.getId()).add(reportMessage);
				// If an empire sends a message to itself, the same message is added twice to its
				// own list.
				resultMap.get(sender.getId()).add(reportMessage);
				
				//add sender empire to target's empire memory (if not already exists)
				if(!target.getMemory().getMemoryEmpires().contains(new MemoryEmpire(sender.getId()))) {
					MemoryEmpire memoryEmpire = MemoryMethods.convertEmpire(sender);
					target.getMemory().getMemoryEmpires().add(memoryEmpire);
				}
			}
		}
		
		//distribute result cases to empires
		for(Empire empire : empires) {
			// Empires that got no messages keep whatever messages their report already holds,
			// because an empty list is never set.
			if(!resultMap.get(empire.getId()).isEmpty()) {
				empire.getReport().setMessages(resultMap.get(empire.getId()));
			}
		}
		
		LogWriter.outputMessage(String.format("<br><b><i>Total number of messages this turn: %d.</i></b>", totalMessages));
	}
	
	
	/**
	 * Create string for report.
	 * @param world the game world
	 * @param di the diplomatic issue to describe
	 * @return HTML description of the issue
	 */
	public static String writeDiplomaticIssue(World world, DiplomaticIssue di) {
		String result = "";
		
		//Alliance issue
		if(di.getType()==1) {
			result +=  "<b>Alliance issue</b><br>";
		//Alliance invitation
		} else if(di.getType()==2) {
			result +=  "<b>Alliance invitation</b><br>";
		//NAP proposal
		} else if(di.getType()==3) {
			// getEmpire may return null for an id no longer in the world, in which case the
			// getName call below fails.
			Empire sender = EmpireMethods.getEmpire(world.getEmpires(), di.getSenderId());
			Empire receiver = EmpireMethods.getEmpire(world.getEmpires(), di.getTargetId());
			result +=  "<b>Non-aggression pact</b><br>";
			result +=  String.format("Sender: %s (%d), Receiver: %s (%d)<br>", escapeHtml(sender.getName()), sender.getId(), escapeHtml(receiver.getName()), receiver.getId());
			result +=  String.format("Created turn: %d, Expires turn: %d, Current turn: %d", di.getTurnCreated(), di.getTurnExpires(), world.getTurn());
		}
		
		// Issue types other than 1, 2 and 3 produce an empty string.
		return result;
	}
	
	/**
	 * Encode plain text for inclusion in HTML output.
	 * @param text the plain text
	 * @return HTML encoded text
	 */
	private static String escapeHtml(String text) {
		// A null name is returned as null, and String.format then prints it as "null".
		if(text==null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for(char c : text.toCharArray()) {
			switch(c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				// Single quotes are encoded as well, so the text can also be placed inside
				// single-quoted attribute values.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
