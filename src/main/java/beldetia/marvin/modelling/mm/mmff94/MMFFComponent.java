package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

import java.text.DecimalFormat;

/**
 * Superclass for all energy components
 */
public abstract class MMFFComponent {

	protected static DecimalFormat df = new DecimalFormat("0.000");

	protected FFFunctions function = new FFFunctions();

	/**
	 * Energy calculation for intcoord contributed by this component
	 * @return The energy of internal coordinate
	 */
	public abstract double getEnergy();

	/**
	 * Gradient contribution to internal coordinate derivatives (internal coordinate based)
	 * @return the internal coordinate based derivatives
	 */
	public abstract double[] getDerivative();

	/**
	 * Adds gradient contribution of this component to the given gradient vector
	 * @param grad
	 */
	public void addGradient(double[] grad) {
		// Chain rule: der[j] is dE/dq_j, and each B matrix line holds dq_j/dx with three entries
		// per atom, in the order of the coordinate's atom indices. For a bond between atoms 2 and
		// 5, d[0..2] is added to grad[6..8] and d[3..5] to grad[15..17].
		der = getDerivative();
		for (int j = 0; j < der.length; j++) {
			indeces = getInternalCoordinates()[j].getAtomIndeces();
			d = JLinAlg.VectScale(getBMatrixLine()[j].getLineArray(), der[j]);

			for (int k = 0; k < indeces.length; k++) {
				JLinAlg.VectAdd(3, d, 3 * k, grad, 3 * indeces[k], grad, 3 * indeces[k]);
			}
		}
	}

	/**
	 * Returns the internal coordinates that this component affects
	 * @return the internal coordinates
	 */
	public abstract InternalCoordinate[] getInternalCoordinates();

	protected InternalCoordinate.BMatrixLine[] bMatrixLine;

	/**
	 * Returns this component's B Matrix
	 * @return the b matrix
	 */
	public InternalCoordinate.BMatrixLine[] getBMatrixLine() {
		return bMatrixLine;
	}

	/**
	 * Returns the component's type
	 * @return the type
	 */
	public abstract int getType();

	/**
	 * Scratch fields reused by addGradient, so concurrent calls on one component share them.
	 */
	private double[] der;
	private int[] indeces;
	private double[] d;


	/**
	 * Returns the name of the energy component type and related atom indeces
	 * @return The name of the component
	 */
	@Override
	public abstract String toString();


}
