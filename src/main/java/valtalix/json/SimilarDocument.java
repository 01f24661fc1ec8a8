/*
 * Groups page matches against a single document. DocSim starts at positive infinity and keeps the
 * smallest value passed to AddEntry, and compareTo puts a higher DocSim first.
 */
package valtalix.json;

import java.util.LinkedList;

public class SimilarDocument implements Comparable<SimilarDocument> 
{
    public final String FileID;
    public double DocSim = Double.POSITIVE_INFINITY;
    public LinkedList<PagePair> LinkingPages = new LinkedList<PagePair>();
	
    public SimilarDocument(String SetFileID)
    {
	FileID = SetFileID;
    }
	
    @Override
    public int compareTo(SimilarDocument Target)
    {
	if (this.DocSim == Target.DocSim) return 0;
	if (this.DocSim < Target.DocSim) return 1;
	return -1;
    }
	
    public void AddEntry(Entry Base, Entry New, double Sim)
    {
	if (DocSim > Sim) DocSim = Sim;
	// The pair stores New.Sim rather than the Sim argument. That value is NaN when New was built
	// without a similarity.
	LinkingPages.add(new PagePair(Base.PageID,New.PageID,New.Sim));
    }
	
    @Override
    public String toString()
    {
	String Return = "File: "+ FileID + ", sim: " + DocSim + ", page set: {";
	for (PagePair PP:this.LinkingPages)
	{
	    if (PP != LinkingPages.getFirst()) Return += ", ";
	    Return += "("+PP.From +", "+PP.To+", "+PP.Sim+")";
	}
	Return += "}";
	return Return;
    }
}
