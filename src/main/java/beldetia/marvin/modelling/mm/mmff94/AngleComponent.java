package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * MMFF94 angle bending; on a cosine coordinate (type 6) the form for a linear centre.
 */
public class AngleComponent extends BondedComponent {
	AngleComponent(InternalCoordinate ic, double ka, double theta0) {
		super(MMFF94.ANGLE_BENDING, new double[] { ka, theta0 / FFFunctions.DEG }, ic);
	}

	@Override
	double[] calc() {
		return ic[0].getType() == 6 ? function.linear(p[0], ic[0].getValue()) : function.angle(p[0], ic[0].getValue() - p[1]);
	}
}
