/*
 * Converts a line drawing into pixel chains and simplified polylines, and writes them out as an
 * edge graph. przetworz loads the image and turns it into a gray channel with przygotujKanal,
 * inverting it when it is bright on average. wektoryzuj2 then thresholds and skeletonizes the
 * channel, and utworzWektory splits the skeleton into pieces and walks each piece from its
 * endpoints and branch points with zjadaj to build ordered chains. aproksymuj simplifies each
 * chain with the shared pelnerenKrzywej, which ustawProgWektoryzacji must replace before
 * approximation for the chosen threshold to apply. The result is saved, and two preview PNGs are
 * saved when drawing is requested.
 */
package pelneren;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import dokumenty.SzybkiSzkielet;

import pl.wroc.pwr.file.ImageFolderScanner;
import pl.wroc.pwr.image.IGSImage;
import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.image.converter.RGBtoGSConverter;
import pl.wroc.pwr.image.io.GenericLoader;
import pl.wroc.pwr.image.io.GenericSaver;
import pl.wroc.pwr.image.model.RGBImage;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.basic.CloneChannel;
import pl.wroc.pwr.imagechannel.basic.Invert;
import pl.wroc.pwr.imagechannel.basic.MultiplyMaskValue;
import pl.wroc.pwr.imagechannel.draw.DrawLine;
import pl.wroc.pwr.imagechannel.draw.DrawX;
import pl.wroc.pwr.imagechannel.model.ImageChannel;
import pl.wroc.pwr.imagechannel.roi.AddROIToChannel;
import pl.wroc.pwr.imagechannel.segmentation.SplitSeparate;
import pl.wroc.pwr.imagechannel.skeletonization.BranchDetector;
import pl.wroc.pwr.imagechannel.skeletonization.TerminationDetector;
import pl.wroc.pwr.imagechannel.statistic.ImageChannelMean;
import pl.wroc.pwr.imagechannel.thresholding.BasicThreshold;
import pl.wroc.pwr.roi.IROI;
import pl.wroc.pwr.roi.basic.ROIFromThreshold;
import pl.wroc.pwr.roi.model.ROIPixels;
import pl.wroc.pwr.vector.distance.EuclideanDistance;

public class PelnerenObrazu {

	/**
	 * Holds 5.0 until ustawProgWektoryzacji replaces it; przetworz always replaces it, with a
	 * default of 0.5.
	 */
	private PelnerenKrzywej pelnerenKrzywej = new PelnerenKrzywej(5.0);
	/**
	 * Used only by wektoryzuj on the 3x3 block around each branch; its factor 0.9 is below that
	 * method's 0.95 split threshold.
	 */
	private MultiplyMaskValue maskowanie = new MultiplyMaskValue(0.9f);
	/**
	 * Each drawing with this is paired with kasowanieROI on the same ROI afterwards, so a scratch
	 * channel holds only one curve at a time.
	 */
	private AddROIToChannel rysowanieROI = new AddROIToChannel(1.0f);
	private AddROIToChannel kasowanieROI = new AddROIToChannel(0.0f);
	private ZapisGrafuWektoryzacji zapisGrafu = new ZapisGrafuWektoryzacji();
	private EuclideanDistance odleglosc = new EuclideanDistance();

	/**
	 * Ustawia prog wektoryzacji.
	 * @param wartosc prog wektoryzacji
	 */
	public void ustawProgWektoryzacji(double wartosc){
		// Only calls to aproksymuj or wektoryzuj made after this one use the new threshold.
		pelnerenKrzywej = new PelnerenKrzywej(wartosc);
	}

	/**
	 * Looks for a two-pixel bridge from (x, y) to a branch point: a dimmed pixel one step away
	 * (value strictly between 0 and 1) and a pixel marked 2.0 two steps away. It tries all 24
	 * offset pairs and keeps the cheapest; the start value 50 is above every cost, and the strict
	 * comparison keeps the first of equal-cost matches. For example, at (10,10), index 0 checks
	 * (9,10) and (8,10) at cost 20. The near pixel always lies between (x, y) and the far one on
	 * each axis, so checking the far one's range suffices. Returns null when nothing matches.
	 */
	private List<int[]> wyszukujUzupelnienia(IImageChannel podzielony, int x, int y) {
		int minimalnyKoszt = 50;
		List<int[]> wynik = null;
		for(int i = 0; i < s1x.length; i++){
			int x1 = x + s1x[i];
			int y1 = y + s1y[i];
			int x2 = x + s2x[i];
			int y2 = y + s2y[i];
			if(podzielony.inRange(x2, y2)){
				float v1 = podzielony.getValue(x1, y1);
				float v2 = podzielony.getValue(x2, y2);
				if(v1 > 0 && v1 < 1.0f && v2 == 2.0f && cst[i] < minimalnyKoszt){
					minimalnyKoszt = cst[i];
					wynik = new ArrayList<int[]>();
					wynik.add(new int[] { x1, y1 });
					wynik.add(new int[] { x2, y2 });
				}
			}
		}
		return wynik;
	}

	/**
	 * Pixels used by a bridge are set to 0.5, so a branch reached once no longer reads 2.0 and is
	 * not linked again from another point of this curve. The points are added to the curve only
	 * after the scan ends.
	 */
	private void uzupelnienieROI(IROI krzywa, IImageChannel podzielony) {
		List<int[]> punkty = krzywa.getROICoordinates();
		List<int[]> doDodania = new ArrayList<int[]>();
		for(int[] punkt : punkty){
			List<int[]> wynik = wyszukujUzupelnienia(podzielony, punkt[0], punkt[1]);
			if(wynik != null) {
				doDodania.addAll(wynik);
				for(int[] nowy : wynik){
					podzielony.setValue(nowy[0], nowy[1], 0.5f);
				}
			}
		}
		for(int[] punkt : doDodania){
			krzywa.add(punkt[0], punkt[1]);
		}
	}

	// sledzi krzywa od punktu (x, y), kasujac odwiedzone piksele, az do napotkania rozgalezienia
	private List<int[]> zjadaj(int x, int y, IROI krzywa, IImageChannel kanal, List<int[]> bs, int[] init) {
		// Returns null for a pixel outside the channel or below 0.5, which is either background or
		// already eaten; the caller then tries the next direction.
		if(!kanal.inRange(x, y)) return null;
		float v = kanal.getValue(x, y);
		if(v < 0.5f) return null;
		List<int[]> z = new ArrayList<int[]>();
		int[] p = new int[] {x, y};
		z.add(p);
		// Clearing the pixel before recursing keeps the walk from stepping back onto it.
		kanal.setValue(x, y, 0);
		// init is the branch the walk started from. Once the walk is more than 1.5 from it, the
		// branch is restored to 1.0 so a later walk can leave from it again, and it becomes an
		// ordinary stop target, which lets a loop that returns to its starting branch end there.
		if(init != null && odleglosc.distI(p, init) > 1.5f) {
			kanal.setValue(init, 1.0f);
			init = null;
		}
		for(int[] b : bs){
			// While the walk stands on init itself, no branch can end it, so the first step can
			// leave a branch whose neighbours are also branches.
			if(b == init || init != null && odleglosc.distI(p, init) == 0) continue;
			float ds = odleglosc.distI(b, p);
			// A distance under 1.5 means an 8-neighbour. The branch is appended without being
			// cleared, so other chains can end at it too.
			if(ds < 1.5f){
				if(init != null) kanal.setValue(init, 1.0f);
				z.add(b);
				return z;
			}
		}
		// Neighbours are tried right, left, down, up, then the diagonals. The first one that
		// returns a list is followed, and the walk never backtracks, so other arms stay on the
		// channel for later walks. The recursion depth equals the chain length.
		List<int[]> r = zjadaj(x + 1, y, krzywa, kanal, bs, init);
		if(r != null) {
			z.addAll(r);
			return z;
		}
		r = zjadaj(x - 1, y, krzywa, kanal, bs, init);
		if(r != null) {
			z.addAll(r);
			return z;
		}
		r = zjadaj(x, y + 1, krzywa, kanal, bs, init);
		if(r != null) {
			z.addAll(r);
			return z;
		}
		r = zjadaj(x, y - 1, krzywa, kanal, bs, init);
		if(r != null) {
			z.addAll(r);
			return z;
		}
		r = zjadaj(x + 1, y - 1, krzywa, kanal, bs, init);
		if(r != null) {
			z.addAll(r);
			return z;
		}
		r = zjadaj(x + 1, y + 1, krzywa, kanal, bs, init);
		if(r != null) {
			z.addAll(r);
			return z;
		}
		r = zjadaj(x - 1, y - 1, krzywa, kanal, bs, init);
		if(r != null) {
			z.addAll(r);
			return z;
		}
		r = zjadaj(x - 1, y + 1, krzywa, kanal, bs, init);
		if(r != null) {
			z.addAll(r);
			return z;
		}
		// A dead end returns the chain so far; at a branch with no arms left this is just [b].
		return z;
	}

	/**
	 * Wykonuje wektoryzacje obrazu - uruchamia w kolejnosci: prog, cienkosc 
	 * (bez parametrow)
	 * @param obraz obraz wejsciowy
	 * @return pelneren obrazka
	 */
	public List<List<int[]>> wektoryzuj2(IImageChannel obraz){
		// Threshold 0.3, then skeleton, then chain extraction; compared with wektoryzuj, this uses
		// the higher threshold and the walking method.
		obraz = new BasicThreshold(obraz, 0.3f).apply();
		obraz = new SzybkiSzkielet(obraz, 0.5f).apply();
		return utworzWektory(obraz);
	}

	/**
	 * Konwersja kanalu do wektorow
	 * @param obraz obraz wejsciowy
	 * @return wynikowe krzywe
	 */
	public List<List<int[]>> utworzWektory(IImageChannel obraz){
		List<List<int[]>> wektory = new ArrayList<List<int[]>>();

		// Splits the skeleton into separate pieces at 0.5; endpoints and branches are then found
		// for each piece alone, drawn into the scratch channel.
		SplitSeparate splitSeparate = new SplitSeparate(obraz, 0.5f);
		IROI[] krzywe = splitSeparate.apply();

		IImageChannel channel = new ImageChannel(obraz.getSize());

		for(IROI krzywa : krzywe){
			rysowanieROI.apply(channel, krzywa);

			TerminationDetector terminationDetector = new TerminationDetector();
			IROI terminalROI = terminationDetector.apply(krzywa, channel);

			BranchDetector branchDetector = new BranchDetector();
			IROI branchesROI = branchDetector.apply(krzywa, channel);

			List<int[]> terminal = terminalROI.getROICoordinates();
			List<int[]> branches = branchesROI.getROICoordinates();

			// A piece with no endpoints or branches, such as a closed ring, is added whole, in the
			// order the ROI lists its pixels.
			if(terminal.size() == 0 && branches.size() == 0){
				wektory.add(krzywa.getROICoordinates());
			}

			for(int[] t : terminal){
				for(int[] rozgalezienie : branches){
					// Walks that start at a branch clear it, so all branches are reset to 1.0
					// before each walk.
					channel.setValue(rozgalezienie, 1.0f);
				}
				List<int[]> wynik = zjadaj(t[0], t[1], krzywa, channel, branches, null);
				if(wynik != null){
					wektory.add(wynik);
				} else {
					System.out.println("Blad!");
				}
			}

		// This loop runs inside the per-piece loop. Each call follows one remaining arm of b. When
		// no arm is left, the call returns [b] and leaves b cleared, so the next call returns null
		// and ends the loop; single-pixel chains are dropped.
		for(int[] b : branches){
			for(int[] rozgalezienie : branches){
				channel.setValue(rozgalezienie, 1.0f);
			}
			List<int[]> wynik = null;
			do {
				wynik = zjadaj(b[0], b[1], krzywa, channel, branches, b);
				if(wynik != null && wynik.size() > 1) {
					wektory.add(wynik);
				}
			} while(wynik != null);
		}

		// Wiping the piece leaves the scratch channel empty for the next one.
		kasowanieROI.apply(channel, krzywa);
	}
	return wektory;
	}

	/**
	 * Aproksymacja krzywych
	 * @param krzywe krzywe podstawowe
	 * @param kanal kanal wejsciowy
	 * @return krzywe zaproksymowane
	 */
	public List<List<int[]>> aproksymuj(List<List<int[]>> krzywe, IImageChannel kanal){
		// The output is aligned one-to-one with the input chains; kanal supplies only the size.
		// Each chain is drawn alone into the scratch channel, approximated and erased.
		ImageChannel channel = new ImageChannel(kanal.getSize());
		List<List<int[]>> aproksymacje = new ArrayList<List<int[]>>();
		for(List<int[]> krzywa : krzywe){
			IROI roi = new ROIPixels(kanal.getXSize(), kanal.getYSize(), krzywa);
			rysowanieROI.apply(channel, roi);
			List<int[]> aproksymacjaKrzywej = pelnerenKrzywej.wektoryzuj(roi, channel);
			kasowanieROI.apply(channel, roi);
			aproksymacje.add(aproksymacjaKrzywej);
		}
		return aproksymacje;
	}

	/**
	 * Marks an interior pixel 1.0 when any of its 8 neighbours is brighter by more than 0.3. For
	 * example, a pixel at 0.2 next to 0.6 gives 0.4 and is marked. The border rows and columns
	 * stay 0.
	 */
	private IImageChannel krawedzie(IImageChannel obraz){
		ImageChannel channel = new ImageChannel(obraz.getSize());
		for(int x = 1; x < obraz.getXSize() -1; x++){
			for(int y = 1; y < obraz.getYSize() -1; y++){
				float curVal = obraz.getValue(x, y);
				if(obraz.getValue(x - 1, y) - curVal > 0.3f) {
					channel.setValue(x, y, 1.0f);
				}
				if(obraz.getValue(x + 1, y) - curVal > 0.3f) {
					channel.setValue(x, y, 1.0f);
				}
				if(obraz.getValue(x, y - 1) - curVal > 0.3f) {
					channel.setValue(x, y, 1.0f);
				}
				if(obraz.getValue(x, y + 1) - curVal > 0.3f) {
					channel.setValue(x, y, 1.0f);
				}
				if(obraz.getValue(x - 1, y - 1) - curVal > 0.3f) {
					channel.setValue(x, y, 1.0f);
				}
				if(obraz.getValue(x + 1, y - 1) - curVal > 0.3f) {
					channel.setValue(x, y, 1.0f);
				}
				if(obraz.getValue(x - 1, y + 1) - curVal > 0.3f) {
					channel.setValue(x, y, 1.0f);
				}
				if(obraz.getValue(x + 1, y + 1) - curVal > 0.3f) {
					channel.setValue(x, y, 1.0f);
				}
			}
		}
		return channel;
	}

	/**
	 * Wykonuje wektoryzacje obrazu
	 * @param obraz obraz wejsciowy
	 * @return pelneren obrazu (krzywe)
	 */
	public List<List<int[]>> wektoryzuj(IImageChannel obraz){
		// A second pipeline that cuts the skeleton at branches instead of walking it: it uses a
		// lower threshold of 0.1 and dims a 3x3 block around each branch in a copy, so pieces
		// split at 0.95 stop short of the branches.
		obraz = new BasicThreshold(obraz, 0.1f).apply();
		obraz = new SzybkiSzkielet(obraz, 0.5f).apply();

		IROI roi = new ROIFromThreshold(0.5f).apply(obraz);
		TerminationDetector terminationDetector = new TerminationDetector();
		IROI terminalROI = terminationDetector.apply(roi, obraz);

		BranchDetector branchDetector = new BranchDetector();
		IROI branchesROI = branchDetector.apply(roi, obraz);

		List<int[]> terminal = terminalROI.getROICoordinates();
		List<int[]> branches = branchesROI.getROICoordinates();

		IImageChannel podzielony = new CloneChannel(obraz).apply();

		for(int[] point : branches){
			List<int[]> maska = new ArrayList<int[]>();
			for(int x = -1; x <= 1; x++){
				for(int y = -1; y <= 1; y++){
					maska.add(new int[] { point[0] + x, point[1] + y });
				}
			}
			maskowanie.apply(podzielony, maska);
		}

		List<List<int[]>> aproksymacjaObrazu = new ArrayList<List<int[]>>();

		SplitSeparate splitSeparate = new SplitSeparate(podzielony, 0.95f);
		IROI[] krzywe = splitSeparate.apply();


		IImageChannel channel = new ImageChannel(obraz.getSize());

		for(IROI krzywa : krzywe){
			// Branches are reset to 2.0 for each piece because uzupelnienieROI lowers the ones it
			// reaches to 0.5.
			for(int[] point : branches){
				podzielony.setValue(point, 2.0f);
			}
			// Reattaches the piece to nearby branches before approximating it, so the polylines
			// meet at the branch points.
			uzupelnienieROI(krzywa, podzielony);
			rysowanieROI.apply(channel, krzywa);
			List<int[]> aproksymacjaKrzywej = pelnerenKrzywej.wektoryzuj(krzywa, channel);
			aproksymacjaObrazu.add(aproksymacjaKrzywej);
			kasowanieROI.apply(channel, krzywa);
		}

		// The pixels between two touching branches were all dimmed and belong to no piece, so each
		// adjacent pair, checked once with i < j, becomes a two-point segment. For example, (5,5)
		// and (6,6) are about 1.41 apart.
		for(int i = 0; i < branches.size(); i++){
			for(int j = i + 1; j < branches.size(); j++){
				int[] bI = branches.get(i);
				int[] bJ = branches.get(j);
				float odl = odleglosc.distI(bI, bJ);
				if(odl < 1.5 && odl > 0){
					List<int[]> krawedz = new ArrayList<int[]>();
					krawedz.add(bI);
					krawedz.add(bJ);
					aproksymacjaObrazu.add(krawedz);
				}
			}
		}

		return aproksymacjaObrazu;
	}

	/**
	 * Wyswietla aproksymacje obrazu.
	 * @param wielkosc wielkosc obrazu wynikowego
	 * @param aproksymacja aproksymacja
	 * @return obraz wynikowy
	 */
	public IRGBImage wyswietlAproksymacje(int[] wielkosc, List<List<int[]>> aproksymacja){
		// Segments are drawn at 1.0 in all three channels, so they come out white. Vertex crosses
		// go into blue only, so they show blue where they miss a line. A single-point curve gets
		// only its cross.
		IRGBImage obraz = new RGBImage(wielkosc);

		for(List<int[]> krzywa : aproksymacja){
			for(int i = 0; i < krzywa.size() - 1; i++){
				int[] poczatek = krzywa.get(i);
				int[] koniec = krzywa.get(i + 1);

				DrawLine rysowanieLinii = new DrawLine(obraz.getGreenChannel(), poczatek, koniec, 1.0f);
				rysowanieLinii.apply();
				rysowanieLinii = new DrawLine(obraz.getBlueChannel(), poczatek, koniec, 1.0f);
				rysowanieLinii.apply();
				rysowanieLinii = new DrawLine(obraz.getRedChannel(), poczatek, koniec, 1.0f);
				rysowanieLinii.apply();
			}
			for(int i = 0; i < krzywa.size(); i++){
				int[] punkt = krzywa.get(i);
				DrawX rysowanieX = new DrawX(obraz.getBlueChannel(), punkt[0], punkt[1], 1, 1.0f);
				rysowanieX.apply();
			}
		}


		return obraz;
	}

	/**
	 * Wyswietla wynik wektoryzacji.
	 * @param wielkosc wielkosc wynikowego obrazu
	 * @param wektoryzacja pelneren, tablica ciagow punktow (x, y)
	 * @return obraz wynikowy
	 */
	public IRGBImage wyswietlWektoryzacje(int[] wielkosc, List<List<int[]>> wektoryzacja){
		// Each chain gets one random colour from an unseeded Random, so the colours change between
		// runs. Where chains share a pixel, such as a branch, the later chain's colour wins.
		IRGBImage obraz = new RGBImage(wielkosc);
		Random rand = new Random();
		for(List<int[]> krzywa : wektoryzacja){
			float r = rand.nextFloat();
			float g = rand.nextFloat();
			float b = rand.nextFloat();
			for(int i = 0; i < krzywa.size(); i++){
				int[] punkt = krzywa.get(i);
				obraz.getRedChannel().setValue(punkt, r);
				obraz.getGreenChannel().setValue(punkt, g);
				obraz.getBlueChannel().setValue(punkt, b);
			}
		}
		return obraz;
	}

	// konwersja do skali szarosci, jasne obrazy sa odwracane
	public IImageChannel przygotujKanal(IRGBImage obraz){
		RGBtoGSConverter rgBtoGSConverter = new RGBtoGSConverter(obraz);
		IGSImage grayImage = rgBtoGSConverter.apply();
		IImageChannel kanal = grayImage.getGrayChannel();
		double srednia = new ImageChannelMean().applyDouble(kanal);
		if(srednia > 0.5){
			kanal = new Invert(kanal).apply();
		}
		return kanal;
	}

	/**
	 * Zapisuje aproksymacje.
	 * @param aproksymacja aproksymacja obrazka
	 * @param plik plik wyjsciowy
	 * @return true gdy zapis byl ok
	 */
	public boolean zapiszAproksymacje(List<List<int[]>> aproksymacja, File plik){
		return zapisGrafu.zapisz(aproksymacja, plik);
	}

	/**
	 * Steps run in a fixed order: set the threshold, prepare the channel, extract chains,
	 * approximate, save, then optionally draw. Outputs sit next to the input: "a.png" gives
	 * "a.png.vector", "a.png.vector.png" and "a.png.approx.png".
	 */
	public void przetworz(String[] args) {
		System.out.println("Image Vectorization, ver. 1.0, release date: 2010.10.04.");
		if(args.length < 1) {
			System.out.println("Author: Jan Nowak, Example University");
			System.out.println("");
			System.out.println("ImageVectorization.jar input-image.png [threshold] [-draw]");
			System.out.println();
			System.out.println("   input-image - the image to be processed, should be");
			System.out.println("                 an edge or skeleton image");
			System.out.println("                 suggested input format is 24 bit PNG");
			System.out.println("                 although other formats may work as well");
			System.out.println("   threshold   - defines the approximation quality");
			System.out.println("                 the lower value, the better quality");
			System.out.println("                 default value: 0.5");
			System.out.println("   -draw       - drawing switch, draws the output image");
			System.out.println();
			System.out.println("The output file is a text file containing an edge graph.");
			System.out.println("First line of the output contains the number n of graph nodes.");
			System.out.println("Subsequent n lines contain image coordinates of each node.");
			System.out.println("Last n lines contain the definition of graph edges (for each node).");
			System.out.println("All nodes have 0->based index.");
			System.out.println("All edges are duplicated, both i --> j and j --> i edges are present.");
			return;
		}
		System.out.println("Call without parameters to see manual.");
		File plik = new File(args[0]);
		if(!plik.exists()) {
			System.out.println("Input imageobraz = this.krawedzie(obraz); does not exists: " + plik.getName());
			return;
		}
		IRGBImage image = new GenericLoader(plik).apply();
		if(image == null) {
			System.out.println("Error on loading input image. Image format should be 24 bit PNG.");
			return;
		}
		double progWektoryzacji = 0.5;
		if(args.length > 1) {
			try {
				progWektoryzacji = Double.parseDouble(args[1]);
				// Negative thresholds are raised to 0; a value that fails to parse leaves 0.5.
				progWektoryzacji = Math.max(0.0, progWektoryzacji);
			} catch(Exception ex) {
				System.out.println("Error on threshold parsing. Assumes threshold " + progWektoryzacji
						+ ".");
			}
		}
		boolean rysuj = false;
		// "-draw" is recognised only as the third argument, so a threshold must be given before
		// it.
		if(args.length > 2 && "-draw".equals(args[2])) {
			rysuj = true;
		}
		System.out.println("Processing file: " + plik.getName());
		System.out.println("Threshold      : " + progWektoryzacji);
		System.out.println("Output drawing : " + rysuj);
		ustawProgWektoryzacji(progWektoryzacji);
		System.out.println("Preparing input image...");
		IImageChannel kanal = przygotujKanal(image);
		System.out.println("Calculating image vectorization...");
		List<List<int[]>> wektoryzacja = wektoryzuj2(kanal);
		System.out.println("Calculating curve approximation...");
		List<List<int[]>> aproksymacja = aproksymuj(wektoryzacja, kanal);
		File wyjscieWektory = new File(plik.getPath() + ".vector");
		System.out.println("Storing vector approximation...");
		zapiszAproksymacje(aproksymacja, wyjscieWektory);

		if(rysuj) { // draw only on request
			System.out.println("Drawing vector approximation...");
			IRGBImage obrazPelneren = wyswietlWektoryzacje(image.getSize(), wektoryzacja);
			File wyjsciePelneren = new File(plik.getPath() + ".vector.png");
			GenericSaver genericSaver = new GenericSaver(obrazPelneren, wyjsciePelneren);
			genericSaver.apply();

			IRGBImage obrazAproksymacja = wyswietlAproksymacje(image.getSize(), aproksymacja);
			File wyjscieAproksymacja = new File(plik.getPath() + ".approx.png");
			genericSaver = new GenericSaver(obrazAproksymacja, wyjscieAproksymacja);
			genericSaver.apply();
		}

	}
	/**
	 * Glowna procedura 
	 * @param args the command line arguments
	 */
	public static void main(String[] args) {
		// The instance is reused across images; przetworz sets the threshold again on each call.
		PelnerenObrazu w = new PelnerenObrazu();
		if (args.length > 0) {
			w.przetworz(args);
			return;
		}

		// testowa wersja bez parametow - uruchomienie w trybie mas
		File folder = new File("/home/user/dane/nekst/diagramy/test");
		ImageFolderScanner imageFolderScanner = new ImageFolderScanner();
		// With no arguments, every image in a fixed folder is processed with threshold 0.5 and
		// drawing on.
		List<File> obrazy = imageFolderScanner.apply(folder);
		for(File obraz : obrazy){
			w.przetworz(new String[] { obraz.getPath(), "0.5", "-draw" });
		}

	}
	// stale przydatne
	private int[] s1x = new int[] { -1,-1,-1,  1, 1, 1,  0, 0, 0,  0, 0, 0,   1, 1, 1,  1, 1, 1,  -1,-1,-1, -1,-1,-1 };
	/**
	 * Each index i across s1, s2 and cst is one bridge candidate: the step to the dimmed pixel,
	 * the step to the branch pixel, and its cost. Candidates come in groups of three that share a
	 * first step: 20 for two straight orthogonal steps, 28 for two straight diagonal steps, and 24
	 * for a bent step.
	 */
	private int[] s1y = new int[] {  0, 0, 0,  0, 0, 0, -1,-1,-1,  1, 1, 1,   1, 1, 1, -1,-1,-1,  1, 1, 1, -1,-1,-1 };
	private int[] s2x = new int[] { -2,-2,-2,  2, 2, 2,  0,-1, 1,  0,-1, 1,   2, 2, 1,  2, 2, 1,  -2,-2,-1, -2,-2,-1 };
	private int[] s2y = new int[] {  0,-1, 1,  0,-1, 1, -2,-2,-2,  2, 2, 2,   2, 1, 2, -2,-1,-2,   2, 1, 2, -2,-1,-2 };
	private int[] cst = new int[] { 20,24,24, 20,24,24, 20,24,24, 20,24,24,  28,24,24, 28,24,24,  28,24,24,  28,24,24 };

}
