package valtalix;

import valtalix.json.Entry;
import valtalix.json.SimilarDocument;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class WebCBIRCaller {
	public static void main(String[] args) {
		// The arguments are the query folder, clusters, base folder, K, N and the spatial flag.
		if (args.length != 6) {System.out.println("[Caller] No correct query given."); return;}
        try {
        	String clust = args[1];
        	int clusters = Integer.parseInt(clust);
        	
        	// Only the exact string "true" enables spatial checking.
        	int spatial = args[5].equals("true") ? 500 : 0;

        	// Initialize static data of the search
        	WebCBIR CBIR = new WebCBIR(args[2], "", spatial);
    		
    		int K = Integer.parseInt(args[3]);
    		int N = Integer.parseInt(args[4]);

    		// Create the output and helper objects
    		HashMap<String, SimilarDocument>  Dict = new HashMap<>();
    		LinkedList<SimilarDocument>       Lis  = new LinkedList<>();

    		// Process all queries
    		for (File file : new File(args[0]).listFiles()) {
    			String query = file.getAbsolutePath();
        		Entry Base = new Entry(query);

        		// Search for similar documents for the current query
        		List<WebCBIR.Ordered<String>> Partial = CBIR.compareAllToQuery(query, clusters);
        		
        		// Prepare the list of already considered documents and ensure the limit for current query
        		LinkedList<String> Done  = new LinkedList<>();
        		// The counter starts at 1 and is checked after each entry is added, so at most K
        		// documents are kept per query. A K of 0 or less still keeps one.
        		int CurrentK = 1;
        		
        		// Process all similar files for the current query
        		for(WebCBIR.Ordered<String> O : Partial) {
        			
        			// Create an entry for the similar file
        			Entry New = new Entry(O.get(), O.value());
        			
        			// If there was another page from the document, do not double entries
        			if (Done.contains(New.FileID)) continue;
        			// The query's own document is also marked done, so its later pages are skipped
        			// too.
        			Done.add(New.FileID);
        			
        			// Do not process potential self-similarity
        			if (New.FileID.equals(Base.FileID)) continue;
        			
        			// Find or create the output entry
        			SimilarDocument Target = Dict.get(New.FileID);
        			// Entries with the same FileID from different queries merge into a single
        			// output document.
        			if (Target == null) {
        				Target = new SimilarDocument(New.FileID);
        				Dict.put(New.FileID, Target);
        				Lis.add(Target);
        			}
        			Target.AddEntry(Base, New, New.Sim);
        			
        			// Stop after the top K similar documents of the current query
        			if (++CurrentK > K) break;
        		}
        	}

    		// Sort all similar documents collected from all queries
    		Collections.sort(Lis);
    		
    		// Copy the top N most similar documents to the output
    		LinkedList<SimilarDocument> Out = new LinkedList<>();
    		// N is capped at the list size, so a larger N does not overrun it.
    		N = Math.min(N, Lis.size());
    		for(int i=0; i<N; i++) Out.add(Lis.get(i));
    		
    		// Use Gson conversion to JSON of the returned data
        	Gson OutputBuilder = new GsonBuilder().create();
        	String Temp = OutputBuilder.toJson(Out);
        	
			System.out.println(Temp);
        }
        catch (Exception ex) {ex.printStackTrace();}
	}
}
