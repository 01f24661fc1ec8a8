/*
 * Annotates a query image from its nearest neighbours and prints the results as JSON-like text.
 * main builds the annotator from nine arguments and ranks the collection against the query with
 * the inherited compareAllToQuery. annotateQuery then adds a rank-based transfer weight for every
 * annotation on the first K neighbours, skipping the query itself. It keeps the annotations whose
 * total exceeds a threshold, either the global T or a per-annotation entry from TArray.
 * printShortSimilarity lists the same neighbours and votes on a location for the query. When a
 * writer has been set with BegginLogging, each query's full weight vector is also written out.
 */
package valtalix;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class WebCBIRwithPATSI extends WebCBIR{
	
        private boolean PathImages = true;
    private BufferedWriter Log = null;
    
    void BegginLogging(BufferedWriter newLog)
    {
        Log = newLog;
    }
    
    void StopLogging()
    {
        Log = null;
    }
    
    /**
     * Writes one line per call: the name, then each weight after a semicolon. Nothing is written
     * when no writer is set. The writer is neither flushed nor closed here, so that stays with
     * whoever passed it to BegginLogging.
     */
    void Log(String File, double[] Transfers) throws IOException
    {
        if (Log != null)
        {
            String ToWrite = File;
            for(int i=0;i<Transfers.length; i++)
            {
                ToWrite += ";"+Transfers[i];
            }
            ToWrite += "\n";
            Log.write(ToWrite);
            return;
        }
    }
    
	public class OrderedWithIndex<T> extends Ordered<T>
	{
		
		private final int Index;
		
		public int getIndex()
		{
			return Index;
		}
		
		public OrderedWithIndex(T element, int initIndex, double value)
		{
			super(element,value);
			Index = initIndex;
		}
		
	}
	
	public WebCBIRwithPATSI(String basePath, String imagePath, String annotationPath, TransferFunction tf, double t, int k) {
		super(basePath, imagePath,500);
                // The literal string "null" as the image path turns off path resolution, so
                // printShortSimilarity prints image names as they are.
                if ( imagePath.equals("null") )
                    this.PathImages = false;
		annotationFolder = new File(annotationPath);
		transferFunction = tf;
		T = t;
		K = k;
	}
	
	public WebCBIRwithPATSI(String basePath, String imagePath, String annotationPath)
	{
		super(basePath,imagePath,500);
                if ( imagePath.equals("null") )
                    this.PathImages = false;
		annotationFolder = new File(annotationPath);
		// These defaults apply when the caller gives no transfer function, threshold or neighbour
		// count.
		transferFunction = new RankTransferFunction();
		T = 0.73;
		K = 19;
	}

	public File annotationFolder;
	public TransferFunction transferFunction;
	public double T;
	/**
	 * When set, this array is indexed by annotation id and replaces T for that id in GetT.
	 */
	public double[] TArray = null;
	public int K;
        
        public double GetT(int Annot)
        {
            if (TArray == null) return T;
            return TArray[Annot];
        }
	
        /**
         * Reads one double per line for the first Annotations lines. If the file has fewer lines,
         * readLine returns null and parseDouble throws.
         */
        public void LoadTArray(String File1,int Annotations) throws Exception
        {
            this.TArray = new double[Annotations];
        //Read Array
        System.out.println("Reading data...");
        BufferedReader Reader = new BufferedReader(new FileReader(new File(File1)));
        for (int i=0; i<Annotations; i++)
        {
            this.TArray[i]=Double.parseDouble(Reader.readLine());
        }
        Reader.close();
        }
        
	public Map<Integer,String> getAnnotations() throws Exception
	{
		Map<Integer, String> map = new HashMap<Integer,String>();
		BufferedReader readList = new BufferedReader(new FileReader(new File(annotationFolder,"annotation.list")));
		String line;
		
		while ( (line = readList.readLine()) != null)
		{
			// Each line of annotation.list must be "id;name". A line with no second token throws.
			// For a duplicate id, the later name wins.
			StringTokenizer tokens = new StringTokenizer(line,";");
			map.put(Integer.parseInt(tokens.nextToken()), tokens.nextToken());
		}
		
		readList.close();
		
		return map;
	}
	
	public List<Integer> getAnnotationsFromFile(File file) throws Exception
	{
		List<Integer> list = new LinkedList<Integer>();
		try (BufferedReader readFile = new BufferedReader(new FileReader(file)))
		{
			// Only the first line of an .annot file is read, as whitespace-separated annotation
			// ids. An empty file gives a null line, which makes the tokenizer throw.
			StringTokenizer tokens = new StringTokenizer(readFile.readLine());
			while (tokens.hasMoreTokens())
			{
				list.add(Integer.parseInt(tokens.nextToken()));
			}
		}
		
		return list;
	}
	
	public List<Integer> getAnnotationsForFile(File file) throws Exception
	{
		return getAnnotationsFromFile(getAnnotationFile(file));
	}
	
	public File getAnnotationFile(File imageFile)
	{   
		String temp = imageFile.getName();
		// Keeps the name up to and including ".png" and drops anything after it. For example,
		// "x.png.sift" maps to "x.png.annot" in annotationFolder.
		int resIndex = temp.lastIndexOf(".png");
		temp = temp.substring(0, resIndex+4);
		return new File(annotationFolder, temp+".annot");
	}
	
	public List<OrderedWithIndex<String> > annotateQuery(String query, List<Ordered<String> > similarity) throws Exception
	{
		Map<Integer,String> annotations = this.getAnnotations();
		// The weights are indexed directly by annotation id, so ids must run densely from 0 to
		// size-1. Any larger id throws ArrayIndexOutOfBoundsException.
		double[] annotationWeights = new double[annotations.keySet().size()];
		
		int currentK=0;
		String queryFileName = new File(nameInResults(query)).getName();
		for (Ordered<String> current : similarity)
		{
			// The query is skipped before counting, so it never takes one of the K slots. For
			// example, with K=2 and results [query, a, b, c], a gets rank 1, b gets rank 2, and
			// the loop stops at c.
			if ( current.get().equalsIgnoreCase(queryFileName) )
				continue;
			if ( currentK == K ) break;
			currentK++;
			// currentK is the 1-based rank among the neighbours that are kept, and it is passed to
			// the transfer function together with the similarity value.
			double transfer = transferFunction.TF(currentK, current.value());
			List<Integer> toTransfer = getAnnotationsForFile(new File(current.get()));
			for ( Integer i : toTransfer )
			{
				// An id listed twice in the same file receives that neighbour's transfer twice.
				annotationWeights[i.intValue()] = annotationWeights[i.intValue()]+transfer;
			}
			
		}
		
		List<OrderedWithIndex<String> > result = new LinkedList<OrderedWithIndex<String> >();
		
                // The whole vector is logged before thresholding, so ids below the threshold are
                // recorded as well.
                this.Log(query, annotationWeights);
        
		for ( int i=0; i<annotationWeights.length; i++ )
		{
			// The comparison is strict, so a weight exactly equal to the threshold is dropped.
			if ( annotationWeights[i] > this.GetT(i) )
			{
				result.add(new OrderedWithIndex<String>(annotations.get(i),i,annotationWeights[i]));
			}
		}
		
		Collections.sort(result);
		return result;
	}
	
	public void printAnnotation(List<OrderedWithIndex<String> >result, boolean enclose, boolean skipRuins)
	{
		
		if ( enclose )
			System.out.println("{");
                System.out.println("\t\"Annotations\" : [");
		
		for ( OrderedWithIndex<String> o: result )
		{
			if ( skipRuins && o.get().equals("ruina") ) continue;
			
			System.out.print("\t\t{ \"Name\" : \""+o.get()
					+"\" , \"TransferStrength\" : "+o.value()+"}");
			// The separator is chosen by comparing the entry with the last list element by
			// reference.
			if ( o != result.get(result.size()-1) )
				System.out.println(", ");
			else
				System.out.println();
		}
                System.out.println("\t]");
		if ( enclose )
			System.out.println("}");
	}
	
        public String LocationFile = null;
        
        // Looks up the location of a file by its name without extension in the location file
        public String getLocation(String File1)
        {
            String Default = "\"Unknown\"";
            try {
            // Cuts the name at its first dot and appends ";" so only a whole key matches. For
            // example, "abc.png" looks for lines starting with "abc;", and the line "abc;Rome"
            // gives "\"Rome\"". A name with no dot, a missing file or any read error returns
            // "\"Unknown\"".
            int Dot = File1.indexOf('.');
            File1 = File1.substring(0,Dot);
            File1 += ";";
            BufferedReader Reader = new BufferedReader(new FileReader(new File(this.LocationFile)));

                String Line;
                while ( (Line = Reader.readLine()) != null)
                {
                	
                        if ( Line.startsWith(File1) )
                        {
                            Reader.close();
                        String Out = Line.substring(File1.length());
                        Out = "\"" + Out + "\"";
                        return Out;
                        }
                
                }
                
                Reader.close();
                
                return Default;
            } catch ( Exception Ex ) {return Default;}
        }
    
	public void printShortSimilarity(List<Ordered<String> >result, String queryData, boolean enclose)
	{
                HashMap<String,Double> Locations = new HashMap<String,Double>();
		if ( enclose )
			System.out.println("{");
                
		System.out.println("\t\"Similarity\" : [");
		
		int currentK=0;
		for ( Ordered<String> current : result )
		{
			// Unlike annotateQuery, this compares against the full nameInResults value rather than
			// its file name alone.
			if ( current.get().equalsIgnoreCase(nameInResults(queryData)) )
				continue;
			if ( currentK == this.K ) break;
			currentK++;
                        
			String out = current.get();
			// Assumes the name contains ".png". Without it, lastIndexOf gives -1 and only the
			// first three characters are kept.
			out = out.substring(0, out.lastIndexOf(".png")+4);
                        String Location = this.getLocation(current.get());
                        // The absolute path has a fixed server prefix removed, and its backslashes
                        // are doubled so they stay valid inside the JSON string.
                        if(PathImages)
			System.out.print("\t\t{ \"Image\" : \""+new File(imageFolder,out).getAbsolutePath().replace("/home/www/temp/workspace/visible/","").replace("\\", "\\\\")
					+ "\" , ");
                        else
                            System.out.print("\t\t{ \"Image\" : \""+out.replace("\\", "\\\\")+ "\" , ");
                        
                        System.out.print("\"Location\" : "+Location+ " , ");
                        
                        System.out.print("\"Similarity\" : "+current.value()+" }");
                        
			// The comma is left off after the K-th entry and after the last element of the list.
			if ( currentK < K && current != result.get(result.size()-1) )
				System.out.println(", ");
			else
				System.out.println();
                        
                        // Each location gains the reciprocal rank of the result
                        if (Locations.get(Location) == null)
                        {
                            Locations.put(Location, 1.0/currentK);
                        } else
                        {
                            Locations.put(Location, Locations.get(Location)+1.0/currentK);
                        }
		}
		
		System.out.println("\t]");
                System.out.println("\t,");
                
                // Picks the location with the largest sum of reciprocal ranks. For example, "A" at
                // ranks 1 and 3 scores 1.333 and beats "B" at rank 2 with 0.5. On ties, the first
                // key met in HashMap order wins. With no neighbours, "Unknown" is printed with
                // negative infinity.
                double Value = Double.NEGATIVE_INFINITY;
                String Location = "\"Unknown\"";                
                String Current;
                for (Iterator<String> Points= Locations.keySet().iterator(); Points.hasNext(); )
                {
                    Current = Points.next();
                    double CurrentValue = Locations.get(Current);
                    if (CurrentValue > Value)
                    {
                        Value = CurrentValue;
                        Location = Current;
                    }
                }
                System.out.println("\t\"Location\" : { \"Name\" : "+Location+" , "+
                        "\"TransferStrength\" : "+Value+"}");
                
               
		if ( enclose )
			System.out.println("}");
	}
	
	public static void main(String[] args)
	{
		if ( args.length != 9 )
		{
			System.out.println("No correct query given:");
			for ( String s : args)
				System.out.print(s+" ");
			return;
		}
		String query = args[0];
		String clust = args[1];
		String exten = args[2];
		int clusters = Integer.parseInt(clust);
		
		// The query's cluster file name is built from the query, the extension and the cluster
		// count, and then a fixed collection directory prefix is removed.
		String queryData = query+exten+".cluster_"+clusters;
		queryData = queryData.replace("collections/zabytki-anot/demo-queries/", "");
		// Arguments 3 to 8 are the base path, image path, annotation path, threshold T, neighbour
		// count K and location file.
		WebCBIRwithPATSI Anot = new WebCBIRwithPATSI(args[3], args[4], args[5],new RankTransferFunction(),Double.parseDouble(args[6]),Integer.parseInt(args[7]));
		Anot.LocationFile = args[8];
                
                
		try
		{
                    List<Ordered<String> > CBIRresults = Anot.compareAllToQuery(queryData, clusters);
                    List<OrderedWithIndex<String> > ANOTresults = Anot.annotateQuery(queryData, CBIRresults);
                    System.out.println("{");
                    Anot.printAnnotation(ANOTresults,false,false);
                    System.out.println("\t,");
                    Anot.printShortSimilarity(CBIRresults, queryData, false);
                    System.out.println("}");
                }
                catch ( Exception ex) {
                    // Errors go to standard output together with the query name and whether that
                    // file exists.
                    System.out.println("Something went wrong:");
                    System.out.println("Query: "+queryData);
                    System.out.println("Could find: "+ (new File(queryData)).exists());
                    ex.printStackTrace(System.out);
                }
		
	}
	
}
