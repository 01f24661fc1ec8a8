/*
 * Scores a result by the reciprocal of its rank, ignoring similarity.
 */
package valtalix;

/**
 * Odwrotnosc pozycji: 1/rank.
 */
public class RankTransferFunction implements TransferFunction {
	@Override
	public double TF(int rank, double similarity) {
		return 1.0 / rank;
	}
}
