/*
 * Holds readable names for subsystems such as database, parser, sync and UI as static strings;
 * nothing here ties a name to behavior.
 */
package com.sollerix.press.base;

public class ServiceNames {
	
	public static String databaseServiceName = "Database";
	public static String dataFactoryServiceName = "Data Factory";
	public static String parserServiceName = "Parser";
	public static String syncServiceName = "Sync Service";
	public static String markingServiceName = "Marking Service";
	public static String imageServiceName = "Image Service";
	public static String timerServiceName = "Timer";
	public static String uiServiceName = "UI";
}
