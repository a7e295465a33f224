/*
 * Holds one stretch-bend term: the constructor packs both force constants and the three reference
 * values into p, and calc hands the force constants and each coordinate's offset from its
 * reference to the shared stretch-bend function.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * MMFF94 stretch-bend interaction on the bonds i-j, k-j and the angle i-j-k.
 */
public class StretchBendComponent extends BondedComponent {
	StretchBendComponent(InternalCoordinate ij, InternalCoordinate kj, InternalCoordinate angle, double kbaIJK,
			double kbaKJI, double r0ij, double r0kj, double theta0) {
		// Theta0 is divided by FFFunctions.DEG before it is stored, so calc subtracts the
		// converted angle from the angle coordinate's value.
		super(MMFF94.STRETCH_BENDING, new double[] { kbaIJK, kbaKJI, r0ij, r0kj, theta0 / FFFunctions.DEG },
				ij, kj, angle);
	}

	@Override
	double[] calc() {
		return function.stretchBend(p[0], p[1], ic[0].getValue() - p[2], ic[1].getValue() - p[3], ic[2].getValue() - p[4]);
	}
}
