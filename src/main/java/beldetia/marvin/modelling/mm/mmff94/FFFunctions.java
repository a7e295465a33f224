package beldetia.marvin.modelling.mm.mmff94;

/**
 * The MMFF94 functional forms. Each returns the energy (kcal/mol) followed by its derivatives by
 * the internal coordinates it depends on (A, radians).
 */
public class FFFunctions {
	static final double DEG = 180 / Math.PI;

	/**
	 * Bond stretching, dr in A.
	 */
	public double[] bond(double kb, double dr) {
		double c = 143.9325 / 2 * kb;
		return new double[] { c * dr * dr * (1 - 2 * dr + 7. / 3 * dr * dr), c * (2 * dr - 6 * dr * dr + 28. / 3 * dr * dr * dr) };
	}

	/**
	 * Angle bending, dt in radians.
	 */
	public double[] angle(double ka, double dt) {
		double d = dt * DEG, c = 0.043844 / 2 * ka;
		return new double[] { c * d * d * (1 - 0.006981317 * d), c * (2 * d - 3 * 0.006981317 * d * d) * DEG };
	}

	/**
	 * Bending at a linear centre, by the cosine of the angle.
	 */
	public double[] linear(double ka, double cos) {
		return new double[] { 143.9325 * ka * (1 + cos), 143.9325 * ka };
	}

	/**
	 * Stretch-bend, by dr_ij, dr_kj (A) and dt (radians).
	 */
	public double[] stretchBend(double kij, double kkj, double drij, double drkj, double dt) {
		double c = 2.51210 * DEG, s = kij * drij + kkj * drkj;
		return new double[] { c * s * dt, c * kij * dt, c * kkj * dt, c * s };
	}

	public double[] outOfPlane(double koop, double chi) {
		double c = 0.043844 * koop * DEG * DEG;
		return new double[] { c / 2 * chi * chi, c * chi };
	}

	public double[] torsion(double[] v, double phi) {
		return new double[] { 0.5 * (v[0] * (1 + Math.cos(phi)) + v[1] * (1 - Math.cos(2 * phi)) + v[2] * (1 + Math.cos(3 * phi))),
				0.5 * (-v[0] * Math.sin(phi) + 2 * v[1] * Math.sin(2 * phi) - 3 * v[2] * Math.sin(3 * phi)) };
	}

	/**
	 * Buffered Coulomb energy of the charge product qq at distance r.
	 */
	public double[] coulomb(double qq, double r) {
		double e = 332.0716 * qq / (r + 0.05);
		return new double[] { e, -e / (r + 0.05) };
	}

	/**
	 * Buffered 14-7 van der Waals energy of well depth eps and minimum rs, at distance r.
	 */
	public double[] vanDerWaals(double eps, double rs, double r) {
		double a = Math.pow(1.07 * rs / (r + 0.07 * rs), 7), r7 = Math.pow(r, 7), rs7 = Math.pow(rs, 7);
		double b = 1.12 * rs7 / (r7 + 0.12 * rs7) - 2;
		return new double[] { eps * a * b, eps * (-7 * a / (r + 0.07 * rs) * b - a * 1.12 * rs7 * 7 * r7 / r / Math.pow(r7 + 0.12 * rs7, 2)) };
	}
}
