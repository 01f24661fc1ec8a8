// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.roi.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.roi.IROI;
import pl.wroc.pwr.roi.model.ROIPixels;

public class ROIFromThreshold {
	private final float prog;

	public ROIFromThreshold(float prog) {
		this.prog = prog;
	}

	/** Piksele ponad progiem. */
	public IROI apply(IImageChannel c) {
		ROIPixels roi = new ROIPixels(c.getXSize(), c.getYSize());
		for (int y = 0; y < c.getYSize(); y++)
			for (int x = 0; x < c.getXSize(); x++)
				if (c.getValue(x, y) > prog)
					roi.quickAdd(x, y);
		return roi;
	}
}
