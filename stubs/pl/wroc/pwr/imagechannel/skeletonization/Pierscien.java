// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.skeletonization;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.roi.IROI;
import pl.wroc.pwr.roi.model.ROIPixels;

/** Wspolna czesc detektorow: przejscia w pierscieniu 8 sasiadow. */
final class Pierscien {
	private static final int[] DX = { 0, 1, 1, 1, 0, -1, -1, -1 };
	private static final int[] DY = { -1, -1, 0, 1, 1, 1, 0, -1 };

	private Pierscien() {
	}

	/** Piksele ROI, dla ktorych liczba przejsc z tla (v <= 0.5) do obiektu spelnia warunek. */
	static IROI wybierz(IROI roi, IImageChannel c, int min, int max) {
		ROIPixels wynik = new ROIPixels(c.getXSize(), c.getYSize());
		for (int[] p : roi.getROICoordinates()) {
			int przejscia = 0;
			for (int k = 0; k < 8; k++)
				if (!ustawiony(c, p, k) && ustawiony(c, p, (k + 1) % 8))
					przejscia++;
			if (przejscia >= min && przejscia <= max)
				wynik.quickAdd(p[0], p[1]);
		}
		return wynik;
	}

	private static boolean ustawiony(IImageChannel c, int[] p, int k) {
		int x = p[0] + DX[k], y = p[1] + DY[k];
		return c.inRange(x, y) && c.getValue(x, y) > 0.5f;
	}
}
