/*
 * Sums, for every pixel, the 2r+1 values of its row centred on it, clipped at the ends; the
 * vertical filter calls the same static helper with the axes swapped.
 */
package dokumenty;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

/**
 * Suma 2r+1 pikseli w poziomie, wysrodkowana na pikselu (przycieta na brzegu),
 * liczona suma biegnaca.
 */
public class SzybkiFiltrKrawedziowyPoziomy {

	private int r;

	public SzybkiFiltrKrawedziowyPoziomy(int r) {
		this.r = r;
	}

	public IImageChannel apply(IImageChannel kanal) {
		return sumaBiegnaca(kanal, r, 1, 0);
	}

	/**
	 * Suma biegnaca wzdluz kierunku (dx, dy) = (1, 0) lub (0, 1).
	 */
	static IImageChannel sumaBiegnaca(IImageChannel kanal, int r, int dx, int dy) {
		ImageChannel wynik = new ImageChannel(kanal.getSize());
		int dlugosc = dx == 1 ? kanal.getXSize() : kanal.getYSize();
		int linie = dx == 1 ? kanal.getYSize() : kanal.getXSize();
		for (int l = 0; l < linie; l++) {
			float suma = 0;
			// Pre-loads indices 0..r-1, so adding index r at i=0 completes the window [-r, r].
			for (int i = 0; i < Math.min(r, dlugosc); i++) {
				suma += kanal.getValue(i * dx + l * dy, i * dy + l * dx);
			}
			for (int i = 0; i < dlugosc; i++) {
				// Each step adds the index entering at i+r and drops i-r-1, keeping the window
				// [i-r, i+r] at constant cost; r=1, length 4 gives v0+v1, v0+v1+v2, v1+v2+v3,
				// v2+v3.
				int wchodzi = i + r;
				int wychodzi = i - r - 1;
				if (wchodzi < dlugosc) {
					suma += kanal.getValue(wchodzi * dx + l * dy, wchodzi * dy + l * dx);
				}
				if (wychodzi >= 0) {
					suma -= kanal.getValue(wychodzi * dx + l * dy, wychodzi * dy + l * dx);
				}
				wynik.setValue(i * dx + l * dy, i * dy + l * dx, suma);
			}
		}
		return wynik;
	}
}
