package beldetia.marvin.modelling.linalg.internals;

import static beldetia.marvin.modelling.linalg.JLinAlg.VectScale;
import static beldetia.marvin.modelling.linalg.JLinAlg.add;
import static beldetia.marvin.modelling.linalg.JLinAlg.cross;
import static beldetia.marvin.modelling.linalg.JLinAlg.dot;

/**
 * An internal coordinate, computed from the Cartesian coordinates of its system: 1 bond length,
 * 2 angle, 3 torsion, 4 out-of-plane angle (atoms i, j centre, k, l out of the i-j-k plane),
 * 6 cosine of an angle. Angles are in radians.
 */
public class InternalCoordinate {
	private final int type;
	private final int[] atoms;
	private final InternalCoordinateSystem system;

	public InternalCoordinate(int type, int[] atoms, InternalCoordinateSystem system) {
		this.type = type;
		this.atoms = atoms;
		this.system = system;
	}

	public int getType() {
		return type;
	}

	public int[] getAtomIndeces() {
		return atoms;
	}

	public double getValue() {
		return calc(null);
	}

	public BMatrixLine getBMatrixLine() {
		return new BMatrixLine();
	}

	/**
	 * A line of the Wilson B matrix: the derivatives of the value by x, y, z of each atom, in the
	 * order of the atom indexes, at the current coordinates.
	 */
	public class BMatrixLine {
		public double[] getLineArray() {
			double[] g = new double[3 * atoms.length];
			calc(g);
			return g;
		}
	}

	private double[] vec(int to, int from) {
		double[] c = system.getCartesianCoordinates();
		return new double[] { c[3 * to] - c[3 * from], c[3 * to + 1] - c[3 * from + 1], c[3 * to + 2] - c[3 * from + 2] };
	}

	private static void set(double[] g, int pos, double[] v, double s) {
		if (g != null) {
			System.arraycopy(VectScale(v, s), 0, g, 3 * pos, 3);
		}
	}

	/**
	 * Returns the value and, where g is not null, writes its derivatives into g.
	 */
	private double calc(double[] g) {
		double[] u = vec(atoms[0], atoms[1]);
		double ru = Math.sqrt(dot(u, u)), value;
		double[] a = VectScale(u, 1 / ru);
		int rest = 1; // the atom whose derivatives are minus the sum of the others
		if (type == 1) {
			set(g, 0, a, 1);
			value = ru;
		} else {
			double[] v = vec(atoms[2], atoms[1]);
			double rv = Math.sqrt(dot(v, v));
			double[] b = VectScale(v, 1 / rv);
			double cos = dot(a, b), sin = Math.sqrt(1 - cos * cos);
			if (type == 3) {
				double[] b1 = VectScale(u, -1), b3 = vec(atoms[3], atoms[2]);
				double[] m = cross(b1, v), n = cross(v, b3);
				double[] gi = VectScale(m, -rv / dot(m, m)), gl = VectScale(n, rv / dot(n, n));
				set(g, 0, gi, 1);
				set(g, 1, add(VectScale(gi, dot(u, v) / (rv * rv) - 1), dot(b3, v) / (rv * rv), gl), 1);
				set(g, 3, gl, 1);
				rest = 2;
				value = Math.atan2(rv * dot(b1, n), dot(m, n));
			} else if (type == 4) {
				double[] w = vec(atoms[3], atoms[1]);
				double rw = Math.sqrt(dot(w, w));
				double[] c = VectScale(w, 1 / rw);
				double s = dot(cross(a, b), c) / sin, f = 1 / (Math.sqrt(1 - s * s) * sin);
				set(g, 0, add(cross(b, c), -s / sin, add(a, -cos, b)), f / ru);
				set(g, 2, add(cross(c, a), -s / sin, add(b, -cos, a)), f / rv);
				set(g, 3, add(cross(a, b), -s * sin, c), f / rw);
				value = Math.asin(s);
			} else {
				double f = type == 6 ? 1 : -1 / sin;
				set(g, 0, add(b, -cos, a), f / ru);
				set(g, 2, add(a, -cos, b), f / rv);
				value = type == 6 ? cos : Math.acos(cos);
			}
		}
		if (g != null) {
			for (int k = 0; k < 3; k++) {
				for (int i = 0; i < atoms.length; i++) {
					g[3 * rest + k] -= i == rest ? 0 : g[3 * i + k];
				}
			}
		}
		return value;
	}
}
