/*
 * Thins a thresholded channel with the same P, N and S tests as SzybkiSzkielet, but holds
 * neighbours as 0/1 ints so the tests use sums and products. Each step rescans the whole interior
 * instead of a candidate list. apply fills skeletonData, then alternates checkImageForDeletion
 * steps 1 and 2 until neither deletes anything. Each step marks pixels in deletionData during the
 * scan and clears them afterwards, and surviving pixels copy their input values into a new
 * channel.
 */
package dokumenty;

import pl.wroc.pwr.IOperator;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

public class SzybkiSzkieletTest implements IOperator<IImageChannel>{
	private static final long serialVersionUID = -4016066669227307063L;

	private IImageChannel	input;
	private float threshold;
	private int xSize;
	private int ySize;
	private boolean[][] deletionData;
	private boolean[][] skeletonData; 
	
	public SzybkiSzkieletTest (IImageChannel input){
		this(input, 0.5f);
	}

	public SzybkiSzkieletTest (IImageChannel input, float threshold){
		this.input = input;
		this.threshold = threshold;
		xSize = this.input.getXSize();
		ySize = this.input.getYSize();
	}
	
	private boolean makeDecissionOnPairForS(int[] p, int i, int j){
		// True only when p[i] is background and p[j] is foreground.
		if (p[i] == 0 && p[j] == 1)
			return true;
		return false;
	}
	
	// liczba sekwencji bialo czarno w sasiedztwie
	private int calculateS(int[] p){
		int S = 0;
		
		if (makeDecissionOnPairForS(p, 2, 3))
			S++;
		if (makeDecissionOnPairForS(p, 3, 4))
			S++;
		if (makeDecissionOnPairForS(p, 4, 5))
			S++;
		if (makeDecissionOnPairForS(p, 5, 6))
			S++;
		if (makeDecissionOnPairForS(p, 6, 7))
			S++;
		if (makeDecissionOnPairForS(p, 7, 8))
			S++;
		if (makeDecissionOnPairForS(p, 8, 9))
			S++;
		if (makeDecissionOnPairForS(p, 9, 2))
			S++;
		
		return S;
	}
	
	private boolean makeDecissionForS(int step, int S, int[] p)
	{
		if (S == 1)
		{
			if (step == 1)
			{
				// A product of 0/1 values is 0 when any factor is 0, so each condition asks that
				// at least one of the three neighbours be background.
				if (p[2]*p[4]*p[6] == 0 && 
					p[4]*p[6]*p[8] == 0)
					return true;
			}
			else 
			{
				if (p[2]*p[4]*p[8] == 0 && 
					p[2]*p[6]*p[8] == 0)
					return true;
			}
		}	
		return false;
	}
	
	private boolean makeDecissionForN(int[] p){
		// Because each entry is 0 or 1, the sum is the foreground neighbour count.
		int N = p[2]+p[3]+p[4]+p[5]+p[6]+p[7]+p[8]+p[9];

		if (N>=2 && N<=6)
			return true;
		return false;
	}
	
	private boolean makeDecissionForP(int[] p){
		if (p[2] == 0 || p[3] == 0 || p[4] == 0 || p[5] == 0 || p[6] == 0 || p[7] == 0 || p[8] == 0 || p[9] == 0)
			return true;
		return false;
	}
	
	private boolean makeDecissionForPixel(int step, int x, int y, int[] p)
	{
		if (skeletonData[x][y])
		{
			// Same clockwise order from (x, y-1) as the boolean neighbours; 1 means foreground.
			p[2] = skeletonData[x][y-1] ? 1 : 0;
			p[3] = skeletonData[x+1][y-1] ? 1 : 0;
			p[4] = skeletonData[x+1][y] ? 1 : 0;
			p[5] = skeletonData[x+1][y+1] ? 1 : 0;
			p[6] = skeletonData[x][y+1] ? 1 : 0;
			p[7] = skeletonData[x-1][y+1] ? 1 : 0;
			p[8] = skeletonData[x-1][y] ? 1 : 0;
			p[9] = skeletonData[x-1][y-1] ? 1 : 0;

			if (makeDecissionForP(p) && makeDecissionForN(p))
			{
				int S = calculateS(p);
				return makeDecissionForS(step, S, p);
			}			
		}
		return false;
	}
	
	private boolean checkImageForDeletion(int step, int[] p)
	{	
		boolean repetition = false;
		// Skipping the outermost rows and columns keeps every neighbour read inside the grid;
		// border pixels are never deleted.
		for (int x = 1; x< xSize-1; x++)
			for (int y = 1; y< ySize-1; y++)
			{
				if (makeDecissionForPixel(step, x, y, p))
				{
					repetition = true;
					// Marks persist across passes, so later passes clear already removed pixels
					// again, which leaves them false; clearing waits until the scan ends so all
					// tests in this step see one image.
					deletionData[x][y] = true;
				}
			}
		
		if (repetition)
			for (int x = 1; x< xSize-1; x++)
				for (int y = 1; y< ySize-1; y++)
					if (deletionData[x][y])
					{
						skeletonData[x][y] = false;
					}
		return repetition;
	}
	
	@Override
	public IImageChannel apply() {
		// One deletionData grid per apply call, shared by every pass.
		deletionData = new boolean[xSize][ySize];
		skeletonData = new boolean[xSize][ySize];
		
		// pobieranie danych z obrazu
		for (int x = 0; x < xSize; x++)
			for (int y = 0; y < ySize; y++)
				if (input.getValue(x, y) > threshold)
				{
					skeletonData[x][y] = true;
				}
		boolean repeat = true;
		int[] p = new int[10];
		
		// Ends after a round in which neither step marked a pixel.
		while (repeat)
		{
			boolean continue1 = checkImageForDeletion(1, p);
			boolean continue2 = checkImageForDeletion(2, p);
			repeat = continue1 || continue2;
		}
		
		ImageChannel channel = new ImageChannel(input.getSize());
		
		for (int x = 0; x< xSize; x++)
			for (int y = 0; y< ySize; y++)
			{
				if (skeletonData[x][y])
				{
					// Only skeleton pixels are written, with their original input values.
					channel.setValue(x, y, input.getValue(x, y));
				}
			}
		return channel;
	}
}
