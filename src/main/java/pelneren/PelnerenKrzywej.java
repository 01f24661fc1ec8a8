package pelneren;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import pl.wroc.pwr.image.IRGBImage;
import pl.wroc.pwr.image.io.GenericLoader;
import pl.wroc.pwr.image.io.GenericSaver;
import pl.wroc.pwr.image.model.RGBImage;
import pl.wroc.pwr.imagechannel.IImageChannel;
import pl.wroc.pwr.imagechannel.basic.Invert;
import pl.wroc.pwr.imagechannel.draw.DrawX;
import pl.wroc.pwr.imagechannel.model.ImageChannel;
import pl.wroc.pwr.roi.IROI;
import pl.wroc.pwr.roi.basic.ROIFromThreshold;

public class PelnerenKrzywej {
	
	private SzeregowaniePunktow szeregowanie;
	
	// minimalny przyrost dlugosci lamanej, przy ktorym dodawany jest kolejny wierzcholek
	private double epsilon;
	

	public PelnerenKrzywej(double epsilon) {
		szeregowanie = new SzeregowaniePunktow();
		this.epsilon = epsilon;
	}


	/**
	 * Zamienia indeksy z ciagu punktow (szereg)
	 * na punkty.
	 * 
	 * @param indeksy
	 * @param szereg
	 */
	private List<int[]> naPunkty(List<Integer> indeksy, List<int[]> szereg) {
		List<int[]> l = new ArrayList<int[]>();
		for(Integer indeks : indeksy) {
			l.add(szereg.get(indeks.intValue()));
		}
		return l;
	}
	
	
	/**
	 * Zwraca dlugosc kolejnych odcinkow zaproponowanej lamanej
	 * 
	 * @param punkty
	 */
	private float dlugosc(List<int[]> punkty) {
		
		// Fewer than two points leave the sum at zero.
		float odl = 0f;
		
		// po kazdej krawedzi od 0 do N-1
		for(int i = 0; i < punkty.size()-1; i++) {
			
			// wierzcholki krawedzi
			int[] aktualny = punkty.get(i);			
			int[] nastepny = punkty.get(i+1);
			
			// odleglosc euklidesowa
			int dx = aktualny[0] - nastepny[0];
			int dy = aktualny[1] - nastepny[1];
			float d = (float)Math.sqrt(dx*dx + dy*dy);			
			
			// do sumy
			odl += d;
		}
		
		return odl;
	}
	
	
	/**
	 * Zwraca liste wspolrzednych wierzcholkow lamanej dla podanej krzywej.
	 */
	public List<int[]> wektoryzuj(IROI krzywaROI, IImageChannel kanal) {
		
		// ciag punktow
		List<int[]> szereg = szeregowanie.szeregujPunkty(krzywaROI, kanal);
		// No ordered sequence yields an empty polyline instead of running the loop.
		if(szereg == null) return new ArrayList<int[]>();
		
		// do pierwszej iteracji bierzemy tylko brzegowe punkty
		List<Integer> indeksy = new ArrayList<Integer>();
		indeksy.add(0);
		// Starts from both ends of the ordered sequence; a one-point sequence gives index 0 twice
		// and length zero.
		indeksy.add(szereg.size()-1);

		// glowna petla programu
		boolean process = true;
		do {
			// dlugosc aktualnej lamanej
			float najdluzsza = dlugosc(naPunkty(indeksy, szereg));		
			float staraNajdluzsza = najdluzsza;
			
			// poszukiwanie najdluzszej lamanej
			// iterujemy po wierzcholkach
			List<Integer> nIndeksy = null;
			// Each pass tries inserting every sequence index i before the first chosen index
			// larger than i, which keeps the indices sorted. Indices equal to or past the last
			// chosen one add no length, so only the longest strictly longer candidate survives.
			for(int i = 0; i < szereg.size(); i++) {
				List<Integer> noweIndeksy = new ArrayList<Integer>();
			
				// testowanie kolejnych lamanych
				boolean dodany = false;
				for(Integer indeks : indeksy) {
					if(i < indeks && !dodany) {
						noweIndeksy.add(i);
						dodany = true;
					}
					noweIndeksy.add(indeks);
				}
				
				float nowaDlugosc = dlugosc(naPunkty(noweIndeksy, szereg));
				if(nowaDlugosc > najdluzsza) {
					najdluzsza = nowaDlugosc;
					nIndeksy = noweIndeksy;
				}
			}
			
			// koniec, gdy przyrost dlugosci nie przekracza epsilon
			if((najdluzsza - staraNajdluzsza) > epsilon) {
				indeksy = nIndeksy;
			} else {
				process = false;
			}
			
			
		} while(process);
		
		List<int[]> punkty = naPunkty(indeksy, szereg);		
		return punkty;

	}
	

	
	
	/**
	 * Zapisuje obraz z zaznaczonymi wierzcholkami lamanej.
	 * 
	 * @param kanal
	 * @param punkty
	 * @param plik
	 */
	public void narysuj(IImageChannel kanal, List<int[]> punkty, File plik) {
		// tworz nowy obraz
		ImageChannel channel = new ImageChannel(kanal.getSize());
		
		// rysuj punkty
		for(int[] coord : punkty) {
			new DrawX(channel, coord[0], coord[1], 5, 1f).apply();
		}

		
		// konwersja na rgb
		IRGBImage out = new RGBImage(kanal,kanal,channel);
		
		// zapisanie
		String nazwa = "output-" + plik.getName();
		// The result is written next to the input file, under the same name with an "output-"
		// prefix.
		File wyjscie = new File(plik.getParent(), nazwa);
		new GenericSaver(out,wyjscie).apply();
	}
	
	
	

	
	public static void main(String[] args) {
		
		File plik = new File("/home/uzytkownik/dane/nekst/krzywe/krzywa1.png");
		
		IRGBImage image = new GenericLoader(plik).apply();
		
		IImageChannel kanal = image.getBlueChannel();
		kanal = new Invert(kanal).apply();
		
		IROI roi = new ROIFromThreshold(0.5f).apply(kanal);
				
		PelnerenKrzywej pelneren = new PelnerenKrzywej(1.01);
		List<int[]> aproksymacja = pelneren.wektoryzuj(roi, kanal);

		System.out.println("Lamana zawiera " + aproksymacja.size() + " punktow");
		
		pelneren.narysuj(kanal, aproksymacja, plik);
	}


}
