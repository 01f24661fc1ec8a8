/*
 * Batch-processes the PNG files of a fixed folder. Each page is loaded and turned into a grayscale
 * channel, then clipped at both ends of its intensity histogram, median-filtered and passed
 * through a Sobel edge filter. The result is written as a gray RGB image, under the same file
 * name, to a fixed results folder. main drives the loop and przetworz holds the whole pipeline,
 * using wczytaj to load each file and to stop early on a missing or unreadable one.
 */
package dokumenty;

import java.io.File;
import java.util.List;

import pl.wroc.pwr.file.ImageFolderScanner;
import pl.wroc.pwr.histogram.IHistogram1D;
import pl.wroc.pwr.histogram.imagechannel.IntensityHistogramBuilder;
import pl.wroc.pwr.image.IGSImage;
import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.image.converter.RGBtoGSConverter;
import pl.wroc.pwr.image.io.GenericLoader;
import pl.wroc.pwr.image.io.GenericSaver;
import pl.wroc.pwr.image.model.RGBImage;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.basic.Invert;
import pl.wroc.pwr.imagechannel.basic.Threshold;
import pl.wroc.pwr.imagechannel.basic.ThresholdLower;
import pl.wroc.pwr.imagechannel.basic.ThresholdUpper;
import pl.wroc.pwr.imagechannel.edges.Sobel;
import pl.wroc.pwr.imagechannel.filter.Mask;
import pl.wroc.pwr.imagechannel.filter.median.MedianFilter;

/**
 * Trywialna implementacja detektora grafiki, bazująca na analizie histogramu.
 */
public class DetektorGrafikiHistogram {

	private IImageChannel przygotujObraz(IImageChannel dataChannel, float thres) {
		dataChannel = new Invert(dataChannel).apply();
		dataChannel = new Threshold(dataChannel, thres).apply();
		dataChannel = new SzybkiSzkielet(dataChannel).apply(); // Szybki szkielet
		return dataChannel;
	}

	/**
	 * Prints a message and returns null both when the file is missing and when the loader yields
	 * no image, so callers need only one null check.
	 */
	private IRGBImage wczytaj(File plik) {
		if (!plik.exists()) {
			System.out.println("Plik o zadanej nazwie nie istnieje.");
			return null;
		}
		IRGBImage image = new GenericLoader(plik).apply();
		if (image == null) {
			System.out
					.println("Błąd odczytu obrazu (plik istnieje). Proszę zmienić format pliku wejściowego.");
			return null;
		}
		return image;
	}

	private void przetworz(File plik) {
		/**
		 * Wczytaj i zamień na obraz w skali szarości.
		 */
		IRGBImage image = wczytaj(plik);
		if (image == null) {
			return;
		}
		IGSImage grayImage = new RGBtoGSConverter(image).apply();

		IImageChannel data = grayImage.getGrayChannel();

		/**
		 * Buduj histogram, odetnij skrajne zakresy jasności
		 */
		IHistogram1D hist = new IntensityHistogramBuilder(data, true).apply();
		float minCutoff = 0.2f;

		// The loop adds histogram bins from the dark end until their sum reaches minCutoff,
		// leaving startIndex one past the last bin added; e.g. bins 0 to 2 holding 0.1, 0.05 and
		// 0.1 sum to 0.25 and give startIndex 3.
		int startIndex = 0;
		float startCount = 0;
		while (startCount < minCutoff) {
			startCount += hist.getValue(startIndex++);
		}
		// Same scan from the bright end; endIndex ends one below the last bin added, e.g. bins 255
		// and 254 holding 0.15 and 0.1 give 253.
		int endIndex = 255;
		float endCount = 0;
		while (endCount < minCutoff) {
			endCount += hist.getValue(endIndex--);
		}

		// Dividing by 255 maps bin indices onto the 0 to 1 channel scale, e.g. 3 becomes about
		// 0.012 and 253 about 0.992.
		data = new ThresholdLower(data, startIndex / 255f, 1f).apply();
		data = new ThresholdUpper(data, endIndex / 255f, 1f).apply();
	

		/**
		 * Usuń szum
		 */
		data = new MedianFilter(new Mask(5)).apply(data);

		/**
		 * Zastosuj filtr krawędziowy
		 */
		data = new Sobel(0.3f).apply(data);
		// The single processed channel is used for all three colours, so it is stored as a gray
		// RGB image.
		IRGBImage out = new RGBImage(data, data, data);
		new GenericSaver(out, new File("/home/uzytkownik/dane/nekst/wyniki/", plik
				.getName())).apply();
	}

	public static void main(String[] args) {
		DetektorGrafikiHistogram d = new DetektorGrafikiHistogram();
		List<File> obrazy = new ImageFolderScanner().apply(new File(
				"/home/uzytkownik/dane/nekst/dokumenty"));
		for (File obraz : obrazy) {
			// The match is case-insensitive, so .PNG files are processed too.
			if (!obraz.getName().toLowerCase().endsWith(".png"))
				continue;
			d.przetworz(obraz);
		}
	}

}
