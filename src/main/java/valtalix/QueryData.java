/*
 * Loads a query image's list of visual word ids, and optionally per-word byte coordinates, from a
 * binary or text feature file. GlobalInitialize sets the shared format, folder and coordinate flag
 * that the constructor's readers use, so it must run before any instance is built. A failed read
 * leaves groups null, which callers test. sortData then orders the ids ascending and carries the
 * coordinates along.
 */
package valtalix;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Scanner;

public class QueryData
{
	private static boolean binaryStorage;
	
	/**
	 * When false, binary reads skip the three coordinate bytes and leave the coordinate arrays
	 * null.
	 */
	private static boolean spatialStorage;
	
	/// Base folder containing the "files-out" folder with query files.
	private static File baseFolder;

	public static void GlobalInitialize(File baseFolderParam, boolean binaryStorageParam, boolean spatialStorageParam) {
		baseFolder = baseFolderParam; binaryStorage = binaryStorageParam;
		spatialStorage = spatialStorageParam;
	}
	
	/**
	 * Visual word ids of the query, one per feature, with duplicates allowed.
	 */
	public int[]   groups;
	public short[] xCoord, yCoord, radius;	///< Modulo 256 coordinates of the same word (optional)
	
	public QueryData(String queryData) {
		if (!readData(queryData)) {groups = null; xCoord = null; yCoord = null; radius = null;}
	}
	
	/// Sorts the data to simplify further processing
	public void sortData() {
		// With coordinates, each id is packed with its three coordinates into one row so they sort
		// together. Arrays.sort on objects is stable, so equal ids keep their file order.
		if (xCoord != null) {
			int[][] data  = new int[groups.length][4];
			for (int i=0; i<groups.length; i++) {
				data[i][0] = groups[i];
				data[i][1] = xCoord[i];
				data[i][2] = yCoord[i];
				data[i][3] = radius[i];
			}
			
			Arrays.sort(data, new Comparator<int[]>() {
				@Override
				public int compare(final int[] entry1, final int[] entry2) {
					final int group1 = entry1[0];
					final int group2 = entry2[0];
					return Integer.compare(group1, group2);
				}
			});
			
			for (int i=0; i<groups.length; i++) {
				groups[i] = data[i][0];
				xCoord[i] = (short) data[i][1];
				yCoord[i] = (short) data[i][2];
				radius[i] = (short) data[i][3];
			}
		}
		else Arrays.sort(groups);
	}
	
	private boolean readData(String queryData) {
		boolean result = false;
		if (binaryStorage) result = readDataFromBinary(queryData);
		else result = readDataFromText(queryData);
		return result;
	}
	
	/**
	 * Binary layout, big-endian: an int count, then for each feature an int id and three
	 * coordinate bytes.
	 */
	private boolean readDataFromBinary(String queryData) {
		try {
			// A ".bin" suffix is added when absent; the name is tried as given, then under
			// files-out in the base folder.
			if (!queryData.endsWith(".bin")) queryData += ".bin";
			
			File contentFile = new File(queryData);
			if (!contentFile.exists()) contentFile = new File(baseFolder, "files-out/" + queryData);
			if (!contentFile.exists()) {System.out.println("Brak pliku zapytania: " + queryData); return false;}
	
			Path path = Paths.get(contentFile.getPath());
			byte[] array = Files.readAllBytes(path);
			ByteBuffer wrapped = ByteBuffer.wrap(array);
			wrapped.order(ByteOrder.BIG_ENDIAN);
			
			int size = wrapped.getInt();
			
			groups = new int[size];
			if (spatialStorage) {
				xCoord = new short[size];
				yCoord = new short[size];
				radius = new short[size];
			}
			
			for (int i=0; i<size; i++) {
				groups[i] = wrapped.getInt();
				if (spatialStorage) {
					xCoord[i] =  (short) (wrapped.get()&0xFF);
					yCoord[i] =  (short) (wrapped.get()&0xFF);
					radius[i] =  (short) (wrapped.get()&0xFF);
				}
				else {
					wrapped.get();
					wrapped.get();
					wrapped.get();
				}
			}
			return true;
		}
		catch (IOException ex) {ex.printStackTrace();}
		return false;
	}

	/**
	 * Text layout: a dimension that must be 1, a count, then six tokens per feature of which only
	 * the sixth, an integer id, is kept. Coordinates are never set here.
	 */
	private boolean readDataFromText(String queryData) {
		File contentFile = new File(queryData);
		if (!contentFile.exists()) contentFile = new File(baseFolder, "files-out/" + queryData);
		
		Scanner scanner = null;
		
		try {
			scanner = new Scanner(contentFile, "UTF-8");
		
			int dim = scanner.nextInt();
			if (dim != 1) {scanner.close(); return false;}
			int count = scanner.nextInt();
			
			groups = new int[count];
			
			for (int i=0; i<count; i++) {
				scanner.next(); scanner.next(); scanner.next(); scanner.next(); scanner.next();
				int next = scanner.nextInt();
				groups[i] = next;
			}
			
			scanner.close();
			return true;
		}
		catch (Exception ex) {ex.printStackTrace();}
		if (scanner!=null) scanner.close();
		return false;
	}
}
