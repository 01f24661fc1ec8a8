package valtalix.json;

import java.io.File;

//An entry parsed from the name of a SIFT file: the identifier of the file,
//the index of the page and the index of the image on that page.
public class Entry {
	public final String FileID;
	public final int PageID;
	public final int ImageID;
	public final double Sim;
	public final boolean ShowSim;
	
	/**
	 * Expects "<FileID>-<page>-<image>.rootsift". For example, "doc-a-3-7.rootsift" gives FileID
	 * "doc-a", page 3, image 7. The scan runs from the right, so hyphens inside FileID are kept. A
	 * name without ".rootsift" throws.
	 */
	public Entry(String Code) throws Exception //Create an entry from this SIFT code
	{
		String FileName = new File(Code).getName();
		int Extension = FileName.lastIndexOf(".rootsift");
		FileName = FileName.substring(0, Extension);
		Extension = FileName.lastIndexOf("-");
		ImageID =  Integer.parseInt(FileName.substring(Extension+1));
		FileName = FileName.substring(0, Extension);
		Extension = FileName.lastIndexOf("-");
		PageID =  Integer.parseInt(FileName.substring(Extension+1));
		FileName = FileName.substring(0, Extension);
		FileID = FileName;
                ShowSim = false;
                // Sim is NaN when no similarity is given and is left out of toString.
                Sim = Double.NaN;
	}
	 
	public Entry(String Code, double CodeSim) throws Exception //Create an entry from this SIFT code with a similarity
	{
		String FileName = new File(Code).getName();
		int Extension = FileName.lastIndexOf(".rootsift");
		FileName = FileName.substring(0, Extension);
		Extension = FileName.lastIndexOf("-");
		ImageID =  Integer.parseInt(FileName.substring(Extension+1));
		FileName = FileName.substring(0, Extension);
		Extension = FileName.lastIndexOf("-");
		PageID =  Integer.parseInt(FileName.substring(Extension+1));
		FileName = FileName.substring(0, Extension);
		FileID = FileName;
                ShowSim = true;
                Sim = CodeSim;
	}
	
	@Override
	public String toString()
        {
            if (ShowSim)
            {
		return FileID+", page: "+PageID+", image: "+ImageID+", sim: "+Sim;
            } else
            {
                return FileID+", page: "+PageID+", image: "+ImageID;
            }
	}
	

}
