package valtalix.json;

/**
 * One link between a page of the base document and a page of the matched document.
 */
public class PagePair {
	
	//Page of the base entry
	public final int From;
	//Page of the new entry
	public final int To;
	//Similarity of the components
	public final double Sim;
	
	public PagePair(int SetFrom, int SetTo, double SetSim)
	{
		From = SetFrom;
		To = SetTo;
		Sim = SetSim;
	}

}
