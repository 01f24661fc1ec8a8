// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.segmentation;

import java.util.ArrayList;
import java.util.List;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.roi.IROI;
import pl.wroc.pwr.roi.model.ROIPixels;

public class SplitSeparate {
	private final IImageChannel c;
	private final float prog;

	public SplitSeparate(IImageChannel c) {
		this(c, 0.5f);
	}

	public SplitSeparate(IImageChannel c, float prog) {
		this.c = c;
		this.prog = prog;
	}

	/** Skladowe 8-spojne pikseli ponad progiem, kazda jako ROIPixels. */
	public IROI[] apply() {
		int xs = c.getXSize(), ys = c.getYSize();
		boolean[] odwiedzony = new boolean[xs * ys];
		List<IROI> wynik = new ArrayList<IROI>();
		for (int y = 0; y < ys; y++)
			for (int x = 0; x < xs; x++) {
				if (odwiedzony[y * xs + x] || c.getValue(x, y) <= prog)
					continue;
				ROIPixels roi = new ROIPixels(xs, ys);
				odwiedzony[y * xs + x] = true;
				roi.quickAdd(x, y);
				List<int[]> punkty = roi.getROICoordinates();
				for (int i = 0; i < punkty.size(); i++) {
					int[] p = punkty.get(i);
					for (int dx = -1; dx <= 1; dx++)
						for (int dy = -1; dy <= 1; dy++) {
							int nx = p[0] + dx, ny = p[1] + dy;
							if (c.inRange(nx, ny) && !odwiedzony[ny * xs + nx] && c.getValue(nx, ny) > prog) {
								odwiedzony[ny * xs + nx] = true;
								roi.quickAdd(nx, ny);
							}
						}
				}
				wynik.add(roi);
			}
		return wynik.toArray(new IROI[0]);
	}
}
