/*
 * Contract between an energy model and an optimizer: init sets it up for a molecule, getEnergy and
 * getForceFieldGradient give the energy terms, and getVariables, setVariables, getFunctionValue
 * and getFunctionGradient give the minimised function. isCancelled lets a long run stop.
 */
package beldetia.marvin.modelling.mm;

import beldetia.marvin.modelling.util.SimpleCanceller;
import beldetia.struc.Molecule;

import java.util.BitSet;

/**
 * A force field: energy and gradient of a molecule, and the function that an optimizer minimises
 * over the Cartesian coordinates.
 */
public interface ForceField {
	boolean init(Molecule m);

	double getEnergy();

	double[] getForceFieldGradient();

	void setCrd(double[] crd);

	double getFunctionValue();

	double[] getFunctionGradient();

	double[] getVariables();

	/**
	 * GradientOptimization calls this before each getFunctionValue, so values refer to the
	 * variables last set.
	 */
	boolean setVariables(double[] variables);

	void print();

	void print(String comment);

	boolean isCancelled();

	void setCanceller(SimpleCanceller canceller);

	boolean isForceFieldCorrupted();

	void clearForceFieldCorrupted();

	double getScaleForOptimizer();

	void setScaleForOptimizer(double scale);

	double[] getNumericDerivates();

	double getEqulibriumBondLength(int atom1, int atom2);

	void disableEnergyComponent(BitSet whatToCalc);

	void setAngleScaleAtDihedralsLimit(double angleScaleAtDihedralsLimit);

	void setAngleScaleAtInversionLimit(double angleScaleAtInversionLimit);

	Molecule getMoleculeWithLastUsedCoordinates();

	@Deprecated
	boolean isInit();
}
