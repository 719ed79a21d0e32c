/*
 * Creates one instance of each of the six commands for a single owner view at construction, then
 * serves them by name. getCommand returns null for a name that was never registered. The keys are
 * the values of the name constants at the time the factory is built.
 */
package org.elvitor.view.commands;

import java.util.HashMap;

import org.elvitor.view.IDocumentView;

public class CommandFactory {
	
	public static String CMD_OPEN = "open";
	public static String CMD_EXIT = "exit";
	public static String CMD_NEXT = "next";
	public static String CMD_PREV = "prev";
	public static String CMD_OPTIONS = "options";
	public static String CMD_ABOUT = "about";

	private HashMap<String, AbstractCommand> myCommandMap = new HashMap<String, AbstractCommand>();
	
	public CommandFactory(IDocumentView aOwner) {
		registerCommands(aOwner);
	}

	public AbstractCommand getCommand(String aCommandName) {
		return myCommandMap.get(aCommandName);
	} // getCommand
		
	/**
	 * Every command receives the same owner, so all of them act on one view, and a repeated name
	 * would replace the earlier entry.
	 */
	private void registerCommands(IDocumentView aOwner) {
		myCommandMap.put(CMD_OPEN, new OpenCommand(aOwner));
		myCommandMap.put(CMD_EXIT, new ExitCommand(aOwner));
		myCommandMap.put(CMD_NEXT, new NextCommand(aOwner));
		myCommandMap.put(CMD_PREV, new PrevCommand(aOwner));
		myCommandMap.put(CMD_OPTIONS, new OptionsCommand(aOwner));
		myCommandMap.put(CMD_ABOUT, new AboutCommand(aOwner));
	} // registerCommands
} // CommandFactory
