package valtalix;

/**
 * Waga, jaka obraz na danej pozycji listy wynikow przekazuje adnotacjom zapytania.
 */
public interface TransferFunction {
	/**
	 * Weight that the image at list position rank, with this similarity, passes to the query's
	 * annotations.
	 */
	double TF(int rank, double similarity);
}
