/*
 * Measures elapsed time and heap growth between paired start and end calls and prints them to
 * standard output, but only while enabled through setEnabled. All state is static, so only one
 * measurement of each kind can be open at a time, and each end call reads the values stored by its
 * start call.
 */
package org.elvitor.tools;

public class Profiler {
	private static long myBefore;
	private static long myAfter;
	private static long myTotalBefore;
	private static long myTotalAfter;
	private static long myTime;
	private static boolean myEnabled = false;
	
	public static void memoryStart() {
		if (myEnabled) {		
			// Garbage collection is requested twice before sampling so the free-memory baseline
			// includes less unreachable garbage.
			Runtime.getRuntime().gc();
			Runtime.getRuntime().gc();
			
			myBefore = Runtime.getRuntime().freeMemory();
			myTotalBefore = Runtime.getRuntime().totalMemory();
		}
	} // memoryStart

	public static void memoryEnd(String aText) {
		if (myEnabled) {		
			myAfter = Runtime.getRuntime().freeMemory();
			myTotalAfter = Runtime.getRuntime().totalMemory();
			
			// Growth is free memory consumed plus heap expansion, in KB: free dropping by 2048
			// bytes while the total grows by 1024 gives (2048 + 1024) / 1024 = 3 KB.
			long delta = ((myBefore - myAfter) + (myTotalAfter - myTotalBefore))/1024;
			 
			System.out.format(aText + " = %5d kb\n", delta);
		}
	} // memoryEnd
	
	public static void timeStart() {
		if (myEnabled) {		
			myTime = System.currentTimeMillis();
		}
	} // timeStart
	
	public static void timeEnd(String aText) {
		if (myEnabled) {
			long delta = System.currentTimeMillis() - myTime;
			System.out.format(aText + " = %5d ms\n", delta);
		}
	} // timeEnd

	public static void setEnabled(boolean aEnabled) {
		myEnabled = aEnabled;
	}
} // Profiler
