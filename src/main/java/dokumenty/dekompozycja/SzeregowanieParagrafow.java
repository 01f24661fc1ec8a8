package dokumenty.dekompozycja;

import dokumenty.Element;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

/**
 * Kolejnosc czytania elementow strony.
 */
public class SzeregowanieParagrafow
{
	/**
	 * Gorne krawedzie naglowkow (z elementy) i poziomych linii (z inne) dziela strone na pasy,
	 * czytane od gory. W pasie najpierw jego naglowki, potem pozostale elementy kolumnami od lewej,
	 * w kolumnie od gory. Element otwiera nowa kolumne, gdy jego x1 lezy na prawo od wszystkich x2 kolumny.
	 */
	public static List<Element> Sort(List<Element> elementy, List<Element> inne, String typNaglowka, String typLinii)
	{
		TreeSet<Integer> ciecia = new TreeSet<Integer>();
		for (Element E : elementy)
			if (E.pobierzTyp().equalsIgnoreCase(typNaglowka))
				ciecia.add(E.pobierzPudelko()[1]);
		for (Element E : inne)
		{
			int[] P = E.pobierzPudelko();
			if (E.pobierzTyp().equalsIgnoreCase(typLinii) && P[2] - P[0] > P[3] - P[1])
				ciecia.add(P[1]);
		}

		List<List<Element>> naglowki = new ArrayList<List<Element>>();
		List<List<Element>> tresc = new ArrayList<List<Element>>();
		for (int i = 0; i <= ciecia.size(); i++)
		{
			naglowki.add(new ArrayList<Element>());
			tresc.add(new ArrayList<Element>());
		}
		for (Element E : elementy)
		{
			int pas = ciecia.headSet(E.pobierzPudelko()[1], true).size();
			(E.pobierzTyp().equalsIgnoreCase(typNaglowka) ? naglowki : tresc).get(pas).add(E);
		}

		Comparator<Element> wgX = Comparator.comparingInt(E -> E.pobierzPudelko()[0]);
		Comparator<Element> wgY = Comparator.comparingInt(E -> E.pobierzPudelko()[1]);
		List<Element> wynik = new ArrayList<Element>();
		for (int pas = 0; pas <= ciecia.size(); pas++)
		{
			naglowki.get(pas).sort(wgX);
			wynik.addAll(naglowki.get(pas));

			tresc.get(pas).sort(wgX);
			List<Element> kolumna = new ArrayList<Element>();
			int prawaKrawedz = 0;
			for (Element E : tresc.get(pas))
			{
				if (!kolumna.isEmpty() && E.pobierzPudelko()[0] > prawaKrawedz)
				{
					kolumna.sort(wgY);
					wynik.addAll(kolumna);
					kolumna.clear();
				}
				prawaKrawedz = kolumna.isEmpty() ? E.pobierzPudelko()[2] : Math.max(prawaKrawedz, E.pobierzPudelko()[2]);
				kolumna.add(E);
			}
			kolumna.sort(wgY);
			wynik.addAll(kolumna);
		}
		return wynik;
	}
}
