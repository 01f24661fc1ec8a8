/*
 * Re-ranks images by checking that query features matched in an image keep a similar spatial
 * layout there, weighted by idf. measure stores the active flags and calls indexPairs, which
 * gathers each active image's matches from the inverted indexes into polaczenia. It then calls
 * bcSim for each active image, which reads those lists. Active images are scored above the largest
 * bag-of-words score, while inactive ones keep their bow value. The index array and the
 * InvertedIndex statics idf, len, nL1 and content are shared with BCBagOfWords.
 */
package valtalix;

import java.util.ArrayList;
import java.util.List;

public class BCSpatialValidation {
    
    //****************************************** Data Structures
    public InvertedIndex[] index;
    /**
     * Flags, indexed like content, for images to check spatially; measure sets them before
     * indexPairs reads them.
     */
    public boolean[] active;
    /**
     * Per image, a list of {query position, word id, position in that word's index lists} matches;
     * it is replaced on each indexPairs call.
     */
    public List<int[]>[] polaczenia;
    
    //****************************************** Configuration
    public float range = 0.2f;
    /**
     * Images with more matched pairs than this skip the quadratic check: bcSim returns infinity
     * and measure falls back to the BoW score.
     */
    public int spatialLimit = 1000;
    
    //****************************************** Technical
    private static boolean DEBUG = false;
    /**
     * Replaces zero radius ratios and zero squared distances so the later divisions stay finite.
     */
    private static float EPSILON = 0.00001f;
    private void utworzPolaczenia(){
        polaczenia = new ArrayList[InvertedIndex.content.size()];
    }
    
    public BCSpatialValidation(InvertedIndex[] index){
        this.index = index;
    }
    
    /**
     * Expects every query word's InvertedIndex to be loaded in index already, as
     * BCBagOfWords.measure does. Pairs are appended in query order, so with sorted groups the
     * pairs of one word stay contiguous, which bcSim relies on.
     */
    public void indexPairs(QueryData data){
        int[] grupy = data.groups;
        utworzPolaczenia();
        
        for(int i=0;i<grupy.length;i++){
            InvertedIndex ind = index[grupy[i]];
            for(int j=0;j<ind.images.length-1;j++){
                int image = ind.images[j];
                if(active[image]){
                    if(polaczenia[image]==null) polaczenia[image] = new ArrayList<int[]>();
                    polaczenia[image].add(new int[]{i,grupy[i],j});
                }
            }
        }
    }
    
    public float[] measure(QueryData data, boolean[] active, float[] bow){
        this.active = active;
        float sim[] = new float[InvertedIndex.content.size()];
        indexPairs(data);//index initial sub-corpus pairs to reuse computation result for all images
        
        //**********************************************************************
        float queryL1 = 0;
        for(int i=0;i<data.groups.length;i++){
            int clust = data.groups[i];
            queryL1 += InvertedIndex.idf[clust];
        }
        
        float spat, maxBow = 0;
        for(int i=0;i<bow.length;i++){
            maxBow = Math.max(maxBow, bow[i]);
        }
        for(int i=0;i<InvertedIndex.content.size();i++){
            if(this.active[i]){
                spat = bcSim(data, i, queryL1);
                if(Float.isInfinite(spat)) spat = bow[i];
                if(Float.isNaN(spat)) spat = 0;
                // spat is built from square roots divided by a square root, with NaN set to 0, so
                // adding maxBow keeps each active score at or above every inactive bow value.
                sim[i] = maxBow+spat;//assure non-dense vectors are moved higher than sparse ones
                if(DEBUG){System.out.println("Image: "+i+" BoW:"+bow[i]+" Sim:"+sim[i]+" Spt:"+spat+" Max:"+maxBow);}
            }else{
                sim[i] = bow[i];
            }
        }
        return sim;
    }
    
    /**
     * For each pair, support is the idf-weighted share of its neighbours (matches of other query
     * words) that are close in both images at a distance scale consistent with the radius ratio.
     * The supports of one word's pairs are summed and then folded into sum.
     */
    public float bcSim(QueryData data, int refImg, float queryL1){
        List<int[]> pairs = polaczenia[refImg];
        if(pairs==null || pairs.size()==0) return 0;
        if(DEBUG) System.out.println("Pairs: "+pairs.size()+" "+InvertedIndex.content.get(refImg));
        if(pairs.size()>spatialLimit) return Float.POSITIVE_INFINITY;
        //*********************************
        float normX1[] = new float[pairs.size()];
        float normX2[] = new float[pairs.size()];
        float normY1[] = new float[pairs.size()];
        float normY2[] = new float[pairs.size()];
        float normR1[] = new float[pairs.size()];
        float normR2[] = new float[pairs.size()];
        for(int i=0;i<pairs.size();i++){
            int pair[] = pairs.get(i);
            normX1[i] = data.xCoord[pair[0]]/256.0f;
            normX2[i] = index[pair[1]].xCoord[pair[2]]/256.0f;
            normY1[i] = data.yCoord[pair[0]]/256.0f;
            normY2[i] = index[pair[1]].yCoord[pair[2]]/256.0f;
            normR1[i] = data.radius[pair[0]]/256.0f;
            normR2[i] = index[pair[1]].radius[pair[2]]/256.0f;
        }
        //*********************************
        float hCurr=0;
        float sum=0;
        float max = range;
        max*=max;//square for comparisons on squared distances instead of euclidean metric
        for(int i=0;i<pairs.size();i++){
            int[] pair = pairs.get(i);
            
            //********************
            float support = 0;
            float norm = 0;
            int nCnt = 0;
            
            //*************************************************
            float r1 = normR1[i];
            float r2 = normR2[i];
            // Scale of the database feature relative to the query feature; database neighbour
            // distances are allowed to grow by this factor.
            float ratio = r2/r1;
            if(ratio==0) ratio = EPSILON;
            float ratioSqr = ratio*ratio;
            
            //*************************************************
            for(int j=0;j<pairs.size();j++){
                int pairInner[] = pairs.get(j);
                float d1,d2;
                // Only matches of a different query word count as neighbours, so repeats of one
                // word do not support each other.
                if(data.groups[pairInner[0]]!=data.groups[pair[0]]){
                    
                
                    //--------------------------------------------
                    d1 = (normX1[i]-normX1[j])*(normX1[i]-normX1[j]);
                    d1+= (normY1[i]-normY1[j])*(normY1[i]-normY1[j]);

                    //--------------------------------------------
                    d2 = (normX2[i]-normX2[j])*(normX2[i]-normX2[j]);
                    d2+= (normY2[i]-normY2[j])*(normY2[i]-normY2[j]);
                    //--------------------------------------------

                    if(d1==0) d1 = EPSILON;
                    if(d2==0) d2 = EPSILON;

                    // A neighbour that is near in either image adds to norm, so layouts that
                    // diverge lower the support share.
                    if(d1<max || d2<(max*ratioSqr)){
                        nCnt++;
                        norm += InvertedIndex.idf[pairInner[1]];
                    }
                    if(d1<max && d2<(max*ratioSqr)){

                        //support contribution
                        float dratio = d2/d1;
                            
                        //use proper ratio check
                        float sratio;
                        // sratio is the smaller of dratio/ratioSqr and its inverse, so it lies in
                        // (0,1]; e.g. ratio 2, d1 0.01 and d2 0.036 give dratio 3.6 and sratio
                        // 0.9.
                        if(ratioSqr>dratio){
                            sratio = dratio/ratioSqr;
                        }else{
                            sratio = ratioSqr/dratio;
                        }

                        support+=sratio*InvertedIndex.idf[pairInner[1]];
                    }
                }
            }
            
            if(norm>0){
                //*************************************************
                float nSupport = support/norm;
                hCurr+=nSupport;
                //*************************************************

                //*************************************************
                if(i==pairs.size()-1 || pair[1]!=pairs.get(i+1)[1]){
                    float idfCl = InvertedIndex.idf[pair[1]]*InvertedIndex.idf[pair[1]];

                    float cl = idfCl*hCurr/(data.groups.length*InvertedIndex.len[refImg]);
                    sum += Math.sqrt(cl);
                    hCurr=0;
                }
            }
        }
        float n1 = queryL1/data.groups.length;
        float n2 = InvertedIndex.nL1[refImg]/InvertedIndex.len[refImg];
        // Cosine-style normalisation as in BCBagOfWords, but queryL1 is divided by the full group
        // count rather than one less.
        float norm = (float)Math.sqrt(n1*n2);
        sum/=norm;
        return sum;
    }
}
