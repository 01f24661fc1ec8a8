package dokumenty;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.roi.IROI;
import pl.wroc.pwr.roi.model.ROIPixels;

/**
 * Szybki podzial na skladowe 8-spojne pikseli o wartosci powyzej 0:
 * dwuprzebiegowe etykietowanie na tablicach, rownowaznosci etykiet w UnionFind.
 */
public class SzybkiSplitSeparate {

	public IROI[] apply(IImageChannel kanal) {
		int xSize = kanal.getXSize();
		int ySize = kanal.getYSize();
		int[] etykiety = new int[xSize * ySize];
		UnionFind union = new UnionFind(xSize * ySize + 1);
		int licznik = 0;

		// pierwszy przebieg: sasiedzi juz odwiedzeni (lewy, lewy gorny, gorny, prawy gorny)
		for (int y = 0; y < ySize; y++) {
			for (int x = 0; x < xSize; x++) {
				if (kanal.getValue(x, y) <= 0) {
					continue;
				}
				int etykieta = 0;
				int[][] sasiedzi = { { x - 1, y }, { x - 1, y - 1 }, { x, y - 1 }, { x + 1, y - 1 } };
				for (int[] s : sasiedzi) {
					if (kanal.inRange(s[0], s[1]) && etykiety[s[1] * xSize + s[0]] > 0) {
						int inna = etykiety[s[1] * xSize + s[0]];
						if (etykieta == 0) {
							etykieta = inna;
						} else {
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
