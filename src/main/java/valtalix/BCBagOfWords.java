/*
 * Scores every indexed image against a query's visual-word ids using an idf-weighted,
 * square-rooted count product, then normalises it by both L1 lengths. The query groups must be
 * sorted so equal ids sit together. Each word's InvertedIndex is loaded into the shared index
 * array on first use and kept for later calls.
 */
package valtalix;

public class BCBagOfWords {
    
    public InvertedIndex[] index;
    
    public BCBagOfWords(InvertedIndex[] index){
        this.index = index;
    }
    
    public float[] measure(QueryData query){
        //******************************************* Init
        int[] data = query.groups;
        float[] similarity = new float[InvertedIndex.content.size()];
        float queryL1 = 0;
        float cL1;
        
        //******************************************* Query L1 Length
        for(int i=0;i<data.length;i++){
            int clust = data[i];
            queryL1 += InvertedIndex.idf[clust];
        }
        
        //******************************************* Iterate through visual words
        int clust = -1;
        float vQuery, vDatab;
        int cQuery = 0, cDatab;
        
        for(int i=0;i<data.length;i++){
            cQuery++;
            // A run of equal ids ends here; e.g. groups {3,3,5} gives cluster 3 with cQuery 2 and
            // cluster 5 with cQuery 1.
            if(i==data.length-1 || data[i]!=data[i+1]){
                clust = data[i];
                
                //**************************************************************
                if(index[clust]==null){
                    index[clust] = new InvertedIndex(clust);
                    // A failed index load aborts the whole measure with null, so callers must
                    // check for it.
                    if(!index[clust].readIndex()) return null;
                    if(index[clust].images==null) return null;
                }
                //**************************************************************
                
                vQuery = (float)Math.sqrt(cQuery*InvertedIndex.idf[clust]/(data.length-1));//L1
                
                cDatab = 0;
                int[] clInd = index[clust].images;
                // The database list is also grouped in runs: each run of one image id gives that
                // image's count of this word.
                for(int j=0;j<clInd.length-1;j++){
                    cDatab++;
                    if(clInd[j]!=clInd[j+1]){
                        vDatab = (float)Math.sqrt(cDatab*InvertedIndex.idf[clust]/InvertedIndex.len[clInd[j]]);//L1
                        similarity[clInd[j]] += vQuery*vDatab;
                        cDatab = 0;
                    }
                }
                cQuery = 0;
            }
        }
        //******************************************* Calculate Cosine correlation
        for(int i=0;i<InvertedIndex.content.size();i++){
            cL1 = (float)Math.sqrt((queryL1/(data.length-1))*(InvertedIndex.nL1[i]/InvertedIndex.len[i]));
            similarity[i] /= cL1;
            // Images whose len is above 7000 get the fixed score 0.001, whatever they matched.
            if(InvertedIndex.len[i]>7000) similarity[i]=0.001f;
        }
        return similarity;
    }
}
