// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.histogram.imagechannel;

import pl.wroc.pwr.histogram.IHistogram1D;
import pl.wroc.pwr.imagechannel.IImageChannel;

public class IntensityHistogramBuilder {
	private final IImageChannel c;
	private final boolean normalizuj;

	public IntensityHistogramBuilder(IImageChannel c) {
		this(c, false);
	}

	public IntensityHistogramBuilder(IImageChannel c, boolean normalizuj) {
		this.c = c;
		this.normalizuj = normalizuj;
	}

	/** 256 przedzialow, przedzial = round(v * 255); liczebnosci lub ich udzialy. */
	public IHistogram1D apply() {
		float[] przedzialy = new float[256];
		for (int x = 0; x < c.getXSize(); x++)
			for (int y = 0; y < c.getYSize(); y++)
				przedzialy[Math.max(0, Math.min(255, Math.round(c.getValue(x, y) * 255)))]++;
		if (normalizuj)
			for (int i = 0; i < 256; i++)
				przedzialy[i] /= (float) c.getXSize() * c.getYSize();
		return bin -> przedzialy[bin];
	}
}
