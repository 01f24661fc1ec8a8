/*
 * Thins a thresholded channel to a one-pixel-wide skeleton using the two-step Zhang–Suen rules.
 * apply builds a boolean foreground grid and a list of interior foreground pixels. It then
 * alternates checkImageForDeletion steps 1 and 2 until a full round removes nothing. Each step
 * tests every listed pixel through makeDecissionForPixel, which fills a shared neighbour array and
 * applies the P, N and S tests. Deleted pixels drop out of the list, so later rounds revisit only
 * survivors, and surviving pixels copy their input values into a new channel.
 */
package dokumenty;

import pl.wroc.pwr.IOperator;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

public class SzybkiSzkielet implements IOperator<IImageChannel>{
	private static final long serialVersionUID = -4016066669227307063L;

private IImageChannel	input;
	private float threshold;
	private int xSize;
	private int ySize;
	private boolean[][] skeletonData; 
	/**
	 * Deletion and processing arrays are sized xSize*ySize, enough to hold every pixel.
	 */
	private int[] deletionX;
	private int[] deletionY;
	private int[] processingX;
	private int[] processingY;
	/**
	 * Count of valid entries at the front of processingX/processingY; newProcessingIndex is the
	 * count being rebuilt during a scan.
	 */
	private int processingIndex;
	private int newProcessingIndex;
	
	public SzybkiSzkielet (IImageChannel input){
		this(input, 0.5f);
	}

	public SzybkiSzkielet (IImageChannel input, float threshold){
		this.input = input;
		this.threshold = threshold;
		xSize = this.input.getXSize();
		ySize = this.input.getYSize();
	}
	
	/**
	 * True only for a background-to-foreground step from p[i] to p[j].
	 */
	private boolean makeDecissionOnPairForS(boolean[] p, int i, int j){
		if (!p[i] && p[j])
			return true;
		return false;
	}
	
	// liczba sekwencji bialo czarno w sasiedztwie
	private int calculateS(boolean[] p){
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
		// The 9-to-2 pair closes the ring; with only p[2] and p[3] set, this pair gives the single
		// transition and S is 1.
		if (makeDecissionOnPairForS(p, 9, 2))
			S++;
		
		return S;
	}
	
	/**
	 * Accepts only when S is 1; step 1 also needs one of p[2], p[4], p[6] and one of p[4], p[6],
	 * p[8] to be background, step 2 one of p[2], p[4], p[8] and one of p[2], p[6], p[8].
	 */
	private boolean makeDecissionForS(int step, int S, boolean[] p)
	{
		if (S == 1)
		{
			if (step == 1)
			{
				if ((!p[2] || !p[4] || !p[6]) && 
					(!p[4] || !p[6] || !p[8]))
					return true;
			}
			else 
			{
				if ((!p[2] || !p[4] || !p[8]) && 
					(!p[2] || !p[6] || !p[8]))
					return true;
			}
		}	
		return false;
	}
	
	private boolean makeDecissionForN(boolean[] p){
		int N = 0;
		if (p[2]) N++;
		if (p[3]) N++;
		if (p[4]) N++;
		if (p[5]) N++;
		if (p[6]) N++;
		if (p[7]) N++;
		if (p[8]) N++;
		if (p[9]) N++;

		// Keeps pixels with fewer than two foreground neighbours, such as line ends, and pixels
		// with more than six.
		if (N>=2 && N<=6)
			return true;
		return false;
	}
	
	private boolean makeDecissionForP(boolean[] p){
		if (!p[2] || !p[3] || !p[4] || !p[5] || !p[6] || !p[7] || !p[8] || !p[9])
			return true;
		return false;
	}
	
	private boolean makeDecissionForPixel(int step, int x, int y, boolean[] p)
	{
		if (skeletonData[x][y])
		{
			// Neighbours p[2] to p[9] run clockwise from (x, y-1); callers pass only interior
			// pixels, so x±1 and y±1 stay in bounds.
			p[2] = skeletonData[x][y-1];
			p[3] = skeletonData[x+1][y-1];
			p[4] = skeletonData[x+1][y];
			p[5] = skeletonData[x+1][y+1];
			p[6] = skeletonData[x][y+1];
			p[7] = skeletonData[x-1][y+1];
			p[8] = skeletonData[x-1][y];
			p[9] = skeletonData[x-1][y-1];

			if (makeDecissionForP(p) && makeDecissionForN(p))
			{
				int S = calculateS(p);
				return makeDecissionForS(step, S, p);
			}			
		}
		return false;
	}
	
	/**
	 * Returns whether this step deleted at least one pixel.
	 */
	private boolean checkImageForDeletion(int step, boolean[] p)
	{	
		int deletionIndex = 0;
		newProcessingIndex = 0;
		
		// Survivors are compacted in place; newProcessingIndex never exceeds i, so no unread entry
		// is overwritten.
		for (int i = 0; i< processingIndex; i++)
		{
			int x = processingX[i];
			int y = processingY[i];
			
			if (makeDecissionForPixel(step, x, y, p))
			{
				deletionX[deletionIndex] = x;
				deletionY[deletionIndex] = y;
				deletionIndex++;
			}
			else
			{
				processingX[newProcessingIndex] = x;
				processingY[newProcessingIndex] = y;
				newProcessingIndex++;
			}
		}
		processingIndex = newProcessingIndex;
		
		// Clearing after the scan makes every decision in one step see the same image; clearing
		// inline would let a deletion change its neighbours' tests.
		for (int i = 0; i< deletionIndex; i++)
		 {
			skeletonData[deletionX[i]][deletionY[i]] = false;
		}
		
		if (deletionIndex > 0)
			 return true;
		return false;
	}
	
	@Override
	public IImageChannel apply() {
		// All working arrays are reallocated on each call.
		skeletonData = new boolean[xSize][ySize];
		deletionX = new int[xSize*ySize];
		deletionY = new int[xSize*ySize];
		processingX = new int[xSize*ySize];
		processingY = new int[xSize*ySize];
		processingIndex = 0;
		
		// pobieranie danych z obrazu
		for (int x = 0; x < xSize; x++)
			for (int y = 0; y < ySize; y++)
				if (input.getValue(x, y) > threshold)
				{
					skeletonData[x][y] = true;
					// Border pixels stay foreground but never enter the list, so they are never
					// deleted.
					if (x > 0 && y > 0 && x < xSize-1 && y < ySize-1)
					{
						processingX[processingIndex] = x;
						processingY[processingIndex] = y;
						processingIndex++;
					}
				}
		
		boolean repeat = true;
		boolean[] p = new boolean[10];
		// Stops only after a round in which neither step removed a pixel.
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
					channel.setValue(x, y, input.getValue(x, y));
				}
			}
		return channel;
	}
}
