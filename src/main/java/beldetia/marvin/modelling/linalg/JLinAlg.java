/*
 * Static helpers on double arrays used as vectors; each returns a new array and leaves its
 * arguments unchanged, except VectAdd, which writes only into the caller's array c.
 */
package beldetia.marvin.modelling.linalg;

/**
 * Vector operations.
 */
public class JLinAlg {
	public static double[] VectScale(double[] v, double s) {
		double[] r = new double[v.length];
		for (int i = 0; i < v.length; i++) {
			r[i] = v[i] * s;
		}
		return r;
	}

	/**
	 * c[cOff + i] = a[aOff + i] + b[bOff + i] for i below n.
	 */
	public static void VectAdd(int n, double[] a, int aOff, double[] b, int bOff, double[] c, int cOff) {
		for (int i = 0; i < n; i++) {
			c[cOff + i] = a[aOff + i] + b[bOff + i];
		}
	}

	/**
	 * Sums over a's length only, so b must be at least as long, or the loop runs past its end.
	 */
	public static double dot(double[] a, double[] b) {
		double s = 0;
		for (int i = 0; i < a.length; i++) {
			s += a[i] * b[i];
		}
		return s;
	}

	public static double[] cross(double[] a, double[] b) {
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}

	/**
	 * @return a + s b
	 */
	public static double[] add(double[] a, double s, double[] b) {
		// Cloning a keeps the caller's vector intact, so an optimizer can form a trial point from
		// x and still fall back to x.
		double[] r = a.clone();
		for (int i = 0; i < a.length; i++) {
			r[i] += s * b[i];
		}
		return r;
	}
}
