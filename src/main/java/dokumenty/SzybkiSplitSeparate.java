/*
 * Labels 8-connected pixels above 0 and returns one pixel ROI per component. The first pass gives
 * each pixel a label taken from already-scanned neighbours and records label merges in UnionFind.
 * The second pass maps each set root to a dense index and adds every pixel to that index's ROI.
 */
package dokumenty;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.roi.IROI;
import pl.wroc.pwr.roi.model.ROIPixels;

/**
 * Szybki podzial na skladowe 8-spojne pikseli o wartosci powyzej 0:
 * dwuprzebiegowe etykietowanie na tablicach, rownowaznosci etykiet w UnionFind.
 */
public class SzybkiSplitSeparate {

	// sasiedzi juz odwiedzeni: lewy, lewy gorny, gorny, prawy gorny
	private static final int[] DX = { -1, -1, 0, 1 };
	private static final int[] DY = { 0, -1, -1, -1 };

	public IROI[] apply(IImageChannel kanal) {
		int xSize = kanal.getXSize();
		int ySize = kanal.getYSize();
		int[] etykiety = new int[xSize * ySize];
		// Labels start at 1 and 0 marks background, hence the extra slot.
		UnionFind union = new UnionFind(xSize * ySize + 1);
		int licznik = 0;

		// pierwszy przebieg
		for (int y = 0; y < ySize; y++) {
			for (int x = 0; x < xSize; x++) {
				if (kanal.getValue(x, y) <= 0) {
					continue;
				}
				int etykieta = 0;
				for (int k = 0; k < DX.length; k++) {
					int sx = x + DX[k];
					int sy = y + DY[k];
					if (kanal.inRange(sx, sy) && etykiety[sy * xSize + sx] > 0) {
						int inna = etykiety[sy * xSize + sx];
						if (etykieta == 0) {
							etykieta = inna;
						} else {
							// A pixel touching two labelled regions joins them; in a V shape whose
							// arms got labels 1 and 2, the bottom pixel merges both.
							union.union(inna, etykieta);
						}
					}
				}
				etykiety[y * xSize + x] = etykieta == 0 ? ++licznik : etykieta;
			}
		}

		// drugi przebieg: jedna ROI na reprezentanta
		int[] numer = new int[licznik + 1];
		int segmenty = 0;
		for (int e = 1; e <= licznik; e++) {
			// Only roots get numbers, so there is one ROI per distinct set, ordered by root label.
			if (union.find(e) == e) {
				numer[e] = segmenty++;
			}
		}
		ROIPixels[] wynik = new ROIPixels[segmenty];
		for (int y = 0; y < ySize; y++) {
			for (int x = 0; x < xSize; x++) {
				int etykieta = etykiety[y * xSize + x];
				if (etykieta > 0) {
					int n = numer[union.find(etykieta)];
					if (wynik[n] == null) {
						wynik[n] = new ROIPixels(xSize, ySize);
					}
					wynik[n].quickAdd(x, y);
				}
			}
		}
		return wynik;
	}
}
