// Zastepnik biblioteki pl.wroc.pwr (replacement of the pl.wroc.pwr library), napisany wedlug jej wywolan w projekcie.
package pl.wroc.pwr.roi;

import java.util.List;

public interface IROI {
	/** Wspolrzedne {x, y} w kolejnosci dodania. */
	List<int[]> getROICoordinates();

	/** Dodaje piksel, ktorego jeszcze nie ma. */
	void add(int x, int y);
}
