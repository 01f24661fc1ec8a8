// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.imagechannel.basic;

import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;

/** Wspolna petla operacji punktowych pakietu. */
final class Piksele {
	interface Funkcja {
		float f(float v, float w);
	}

	private Piksele() {
	}

	/** wynik(x,y) = f(a(x,y), b(x,y)); wynik null oznacza nowy kanal, b null oznacza 0. */
	static IImageChannel mapuj(IImageChannel a, IImageChannel b, IImageChannel wynik, Funkcja f) {
		if (wynik == null) {
			wynik = new ImageChannel(a.getSize());
		}
		for (int x = 0; x < a.getXSize(); x++)
			for (int y = 0; y < a.getYSize(); y++)
				wynik.setValue(x, y, f.f(a.getValue(x, y), b == null ? 0f : b.getValue(x, y)));
		return wynik;
	}
}
