package dokumenty;

/**
 * Zbiory rozlaczne (union-find) na elementach 0..n-1, z kompresja sciezek.
 */
public class UnionFind {

	private int[] rodzic;

	public UnionFind(int n) {
		rodzic = new int[n];
		for (int i = 0; i < n; i++) {
			rodzic[i] = i;
		}
	}

	public int find(int a) {
		while (rodzic[a] != a) {
			rodzic[a] = rodzic[rodzic[a]];
			a = rodzic[a];
		}
		return a;
	}

	public void union(int a, int b) {
		rodzic[find(a)] = find(b);
	}
}
