/*
 * Loads every image found in a fixed folder and passes each one to wykryjTyp without a box.
 * wykryjTyp returns null at once for a null image, which is what wczytaj gives for a missing or
 * unreadable file. Otherwise it converts the image to grayscale, crops the gray channel to pudelko
 * when one is given, and builds an intensity histogram of the result.
 */
package dokumenty;

import java.io.File;
import java.util.List;

import pl.wroc.pwr.file.ImageFolderScanner;
import pl.wroc.pwr.histogram.imagechannel.IntensityHistogramBuilder;
import pl.wroc.pwr.image.IGSImage;
import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.image.converter.RGBtoGSConverter;
import pl.wroc.pwr.image.io.GenericLoader;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.basic.SubImageChannel;

/**
 * Detektor typu grafiki, bazujący na histogramie jasności.
 */
public class DetektorTypuGrafiki {

	public static void main(String[] args) {
		DetektorTypuGrafiki detektor = new DetektorTypuGrafiki();
		File folder = new File("/home/uzytkownik/dane/nekst/grafiki");
		List<File> obrazy = new ImageFolderScanner().apply(folder);
		for (File obraz : obrazy) {
			detektor.wykryjTyp(detektor.wczytaj(obraz),null);
		}
	}

	public IRGBImage wczytaj(File plik) {
		if (!plik.exists()) {
			System.out.println("Plik o zadanej nazwie nie istnieje.");
			return null;
		}
		IRGBImage image = new GenericLoader(plik).apply();
		if (image == null) {
			System.out
					.println("Błąd odczytu obrazu.");
			return null;
		}
		return image;
	}

	public String wykryjTyp(IRGBImage obraz, int[] pudelko)
	{
		if (obraz == null) {
			return null;
		}
		/**
		 * Zamień na obraz w skali szarości.
		 */
		IGSImage grayImage = new RGBtoGSConverter(obraz).apply();
		IImageChannel dane = grayImage.getGrayChannel();
		// A null pudelko means the whole image is used; otherwise it is read as a {left, top,
		// right, bottom} box.
		if (pudelko!=null)
		{
			dane = (new SubImageChannel()).apply(dane, pudelko);
		}

		new IntensityHistogramBuilder(dane).apply();
		
		return null;
	}
	
}
