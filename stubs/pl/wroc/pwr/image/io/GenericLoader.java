// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.image.io;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.image.model.RGBImage;

public class GenericLoader {
	private final File plik;

	public GenericLoader(File plik) {
		this.plik = plik;
	}

	public GenericLoader(String sciezka) {
		this(new File(sciezka));
	}

	/** Obraz o wartosciach 8-bit / 255, null gdy plik nie jest czytelnym obrazem. */
	public IRGBImage apply() {
		BufferedImage obraz;
		try {
			obraz = ImageIO.read(plik);
		} catch (Exception ex) {
			return null;
		}
		if (obraz == null) {
			return null;
		}
		RGBImage wynik = new RGBImage(obraz.getWidth(), obraz.getHeight());
		for (int x = 0; x < obraz.getWidth(); x++)
			for (int y = 0; y < obraz.getHeight(); y++) {
				int rgb = obraz.getRGB(x, y);
				for (int c = 0; c < 3; c++)
					wynik.getChannel(c).setValue(x, y, ((rgb >> (16 - 8 * c)) & 0xFF) / 255f);
			}
		return wynik;
	}
}
