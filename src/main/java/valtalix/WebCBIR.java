/*
 * Ranks every indexed image against one query. The constructor sets static folders and the spatial
 * setting and initializes InvertedIndex and QueryData, so it must precede any search.
 * compareAllToQuery reads and sorts the query and scores all images with BCBagOfWords over a
 * shared word-index array. When spatialValidation is positive, it rescores the top-ranked images
 * with BCSpatialValidation. The scores are paired with image names and sorted from highest, and
 * main runs one query and prints up to 20 matches as markup.
 */
package valtalix;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WebCBIR
{
	/// Base folder of the index and query files, and the folder with images.
	public static File baseFolder, imageFolder;
	
	/**
	 * Pairs a value with a score; compareTo reverses the score order, so sorting puts the highest
	 * score first.
	 */
	public class Ordered <T> implements Comparable<Ordered<T>> {
        private T element;
        private double value;

        public Ordered(T element, double value) {this.element = element; this.value = value;}

        public T get() {return element;}
        public double value() {return value;}
        
        @Override
		public int compareTo(Ordered<T> arg0) {
			return Double.compare(arg0.value, this.value);
		}
	}
	
	public static boolean binaryStorage = true;
	
	/**
	 * How many top-scored images spatial validation rescores; 0 or less turns it off.
	 */
	public static int spatialValidation = 500;
	
	private static boolean DEBUG_PRINT_TIME = false;

	public static int MAIN_RUN_CLUSTERS = 100;
	
	public WebCBIR(String basePath, String imagePath, int spatialValidation) {
		baseFolder = new File(basePath);
		imageFolder = new File(imagePath);
		WebCBIR.spatialValidation = spatialValidation;
		
		InvertedIndex.GlobalInitialize(baseFolder, binaryStorage);
		QueryData.GlobalInitialize(baseFolder, binaryStorage, spatialValidation > 0);
	}
	
	/**
	 * Each bucket includes its lower bound, so 0.6 gives "High" and 0.25 gives "Medium".
	 */
	public static String nameSimilarity(float value) {
		if      (value >= 0.75f) return "Very high";
		else if (value >= 0.50f) return "High";
		else if (value >= 0.25f) return "Medium";
		else                     return "Low";
	}
	
	/// Name under which the query's own feature file stands in the results: under binary storage it ends with ".bin".
	public static String nameInResults(String query) {
		return binaryStorage ? (query + ".bin") : query;
	}
	
	public static void printSimilarity(List<Ordered<String>> result, String query, boolean enclose) {
		if (enclose) System.out.println("<result>");
		System.out.println("<text>Processed " + result.size() + " images.</text>");
		
		// Only the first 20 ranked entries are examined and the query's own entry is skipped, so
		// fewer than 20 images may be printed.
		int count = Math.min(20, result.size());
		for (int i=0; i<count; i++) {
			String out = result.get(i).get();
			String queryName = nameInResults(query);
			
			if (!out.equals(queryName)) {
				int resIndex = out.lastIndexOf(".png");
				
				// Drops anything after the last ".png", so "a.png.bin" becomes "a.png".
				out = out.substring(0, resIndex + 4);

				System.out.print("<image src='" + new File(imageFolder, out).getAbsolutePath() + "'/>");
				System.out.print("<text>Similarity: " + (float) result.get(i).value() + "</text>");
				System.out.println();
			}
		}
		
		if (enclose) System.out.println("</result>");
	}

	/**
	 * The index array is kept across calls, so later searches reuse the size and contents from the
	 * first call whatever clusters they pass.
	 */
	private InvertedIndex[] cindex = null;
    public List<Ordered<String>> compareAllToQuery(String queryData, int clusters) throws Exception {
		List<Ordered<String>> result = null;
		
		QueryData data = new QueryData(queryData);
		if (data.groups == null) return new ArrayList<Ordered<String>>();
		data.sortData();
		
		long timeStart = System.currentTimeMillis();

		InvertedIndex[] index = cindex == null ? cindex = new InvertedIndex[clusters] : cindex;
		BCBagOfWords sim = new BCBagOfWords(index);
		float[] similarity = sim.measure(data);

		if (spatialValidation > 0) {
			List<Ordered<Integer>> top = new ArrayList<Ordered<Integer>>();
			for (int i=0; i<similarity.length; i++) top.add(new Ordered<Integer>(i, similarity[i]));
			Collections.sort(top);
			boolean[] active = new boolean[InvertedIndex.content.size()];
			// Marks the spatialValidation best images by bag-of-words score (for example 500 of
			// 10000) as the only ones to rescore.
			for (int i=0; i<Math.min(spatialValidation, top.size()); i++) active[top.get(i).get()] = true;
			
			BCSpatialValidation spatial = new BCSpatialValidation(index);
			similarity = spatial.measure(data, active, similarity);
		}
		
		long timeEnd = System.currentTimeMillis();
		if (DEBUG_PRINT_TIME) System.out.println("Debug: search time: " + (timeEnd-timeStart));
		
		result = new ArrayList<Ordered<String>>();

		// similarity is indexed like InvertedIndex.content, so position i pairs the score with the
		// i-th image name.
		for (int i=0; i<InvertedIndex.content.size(); i++)
			result.add(new Ordered<String>(InvertedIndex.content.get(i), similarity[i]));
		
		Collections.sort(result);
    	return result;
    }
    
    public static void main(String[] args) { 
        // Expects the query path, the base folder and the image folder.
        if (args.length != 3) {
        	System.out.println("No correct query given.");
        	return;
        }
    	
    	String query = args[0];
    	
    	WebCBIR CBIR = new WebCBIR(args[1], args[2], 500);
        try {
        	printSimilarity(CBIR.compareAllToQuery(query, MAIN_RUN_CLUSTERS), query, true);
        }
        catch (Exception ex) {ex.printStackTrace();}
    }
}
