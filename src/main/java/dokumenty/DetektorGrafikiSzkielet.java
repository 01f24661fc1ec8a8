/*
 * Finds graphic regions on document page images and saves their bounding boxes and cropped copies.
 * main collects the input files and skips those whose result already exists via serial, then calls
 * wczytaj, the public przetworz and wytnijObrazy for each page. przetworz skeletonizes the page at
 * two thresholds and picks unusually large and tall segments as candidates. It then re-segments a
 * dilated, edge-enhanced channel, keeps the blobs touching a candidate box, drops nested boxes,
 * merges overlapping ones repeatedly and removes thin strips. The helpers share the operators held
 * in fields and read boxes as {left, top, right, bottom}, the order czyWewnatrz uses.
 */
package dokumenty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.wroc.pwr.file.ImageFolderScanner;
import pl.wroc.pwr.image.IGSImage;
import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.image.converter.RGBtoGSConverter;
import pl.wroc.pwr.image.io.GenericLoader;
import pl.wroc.pwr.image.io.GenericSaver;
import pl.wroc.pwr.image.model.RGBImage;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.basic.AddChannel;
import pl.wroc.pwr.imagechannel.basic.Invert;
import pl.wroc.pwr.imagechannel.basic.Limit;
import pl.wroc.pwr.imagechannel.basic.SubImageChannel;
import pl.wroc.pwr.imagechannel.basic.SubtractChannel;
import pl.wroc.pwr.imagechannel.basic.Threshold;
import pl.wroc.pwr.imagechannel.draw.DrawRectangle;
import pl.wroc.pwr.imagechannel.edges.Sobel;
import pl.wroc.pwr.imagechannel.model.ImageChannel;
import pl.wroc.pwr.imagechannel.morphology.BinaryKernel;
import pl.wroc.pwr.imagechannel.morphology.GrayscaleDilation;
import pl.wroc.pwr.imagechannel.roi.AddROIToChannel;
import pl.wroc.pwr.imagechannel.segmentation.SplitSeparate;
import pl.wroc.pwr.roi.IROI;
import pl.wroc.pwr.roi.analysis.FindROIBoundingBox;
import pl.wroc.pwr.roi.model.ROIPixels;
import pl.wroc.pwr.statistic.Quantile;

/**
 * Detektor grafiki bazujący na szkielecie obrazu.
 */
public class DetektorGrafikiSzkielet {

	/**
	 * Reusable operators shared by all methods; bBox yields the box arrays that every box test in
	 * this class indexes as left, top, right, bottom.
	 */
	private FindROIBoundingBox bBox = new FindROIBoundingBox();
	private AddChannel add = new AddChannel();
	private SubtractChannel sub = new SubtractChannel();
	private SubImageChannel subC = new SubImageChannel();
	/**
	 * Checks for and writes per-page result files; main uses it both to skip pages already done
	 * and to save found regions.
	 */
	private SerializatorElementow serial = new SerializatorElementow(".images");

	private int licznik = 0;

	/**
	 * Inverting first makes dark pixels bright before thresholding, so the skeleton is built from
	 * the dark parts of the page.
	 */
	private IImageChannel przygotujObraz(IImageChannel dataChannel,
			float imgThreshold) {
		dataChannel = new Invert(dataChannel).apply();
		dataChannel = new Threshold(dataChannel, imgThreshold, true).apply();
		dataChannel = new SzybkiSzkielet(dataChannel, 0.1f).apply(); // Szybki szkielet

		boolean filtrowanie = false;
		if (filtrowanie) {
			IImageChannel filterHChannel = null;
			IImageChannel filterVChannel = null;
			int maskSize = 9;

			filterHChannel = new SzybkiFiltrKrawedziowyPoziomy(maskSize / 2)
					.apply(dataChannel);
			filterVChannel = new SzybkiFiltrKrawedziowyPionowy(maskSize / 2)
					.apply(dataChannel);
			filterHChannel = new Threshold(filterHChannel, maskSize - 1, true)
					.apply();
			filterVChannel = new Threshold(filterVChannel, maskSize - 1, true)
					.apply();
			IImageChannel filterChannel = new AddChannel(true).apply(
					filterHChannel, filterVChannel);
			filterChannel = new Limit(true).apply(filterChannel);
			IROI[] fragments = new SplitSeparate(filterChannel).apply();

			ImageChannel channel = new ImageChannel(filterChannel.getSize());
			for (IROI roi : fragments) {
				List<int[]> coords = roi.getROICoordinates();
				if (coords.size() > 50) { // initial min
					new AddROIToChannel().apply(channel, roi);
				}
			}
			dataChannel = sub.apply(dataChannel, channel);

		}
		return dataChannel;
	}

	/**
	 * Treats box1 only as a point: indices 0 and 1 are read as x and y and tested inclusively
	 * against box2, which is how przetworz tests single pixel coordinates; e.g. (5, 7) lies in {0,
	 * 0, 10, 10}.
	 */
	private boolean czyZawiera(int[] box1, int[] box2) {
		if (box1[0] >= box2[0] && box1[1] >= box2[1] && box1[0] <= box2[2]
				&& box1[1] <= box2[3]) {
			return true;
		}
		return false;
	}

	/**
	 * Inclusive on all four edges, so a point on the border counts as inside.
	 */
	private boolean czyWewnatrz(int[] box, int x, int y) {
		if (x >= box[0] && x <= box[2] && y >= box[1] && y <= box[3])
			return true;
		return false;
	}

	private boolean czyPokrywa(int[] box1, int[] box2) {
		// pudelka nachodza na siebie, gdy lewy gorny rog ich czesci wspolnej lezy w obu
		int x = Math.max(box1[0], box2[0]), y = Math.max(box1[1], box2[1]);
		// Because both tests are inclusive, boxes that only touch count as overlapping: {0, 0, 10,
		// 10} and {10, 5, 20, 20} give the point (10, 5), which lies in both.
		if (czyWewnatrz(box1, x, y) && czyWewnatrz(box2, x, y))
			return true;
		return false;
	}

	/**
	 * Keeps only regions whose box is less than five times longer in one direction than in the
	 * other, so long thin strips are dropped; e.g. 100 by 10 has ratio 10 and is dropped, while 40
	 * by 20 has ratio 2 and is kept.
	 */
	private List<IROI> filtrujSeparatory(List<IROI> segmenty) {
		List<IROI> filter = new ArrayList<IROI>();
		int filterConst = 5; // Im mniejsza stala, tym bardziej restrykcyjny filtr

		for (IROI roi : segmenty) {
			int[] pudelko = bBox.apply(roi);
			float dx = pudelko[2] - pudelko[0];
			float dy = (pudelko[3] - pudelko[1]);

			// A zero width or height makes one float quotient infinite, or both NaN when both are
			// zero, and the comparison then fails, so such regions are dropped.
			if ((dx / dy < filterConst) && (dy / dx < filterConst)) {
				filter.add(roi);
			}
		}
		return filter;
	}

	/**
	 * Merges regions whose boxes overlap directly into one pixel region each, sized after channel.
	 * One pass joins only direct overlaps, and a merged region's larger box can then overlap
	 * others, which is why przetworz repeats the call until the count stops changing.
	 */
	private List<IROI> polaczNachodzace(List<IROI> segmenty, IImageChannel channel) {
		int[][] pudelka = new int[segmenty.size()][];
		UnionFind union = new UnionFind(segmenty.size());

		for (int i = 0; i < segmenty.size(); i++) {
			pudelka[i] = bBox.apply(segmenty.get(i));
		}

		for (int i = 0; i < pudelka.length; i++) {
			for (int j = i + 1; j < pudelka.length; j++) {
				if (czyPokrywa(pudelka[i], pudelka[j])) {
					union.union(j, i);
				}
			}
		}

		// Indexed by the set representative from find, so all members of a set add their pixels to
		// the same slot; slots of non-representatives stay null and are skipped below.
		ROIPixels[] rois = new ROIPixels[segmenty.size()];
		for (int i = 0; i < pudelka.length; i++) {
			int number = union.find(i);
			if (rois[number] == null) {
				rois[number] = new ROIPixels(channel.getXSize(), channel
						.getYSize());
			}
			List<int[]> coords = segmenty.get(i).getROICoordinates();
			for (int[] coord : coords) {
				rois[number].quickAdd(coord[0], coord[1]);
			}
		}

		List<IROI> finalRois = new ArrayList<IROI>();
		for (ROIPixels roi : rois) {
			if (roi != null) {
				finalRois.add(roi);
			}
		}

		return finalRois;
	}

	/**
	 * Drops every region whose box lies inclusively inside another region's box. Two regions with
	 * identical boxes each contain the other, so both are dropped.
	 */
	private List<IROI> odfiltrujPodzbiory(List<IROI> segmenty) {
		int[][] pudelka = new int[segmenty.size()][];
		boolean[] poprawny = new boolean[segmenty.size()];
		for (int i = 0; i < segmenty.size(); i++) {
			pudelka[i] = bBox.apply(segmenty.get(i));
			poprawny[i] = true;
		}
		for (int i = 0; i < pudelka.length; i++) {
			int[] pI = pudelka[i];
			for (int j = 0; j < pudelka.length; j++) {
				if (i != j) {
					int[] pJ = pudelka[j];
					if (pI[0] <= pJ[0] && pI[1] <= pJ[1] && pI[2] >= pJ[2]
							&& pI[3] >= pJ[3]) {
						// box J wewnatrz I
						poprawny[j] = false;
					}
				}
			}
		}
		List<IROI> wynik = new ArrayList<IROI>();
		for (int i = 0; i < segmenty.size(); i++) {
			if (poprawny[i]) {
				wynik.add(segmenty.get(i));
			}
		}
		return wynik;
	}

	public IRGBImage wczytaj(File plik) {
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

	/**
	 * Returns null for a null image, which main reports as a failed page; stats are passed as null
	 * so the size limits are computed from this page alone.
	 */
	public List<Element> przetworz(IRGBImage image, File plik) {
		if (image == null) {
			return null;
		}
		/**
		 * Zamień na obraz w skali szarości.
		 */
		IGSImage grayImage = new RGBtoGSConverter(image).apply();
		licznik = 0;

		return przetworz(grayImage.getGrayChannel(), plik, 0, null);
	}

	private List<Element> przetworz(IImageChannel inputChannel, File plik,
			int level, float[] stats) {
		// The skeletons from both thresholds are added and limited, so strokes found at either
		// level end up in one channel.
		IImageChannel dataChannel1 = przygotujObraz(inputChannel, 0.3f);
		IImageChannel dataChannel2 = przygotujObraz(inputChannel, 0.7f);
		IImageChannel dataChannel = new Limit()
				.apply(add.apply(dataChannel1, dataChannel2));

		/**
		 * ROIbuilder
		 */
		IROI[] segments = new SzybkiSplitSeparate().apply(dataChannel);

		// Limits come from the page itself: a candidate needs more pixels than three times the
		// 99th percentile of segment sizes and must be taller than twice the 99th percentile of
		// heights; e.g. percentiles of 40 pixels and 12 rows require more than 120 pixels and a
		// height above 24.
		if (stats == null) {
			float[] sampleSize = new float[segments.length];
			float[] sampleHght = new float[segments.length];

			for (int i = 0; i < segments.length; i++) {
				IROI segment = segments[i];
				List<int[]> coords = segment.getROICoordinates();
				int[] box = bBox.apply(segment);
				int height = box[3] - box[1];
				sampleSize[i] = coords.size();
				sampleHght[i] = height;
			}
			float valueSize = (new Quantile(0.99f).apply(sampleSize)) * 3;
			float valueHght = (new Quantile(0.99f).apply(sampleHght)) * 2;

			stats = new float[] { valueSize, valueHght };
		}

		List<IROI> imageROIS = new ArrayList<IROI>();
		List<int[]> boxes = new ArrayList<int[]>();
		for (IROI segment : segments) {
			int[] box = bBox.apply(segment);
			int height = box[3] - box[1];
			int width = box[2] - box[0];
			List<int[]> coords = segment.getROICoordinates();
			if (coords.size() > stats[0] && height > stats[1] && width > 4) {
				imageROIS.add(segment);
				boxes.add(box);
			}
		}

		/**
		 * Drugi podzial. Najpierw dylatacja, potem segmentacja, potem dopasowanie
		 * wynikow do pierwotnego przedzialu
		 */
		dataChannel = new GrayscaleDilation(dataChannel, new BinaryKernel(2)).apply();

		// Dilation plus the Sobel edges of the original gray channel join nearby strokes, so the
		// second segmentation yields larger blobs around the candidates.
		dataChannel = new AddChannel().apply(new Sobel(0.1f).apply(inputChannel), dataChannel);
		dataChannel = new Limit().apply(dataChannel);

		IROI[] dilatedSegments = new SzybkiSplitSeparate().apply(dataChannel);
		List<IROI> filteredROIS = new ArrayList<IROI>();
		// A dilated blob is kept when any one of its pixels lies inside any candidate box; both
		// loops stop at the first hit.
		for (IROI segment : dilatedSegments) {
			List<int[]> coords = segment.getROICoordinates();
			boolean hit = false;
			for (int[] coord : coords) {
				for (int[] box : boxes) {
					if (czyZawiera(coord, box)) {
						hit = true;
						break;
					}
				}
				if (hit)
					break;
			}
			if (hit) {
				filteredROIS.add(segment);
			}
		}

		/**
		 * Operacje redukujące
		 */
		filteredROIS = odfiltrujPodzbiory(filteredROIS);
		
		
		/**
		 * Operacje łączące niektóre obszary
		 */
		long n1 = System.currentTimeMillis();
		// Merging repeats until a pass leaves the count unchanged, since each merge can create new
		// overlaps; the thin-strip filter then runs only on the final merged regions.
		int ROINumber = 0; 
		do {
			ROINumber = filteredROIS.size();
			System.out.println("Przed laczeniem: " + ROINumber);
			filteredROIS = polaczNachodzace(filteredROIS,dataChannel);
			System.out.println("Po laczeniu:     " + filteredROIS.size() );
		} while (ROINumber != filteredROIS.size()); 
		filteredROIS = filtrujSeparatory(filteredROIS);

		long n2 = System.currentTimeMillis();
		System.out.println("Laczenie nachodzacych: " + (n2 - n1));
		

		/**
		 * Obrazy wynikowe.
		 */
		List<Element> wygenerowaneRegiony = new ArrayList<Element>();
		// Each remaining region is reported only by its bounding box, typed Image.
		for (IROI region : filteredROIS) {
			int box[] = bBox.apply(region);
			wygenerowaneRegiony.add(new Element("Image", box));
		}

		return wygenerowaneRegiony;
	}

	/**
	 * Obrazy wynikowe.
	 */
	public void narysujZaznaczenie(List<Element> regionyGrafiki,IRGBImage obraz,File plik) {
		// Image boxes are drawn mostly green and Inversion boxes mostly red, by giving the
		// matching channel 1 and the other two 0.3; other types are not drawn.
		for (Element segment : regionyGrafiki) {
			int[] box = segment.pobierzPudelko();
			String typ = segment.pobierzTyp();

			if (typ.equals("Image")) {
				new DrawRectangle(0.3f, false).apply(obraz.getRedChannel(), box);
				new DrawRectangle(1f, false).apply(obraz.getGreenChannel(), box);
				new DrawRectangle(0.3f, false).apply(obraz.getBlueChannel(), box);
			}
			if (typ.equals("Inversion")) {
				new DrawRectangle(1f, false).apply(obraz.getRedChannel(), box);
				new DrawRectangle(0.3f, false).apply(obraz.getGreenChannel(), box);
				new DrawRectangle(0.3f, false).apply(obraz.getBlueChannel(), box);
			}
		}

		// The marked image is saved under the page's own file name in a fixed results folder, and
		// a failed save is only reported.
		String nazwa = plik.getName();

		boolean sukces = new GenericSaver(obraz, new File("/home/uzytkownik/dane/nekst/wyniki-obrazy", nazwa))
				.apply();
		if (!sukces) {
			System.out.println("Blad zapisu obrazu z zaznaczeniem.");
		}

	}

	/**
	 * Wycinanie obrazów wynikowych.
	 */
	public void wytnijObrazy(List<Element> regionyGrafiki,IRGBImage obraz,File plik,File outputFolder) {
		// The index i counts all elements, not just Image ones, so crop numbers can skip values.
		for (int i = 0; i < regionyGrafiki.size(); i++) {
			Element segment = regionyGrafiki.get(i);
			int[] box = segment.pobierzPudelko();
			String typ = segment.pobierzTyp();
			if (typ.equals("Image")) {
				IImageChannel red = subC.apply(obraz.getRedChannel(), box);
				IImageChannel green = subC.apply(obraz.getGreenChannel(), box);
				IImageChannel blue = subC.apply(obraz.getBlueChannel(), box);
				IRGBImage output = new RGBImage(red, green, blue);

				// The lower-cased name gets the index before each .png, e.g. Strona.PNG with i
				// equal to 2 becomes strona_2.png; a name without .png is used lower-cased but
				// otherwise unchanged.
				String nazwa = plik.getName().toLowerCase();
				nazwa = nazwa.replace(".png", "_" + i + ".png");
				File plikWyjsciowy = new File(outputFolder, nazwa);
				boolean sukces = new GenericSaver(output, plikWyjsciowy).apply();
				if (!sukces) {
					System.out.println("Blad zapisu wycietego obrazu.");
				}
			}
		}
	}

	public static void main(String[] args) {
		System.out.println("Detektor grafiki (projekt Nekst), wersja: 18.07.2011.");
		
		if (args.length < 1) {
			System.out.println();
			System.out.println("Brakuje parametrow wywolania aplikacji. Poprawne wywolanie:");
			System.out.println("DetektorGrafiki.jar [folder-wejsciowy] [folder-wyjsciowy]");
			System.out.println();
			System.out.println("Aplikacja wyszukuje wszystkie obrazy w formacie PNG w katalogu [folder-wejsciowy].");
			System.out.println("Kazdy z obrazow traktowany jest jako pojedyncza strona dokumentu.");
			System.out.println("Wszystkie znalezione elementy graficzne sa zapisywanie w katalogu [folder-wyjsciowy].");
			System.out.println("Dodatkowo tworzony jest plik tekstowy okreslajacy lokalizacje elementow graficznych");
			System.out.println("w oryginalnym dokumencie.");
			return;
		}
		
		String pathIn = args[0];
		// Without a second argument, results go next to the input: into the parent folder of an
		// input file, or into the input folder itself.
		String pathOut = new File(pathIn).isFile() ? new File(pathIn).getAbsoluteFile().getParent() : pathIn;
		if (args.length > 1) {
			pathOut = args[1];
		}

		File folderIn = new File(pathIn);
		File folderOut = new File(pathOut);
		
		if (!folderIn.exists()) {
			System.out.println("Wskazana sciezka wejsciowa ("+pathIn+") nie istnieje.");
			return;
		}
		if (!folderOut.exists()) {
			System.out.println("Wskazana sciezka wyjsciowa ("+pathOut+") nie istnieje.");
			return;
		}

		DetektorGrafikiSzkielet detektor = new DetektorGrafikiSzkielet();

		List<File> obrazy = null;

		if (folderIn.isDirectory()) {
			obrazy = new ImageFolderScanner()
					.apply(folderIn);
		} else {
			obrazy = new ArrayList<File>();
			obrazy.add(folderIn);
		}

		System.out.println("Odnaleziono " + obrazy.size() + " obrazow");
		boolean pomijanie = true;
		System.out.println("Pomijanie przetworzonych plikow: " + pomijanie);
		for (int i = 0; i < obrazy.size(); i++) {
			File plik = obrazy.get(i);
			// Integer arithmetic truncates, e.g. i equal to 3 of 8 files gives 37.
			int procent = 100 * i / obrazy.size();
			System.out.println("Przetwarzam " + plik.getName() + " ("
					+ procent + "%)");

			File wyjscie = new File(folderOut,plik.getName());
			// A page is skipped when serial already reports a result for the same name in the
			// output folder.
			if (detektor.serial.czyIstnieje(wyjscie)&&pomijanie) {
				System.out.println("Plik wyjsciowy juz istnieje. Pomijam.");
				continue;
			}
			
			IRGBImage obraz = detektor.wczytaj(plik);
			// A missing or unreadable file makes wczytaj return null and przetworz pass that on,
			// which lands in the error branch below.
			List<Element> regiony = detektor.przetworz(obraz, plik);
			
			
			if (regiony != null) {
				System.out.println("   Znalazlem " + regiony.size() + " obrazow.");
				detektor.serial.zapisz(regiony, new File(folderOut,plik.getName()));
				detektor.wytnijObrazy(regiony, obraz, plik, folderOut);
			} else {
				System.out
						.println("Nastapil blad detekcji dla obrazu "
								+ plik.getPath());
			}

		}

	}

}
