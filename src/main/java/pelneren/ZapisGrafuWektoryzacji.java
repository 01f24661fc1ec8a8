package pelneren;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Zapis grafu wektoryzacji: liczba wezlow n, n linii ze wspolrzednymi wezlow,
 * n linii z indeksami sasiadow kazdego wezla (krawedzie w obie strony).
 */
public class ZapisGrafuWektoryzacji {

	/**
	 * Wezly to rozne punkty lamanych (indeksy od 0 w kolejnosci pojawienia sie),
	 * krawedzie lacza kolejne punkty lamanej.
	 * @return false gdy zapis sie nie udal
	 */
	public boolean zapisz(List<List<int[]>> krzywe, File plik) {
		Map<String, Integer> indeksy = new LinkedHashMap<String, Integer>();
		List<Set<Integer>> sasiedzi = new ArrayList<Set<Integer>>();
		for(List<int[]> krzywa : krzywe) {
			int poprzedni = -1;
			for(int[] punkt : krzywa) {
				String klucz = punkt[0] + " " + punkt[1];
				Integer indeks = indeksy.get(klucz);
				if(indeks == null) {
					indeks = indeksy.size();
					indeksy.put(klucz, indeks);
					sasiedzi.add(new LinkedHashSet<Integer>());
				}
				if(poprzedni >= 0 && poprzedni != indeks) {
					sasiedzi.get(poprzedni).add(indeks);
					sasiedzi.get(indeks).add(poprzedni);
				}
				poprzedni = indeks;
			}
		}

		try (FileWriter wyjscie = new FileWriter(plik)) {
			wyjscie.write(indeksy.size() + "\n");
			for(String wezel : indeksy.keySet()) {
				wyjscie.write(wezel + "\n");
			}
			for(Set<Integer> lista : sasiedzi) {
				StringBuilder linia = new StringBuilder();
				for(Integer sasiad : lista) {
					linia.append(linia.length() > 0 ? " " : "").append(sasiad);
				}
				wyjscie.write(linia + "\n");
			}
			return true;
		} catch(IOException ex) {
			return false;
		}
	}
}
