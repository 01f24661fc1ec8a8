/*
 * Loads a bag-of-visual-words index from the "index" folder under a base folder, as either binary
 * or text files. GlobalInitialize must run first. It fixes the storage format and folder in static
 * fields and loads the shared per-image data (names, IDF weights and two per-image statistics)
 * that every instance relies on. Each instance holds one word's posting list, filled by readIndex,
 * which picks the binary or text reader from the static format flag. In binary form the list may
 * also carry per-image byte coordinates.
 */
package valtalix;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class InvertedIndex
{
	/**
	 * Word id, which also names the posting file: word 42 reads index/42.bin or index/42.txt.
	 */
	public int     word;
	public int[]   images;					///< Image ids of the word, with one extra trailing entry left as 0
	public short[] xCoord, yCoord, radius;	///< Modulo 256 coordinates of the same word (optional)
	/**
	 * Image names in header order; a posting value i refers to entry i here, and len and nL1 are
	 * indexed the same way.
	 */
	public static List<String> content;
	public static float[] len, nL1, idf;	///< Base document data for later processing (NOT OPTIONAL)

	private static boolean binaryStorage;

	/// Base folder containing the "index" folder.
	private static File baseFolder;
	
	/// Files with the order of files, their statistics and IDF weights.
	private static File headerFile, weightFile, imstatFile;

	/**
	 * Sets the static state, then loads header, weights and stats in that order; the readers use
	 * the file fields assigned just above, so those assignments must come first.
	 */
	public static void GlobalInitialize(File baseFolderParam, boolean binaryStorageParam) {
		baseFolder = baseFolderParam; binaryStorage = binaryStorageParam;

		headerFile  = new File(baseFolder, "index/header."  + (binaryStorage ? "bin" : "txt"));
		weightFile  = new File(baseFolder, "index/weights-idf." + (binaryStorage ? "bin" : "txt"));
		imstatFile  = new File(baseFolder, "index/stat." + (binaryStorage ? "bin" : "txt"));
		
		content = readContent();
		idf = readWeights();
		
		// Row 0 of the stat file becomes len and row 1 becomes nL1.
		float[][] stat = readStats();
		len = stat[0];
		nL1 = stat[1];
	}

	public InvertedIndex(int word) {this.word = word;}

	public boolean readIndex() {
		if (binaryStorage) return readIndexFromBinary(word);
		else return readIndexFromText(word);
	}

	/**
	 * Binary layout, big-endian: one code byte (the low nibble is the encoding type, bit 0x10
	 * marks spatial data), an int count, then count delta-coded ids, each followed by three
	 * coordinate bytes when spatial. Ids are rebuilt by summing the deltas from 0.
	 */
	public boolean readIndexFromBinary(int word) {
		try {
			File contentFile = new File(baseFolder, "index/" + word + ".bin");

			Path path = Paths.get(contentFile.getPath());
			byte[] array = Files.readAllBytes(path);
			ByteBuffer wrapped = ByteBuffer.wrap(array);
			wrapped.order(ByteOrder.BIG_ENDIAN);

			int indexCode = wrapped.get(), size;
			// The array has one more slot than the count, so its last entry stays 0.
			int[] buffer = new int[(size = wrapped.getInt()) + 1];

			short[]  bufferX = null, bufferY = null, bufferR = null;

			boolean spatial = (indexCode & 0x10) > 0;
			if (spatial) {
				bufferX = new short[size];
				bufferY = new short[size];
				bufferR = new short[size];
			}

			// Deltas are escaped: 0xFF continues with a short, 0xFFFF continues with an int
			int indexType = indexCode & 0xF;
			if (indexType == 0x0) {
				int initial = 0, delta;
				for (int i=0; i<size; i++) {
					// Example: byte 0x03 gives delta 3; bytes FF 01 2C give delta 300; bytes FF FF
					// FF followed by a four-byte int give that int.
					delta = wrapped.get()&0xFF;
					if (delta == 0xFF) {
						delta = wrapped.getShort()&0xFFFF;
						if (delta==0xFFFF) delta = wrapped.getInt();
					}
					initial += delta;
					buffer[i] = initial;
					if (spatial) {
						// Coordinates are read unsigned into shorts, so each lies in 0..255.
						bufferX[i] = (short) (wrapped.get()&0xFF);
						bufferY[i] = (short) (wrapped.get()&0xFF);
						bufferR[i] = (short) (wrapped.get()&0xFF);
					}
				}
			}
			else if (indexType == 0x1) {
				int initial = 0, delta;
				for (int i=0; i<size; i++) {
					// Type 1 starts with a two-byte delta and escapes only to an int; this branch
					// reads no coordinate bytes.
					delta = wrapped.getShort()&0xFFFF;
					if (delta == 0xFFFF) {
						delta = wrapped.getInt();
					}
					initial += delta;
					buffer[i] = initial;
				}
			}

			images = buffer;
			// Coordinate arrays are only replaced for spatial lists, so a non-spatial read leaves
			// any earlier coordinate arrays on this instance.
			if (spatial) {
				xCoord = bufferX;
				yCoord = bufferY;
				radius = bufferR;
			}
			
			return true;
		}
		catch (IOException ex) {ex.printStackTrace(); return false;}
	}
	
	/**
	 * Text layout: the word id, the count, then count image ids in order, whitespace-separated. A
	 * file whose first number differs from word is rejected with false.
	 */
	public boolean readIndexFromText(int word) {
		int[] data = null;
		
		File contentFile = new File(baseFolder, "index/" + word + ".txt");
		
		Scanner scanner = null;
		
		try {
			scanner = new Scanner(contentFile, "UTF-8");
		
			int cluster = scanner.nextInt();
			if (cluster != word) {scanner.close(); return false;}
			int count = scanner.nextInt();
			
			data = new int[count + 1];
			
			// Ids are stored as written, with no delta decoding, and the trailing slot stays 0.
			for (int i=0; i<count; i++) data[i] = scanner.nextInt();
			
			scanner.close();
			images = data;
			return true;
		}
		catch (Exception ex) {ex.printStackTrace();}
		// Any failure lands here and returns false, leaving images unchanged.
		if (scanner!=null) scanner.close();
		return false;
	}
	
	/// Reads the header file with the sorted file names.
	public static List<String> readContent() {
		// The first line holds the count and each following line holds one name; on failure the
		// names read so far are returned.
		List<String> content = new ArrayList<String>();

		File contentFile = headerFile;
		
		BufferedReader in = null;
		
		try {
			in = new BufferedReader(new FileReader(contentFile));
		
			String cntLine = in.readLine();
			int count = Integer.parseInt(cntLine);
			
			for (int i=0; i<count; i++) {
				String text = in.readLine();
				content.add(text);
			}
			
			in.close();
			return content;
		}
		catch (Exception ex) {ex.printStackTrace();}
		if (in!=null) try {in.close();} catch (Exception exx) {}
		return content;
	}
	
	/// Reads the per-image statistics from the stat file.
	public static float[][] readStats() {
		// Stat file: a count line, then one "len nL1" pair per image separated by a single space.
		// Returns null if the count line cannot be read.
		float[][] content = null;

		File contentFile = imstatFile;
		
		BufferedReader in = null;
		
		try {
			in = new BufferedReader(new FileReader(contentFile));
		
			String cntLine = in.readLine();
			int count = Integer.parseInt(cntLine);
			
			content = new float[2][count];
			
			for (int i=0; i<count; i++) {
				String line = in.readLine();
				String[] parts = line.split(" ");
				
				// The first column is parsed as an integer and widened to float.
				content[0][i] = Integer.parseInt(parts[0]);
				content[1][i] = Float.parseFloat(parts[1]);
			}
			
			in.close();
			return content;
		}
		catch (Exception ex) {ex.printStackTrace();}
		if (in!=null) try {in.close();} catch (Exception exx) {}
		return content;
	}

	/// Reads IDF weights from the weights file.
	public static float[] readWeights() {
		// Weights file: a count followed by that many whitespace-separated floats, one IDF value
		// per word id.
		float[] content = null;

		File contentFile = weightFile;
		
		Scanner scanner = null;
		
		try {
			scanner = new Scanner(contentFile, "UTF-8");
		
			int count = scanner.nextInt();
			content = new float[count];
			
			for (int i=0; i<count; i++) {
				String val = scanner.next();
				float idf = Float.parseFloat(val);
				content[i] = idf;
			}
			
			scanner.close();
			return content;
		}
		catch (Exception ex) {ex.printStackTrace();}
		if (scanner!=null) scanner.close();
		return content;
	}
}
