// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.roi.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.wroc.pwr.roi.IROI;

public class ROIPixels implements IROI {
	private final int xSize;
	private final List<int[]> piksele = new ArrayList<int[]>();
	/** Indeksy pikseli, budowane przy pierwszym add. */
	private Set<Integer> indeksy;

	public ROIPixels(int xSize, int ySize) {
		this.xSize = xSize;
	}

	public ROIPixels(int xSize, int ySize, List<int[]> punkty) {
		this(xSize, ySize);
		for (int[] p : punkty)
			add(p[0], p[1]);
	}

	public List<int[]> getROICoordinates() {
		return piksele;
	}

	public void add(int x, int y) {
		if (indeksy == null) {
			indeksy = new HashSet<Integer>();
			for (int[] p : piksele)
				indeksy.add(p[1] * xSize + p[0]);
		}
		if (indeksy.add(y * xSize + x))
			piksele.add(new int[] { x, y });
	}

	/** Dodaje bez sprawdzania. */
	public void quickAdd(int x, int y) {
		if (indeksy != null)
			indeksy.add(y * xSize + x);
		piksele.add(new int[] { x, y });
	}
}
