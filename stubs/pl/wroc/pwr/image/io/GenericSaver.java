// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.image.io;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import pl.wroc.pwr.image.IRGBImage;

public class GenericSaver {
	private final IRGBImage obraz;
	private final File plik;

	public GenericSaver(IRGBImage obraz, File plik) {
		this.obraz = obraz;
		this.plik = plik;
	}

	/** Format wedlug rozszerzenia pliku (inaczej png); false gdy zapis sie nie udal. */
	public boolean apply() {
		BufferedImage wynik = new BufferedImage(obraz.getXSize(), obraz.getYSize(),
				BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < obraz.getXSize(); x++)
			for (int y = 0; y < obraz.getYSize(); y++) {
				int rgb = 0;
				for (int c = 0; c < 3; c++) {
					float v = Math.max(0f, Math.min(1f, obraz.getChannel(c).getValue(x, y)));
					rgb = (rgb << 8) | Math.round(v * 255);
				}
				wynik.setRGB(x, y, rgb);
			}
		String nazwa = plik.getName();
		String format = nazwa.substring(nazwa.lastIndexOf('.') + 1).toLowerCase();
		if (!ImageIO.getImageWritersBySuffix(format).hasNext()) {
			format = "png";
		}
		try {
			return ImageIO.write(wynik, format, plik);
		} catch (Exception ex) {
			return false;
		}
	}
}
