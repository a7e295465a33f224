package beldetia.marvin.modelling.mm.mmff94;

import beldetia.calculations.clean.Cleaner;
import beldetia.marvin.modelling.linalg.GradientOptimization;
import beldetia.marvin.modelling.linalg.JLinAlg;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;
import beldetia.marvin.modelling.mm.ForceField;
import beldetia.marvin.modelling.struc.MolGeom;
import beldetia.marvin.modelling.util.SimpleCanceller;
import beldetia.struc.Molecule;

import java.util.BitSet;
import java.util.Vector;

/**
 * ForceField class for MMFF94 calculations.
 */
public class MMFF94 implements ForceField {
	// Component types
	public static final int BOND_STRETCHING = 100;
	public static final int ANGLE_BENDING = 101;
	public static final int STRETCH_BENDING = 102;
	public static final int OUT_OF_PLANE = 103;
	public static final int TORSION = 104;
	public static final int COULOMB = 105;
	public static final int VAN_DER_WAALS = 106;
    public static final int DUMMY_ATOM = 0;

	/**
	 * Energy and gradient handed to the optimizer are multiplied by this factor. For example, an
	 * energy of 100 becomes a function value of about 0.159.
	 */
	private double SCALE_FOR_OPTIMIZER = 0.0015936001019904065;
	private double gradientRMSLimit = 1.E-4;
	/**
	 * One parameter set is shared by every instance, so component creation locks on this object.
	 */
	private static final Parameters MMFF94_PARAMETERS = Parameters.getMMFFParameters();

	/**
	 * A vector of MMFFMolecule objects
	 */
	private Vector<MMFFMolecule> molecules = null;

	private MMFFMolecule calcMol;

	private boolean isInit = false;

	/**
	 * Bit n stands for component type 100 + n. Bits 0..6 cover BOND_STRETCHING through
	 * VAN_DER_WAALS.
	 */
	private BitSet enabledEnergyComponent;
	private SimpleCanceller canceller = null;

	/**
	 * Indicates whether the force field was corrupted during the last attempt of optimization
	 */
	private boolean forceFieldCorrupted = false;


	/**
	 * Default constructor
	 */
	public MMFF94() {

		enabledEnergyComponent = new BitSet();
		enableAllEnergyComp();
	}

	/**
	 * This locks the class, not MMFF94_PARAMETERS. Code that reads the parameter tables while they
	 * are in use must lock the parameter object itself.
	 */
	public synchronized static Parameters getParameters() {
		return MMFF94_PARAMETERS;
	}

	/**
	 * Creates a MMFFMolecule object for each molecule
	 * @param mols
	 */
	public boolean init(Molecule mols[]) {
		molecules = new Vector<MMFFMolecule>();
		for (int i = 0; i < mols.length; i++) {
			try {
				molecules.add(createMMFFMolecule(mols[i]));
			} catch (MMFF94Exception e) {
				return false;
			}
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see beldetia.marvin.modelling.mm.ForceField#init(beldetia.struc.Molecule)
	 */
	@Override
	public boolean init(Molecule m) {
		try {
			// On failure calcMol keeps its previous value.
			this.calcMol = createMMFFMolecule(m);
		} catch (MMFF94Exception e) {
			e.printStackTrace();
			return false;
		}

		isInit = true;
		return true;
	}

	private MMFFMolecule createMMFFMolecule(Molecule m) throws MMFF94Exception {
		if (m == null) {
			throw new MMFF94Exception("Molecule is null!");
		}
		if (m.isEmpty()) {
			throw new MMFF94Exception("Empty molecule!");
		}

		MMFFMolecule mmffMol = new MMFFMolecule(m);

		// Must run before setUsedComponents, which filters the allComponents list filled here.
		// Enabling or disabling components later does not affect this molecule until
		// setUsedComponents runs again.
		getAllComponents(mmffMol);
		setUsedComponents(mmffMol);
		return mmffMol;
	}

	public void enableAllEnergyComp() {
		// Sets bits 0..6, which enables types 100..106.
		enabledEnergyComponent.set(0, 7);
	}

	public BitSet getEnabledComponent() {
		return enabledEnergyComponent;
	}

	public boolean isEnabled(int component) {
		// Maps a type to its bit, for example TORSION (104) to bit 4. A value below 100 gives a
		// negative index, and BitSet rejects that with an exception.
		return enabledEnergyComponent.get(component - 100);
	}

	public void enable(int component) {
		enabledEnergyComponent.set(component - 100, true);
	}

	public void disable(int component) {
		enabledEnergyComponent.set(component - 100, false);
	}

	/**
	 * Not supported.
	 * @param whatToCalc
	 */
	@Override
	public void disableEnergyComponent(BitSet whatToCalc) {
		throw new UnsupportedOperationException("Not supported!");
	}

	public void setUsedComponents(MMFFMolecule mmffMol) {
		// Shortcut when all seven types are enabled: every component is used without filtering.
		if (getEnabledComponent().cardinality() == 7) { //all components are enabled
			mmffMol.usedComponents = new MMFFComponent[mmffMol.allComponents.size()];
			mmffMol.allComponents.toArray(mmffMol.usedComponents);
		} else {
			Vector tmp = new Vector();
			for (int i = 0; i < mmffMol.allComponents.size(); i++) {
				MMFFComponent c = mmffMol.allComponents.get(i);
				if (isEnabled(c.getType())) {
					tmp.add(c);
				}
			}
			mmffMol.usedComponents = new MMFFComponent[tmp.size()];
			tmp.toArray(mmffMol.usedComponents);
		}

	}

	/**
	 * Creates all energy component and sets the forceField reference
	 */
	private Vector<MMFFComponent> getAllComponents(MMFFMolecule calcMol) throws MMFF94Exception {
		Vector<MMFFComponent> allComponents;
		// Parameter lookups from all instances are serialised on the shared tables.
		synchronized (MMFF94_PARAMETERS) {
			allComponents = new Vector<MMFFComponent>();
			calcMol.setAllComponents(allComponents);
			allComponents.clear();

			InternalCoordinate[] intCoords = calcMol.getIntCoordSystem().getInternalCoordinates();
			for (int i = 0; i < intCoords.length; i++) {
				int[] atomIndeces = intCoords[i].getAtomIndeces();
				int at;
				switch (intCoords[i].getType()) {
				// A missing bond parameter aborts the whole molecule.
				case 1: // bond
					FFComponentProvider bondPar = MMFF94_PARAMETERS.getBondHashMap().getParams(atomIndeces, calcMol);
					if (bondPar != null) {
						calcMol.bonds.add(bondPar.getComponent(intCoords[i], calcMol));
					} else {
						throw new MMFF94Exception("This bond parameter is not specified! Indeces: "
								+ atomIndeces[0] + " " + atomIndeces[1]);
					}
					break;

				case 2: // angle
					at = Tools.getAngleType(atomIndeces, calcMol);
					calcMol.angles.add(MMFF94_PARAMETERS.getAngleHashMap().getParams(at,
							atomIndeces, calcMol).getComponent(intCoords[i], calcMol));
					break;

				case 3: // torsion
					int torsType = Tools.getTorsionType(atomIndeces, calcMol);
					FFComponentProvider torsPar = MMFF94_PARAMETERS
							.getTorsionHashMap().getParams(torsType, atomIndeces, calcMol);
					// Without torsion parameters the coordinate is dropped and contributes no
					// energy.
					if (torsPar == null) {
						calcMol.getIntCoordSystem().removeInternalCoordinate(intCoords[i]);
					} else {
						calcMol.torsions.add(torsPar.getComponent(intCoords[i], calcMol));
					}
					break;

				case 4: // out of plane bend
					FFComponentProvider oopPar = MMFF94_PARAMETERS
							.getOutOfPlanHashMap().getParams(atomIndeces, calcMol);
					if (oopPar != null) {
						calcMol.oops.add(oopPar.getComponent(intCoords[i], calcMol));
					} else {
						// check if a "default" parameter array is found
						oopPar = MMFF94_PARAMETERS.getOutOfPlanHashMap().getParams(0,
								Tools.getAtomType(atomIndeces[1], calcMol), 0, 0);
						if (oopPar != null) {
							calcMol.oops.add(oopPar.getComponent(intCoords[i], calcMol));
						} else {
							calcMol.getIntCoordSystem().removeInternalCoordinate(intCoords[i]);
						}
					}
					break;

				// Cosine angles, enabled in MMFFMolecule.init, are stored with the ordinary
				// angles.
				case 6: // cosine angle
					at = Tools.getAngleType(atomIndeces, calcMol);
					calcMol.angles.add(MMFF94_PARAMETERS.getAngleHashMap().getParams(at, atomIndeces,
							calcMol).getComponent(intCoords[i], calcMol));
					break;

				// Coordinate types without an MMFF term are removed from the coordinate system.
				default:
					calcMol.getIntCoordSystem().removeInternalCoordinate(intCoords[i]);
					break;
				}
			}
			// Stretch-bend terms are built only from the type-2 angle coordinates. A missing
			// stretch-bend parameter aborts the molecule.
			InternalCoordinate[] ic = calcMol.getIntCoordSystem().getInternalsForType(2);
			for (int i = 0; i < ic.length; i++) {
				if (MMFF94_PARAMETERS.getStretchBendHashMap().getParams(ic[i].getAtomIndeces(), calcMol) == null) {
					throw new MMFF94Exception("A stretch bend parameter is not specified!");
				}

				int[] ai = ic[i].getAtomIndeces();
				int[][] ctab = calcMol.getMolecule().getCtab(); // connection table
				// no stretch bend for angles in a three-membered ring of sp3 carbons
				if (Tools.getRing(ai, calcMol).length != 3
						|| calcMol.getMolecule().getAtom(ai[0]).getAtno() != 6
						|| calcMol.getMolecule().getAtom(ai[1]).getAtno() != 6
						|| calcMol.getMolecule().getAtom(ai[2]).getAtno() != 6
						|| ctab[ai[0]].length != 4
						|| ctab[ai[1]].length != 4
						|| ctab[ai[2]].length != 4) {

					int sbt = Tools.getStretchBendType(ic[i].getAtomIndeces(), calcMol);
					calcMol.stretchBends.add(MMFF94_PARAMETERS.getStretchBendHashMap().getParams(sbt,
							ic[i].getAtomIndeces(), calcMol).getComponent(ic[i], calcMol));
				}
			}

			// Order of allComponents: bonds, angles, torsions, out-of-plane terms, stretch-bends,
			// then charges and van der Waals.
			allComponents.addAll(calcMol.bonds);
			allComponents.addAll(calcMol.angles);
			allComponents.addAll(calcMol.torsions);
			allComponents.addAll(calcMol.oops);
			allComponents.addAll(calcMol.stretchBends);

			// q and vdw are only created here, so this must come before they are added.
			calcMol.initNonBonded();

			allComponents.add(calcMol.q);
			allComponents.add(calcMol.vdw);
		}
		return allComponents;
	}

	/**
	 * Requires calcMol to have been set by init or optimizeAll. Returns whether the optimizer
	 * converged.
	 */
	public boolean optimize() throws GradientOptimization.GradientOptimizationException {
		// clean in 3D if the molecule has no 3D coordinates
		if (calcMol.getMolecule().getDim() < 3) {
			Cleaner.clean(calcMol.getMolecule(), 3, "[mmff94]");
			// Cleaning changes the atoms, so the force field is rebuilt and calcMol is replaced.
			MMFFMolecule cleaned = calcMol;
			init(calcMol.getMolecule());
			// molecules must hold the molecule that is optimized
			if (molecules != null) {
				molecules.set(molecules.indexOf(cleaned), calcMol);
			}
		}

		GradientOptimization g = new GradientOptimization(this);
		g.setGradientRMSLimit(gradientRMSLimit);
		return g.run();
	}

	/**
	 * Apply optimization on all molecules
	 * @return true if all optimizations converged
	 * @throws GradientOptimization.GradientOptimizationException
	 */
	public boolean optimizeAll() throws GradientOptimization.GradientOptimizationException {
		// molecules is null when only init(Molecule) was used.
		if (molecules == null) { // only for a unique molecule!!
			return optimize();
		} else { // molecular complex
			boolean convAll = true;
			for (MMFFMolecule calcMol : molecules) {
				// Each molecule is optimised in turn through calcMol. Afterwards calcMol is the
				// last molecule.
				this.calcMol = calcMol;
				if (!optimize()) {
					convAll = false;
				}
			}
			return convAll;
		}
	}

	/**
	 * Calculates and returns the energy of the {@link MMFF94} using the molecule and coordinate information last set.
	 * @return A double that is the value of the forcefield's energy calculated at the configuration defined by the last
	 * 			molecule and set of coordinates for that molecule that have been set.
	 */
	@Override
	public double getEnergy() {
		return calcMol.getEnergy();
	}

	@Override
	public double[] getForceFieldGradient() {
		return calcMol.getGradient();
	}

	/**
	 * Returns Molecule with the calculated coordinates.
	 * @return the molecule
	 */
	@Override
	public Molecule getMoleculeWithLastUsedCoordinates() {
		// Coordinates are laid out as x, y, z per atom in atom order. They are written into the
		// molecule itself, which is then returned.
		double crd[] = calcMol.getIntCoordSystem().getCartesianCoordinates();
		int j = 0;
		Molecule m = calcMol.getMolecule();
		for (int i = 0; i < m.getAtomCount(); i++) {
			m.getAtom(i).setX(crd[j++]);
			m.getAtom(i).setY(crd[j++]);
			m.getAtom(i).setZ(crd[j++]);
		}
		return m;
	}

	/**
	 * Returns the molecules of this force field.
	 * @param withLastUsedCoordinates whether the last used coordinates are set on the molecules
	 * @return the molecules
	 */
	public Molecule[] getMolecules(boolean withLastUsedCoordinates) {
		if (molecules == null) {
			// In single-molecule mode coordinates are always written, whatever the flag says.
			return new Molecule[] { getMoleculeWithLastUsedCoordinates() };
		}
		Molecule[] ret = new Molecule[molecules.size()];
		if (withLastUsedCoordinates) {
			for (int i = 0; i < ret.length; i++) {
				// Leaves calcMol pointing at the last molecule.
				calcMol = molecules.get(i);
				ret[i] = getMoleculeWithLastUsedCoordinates();
			}
		} else {
			for (int i = 0; i < ret.length; i++) {
				ret[i] = molecules.get(i).getMolecule();
			}
		}
		return ret;

	}

	/**
	 * Not implemented.
	 * @return always null
	 */
	@Override
	public double[] getNumericDerivates() {
		return null;
	}

	/* (non-Javadoc)
	 * @see beldetia.marvin.modelling.mm.ForceField#getScaleForOptimizer()
	 */
	@Override
	public double getScaleForOptimizer() {
		return this.SCALE_FOR_OPTIMIZER;
	}

	/* (non-Javadoc)
	 * @see beldetia.marvin.modelling.mm.ForceField#isInit()
	 */
	@Override
	@Deprecated
	public boolean isInit() {
		return isInit;
	}

	public Vector<MMFFComponent> getMMFFComponents(int type) {
		return calcMol.getMMFFComponents(type);

	}

	public MMFFMolecule getMMFFMolecule() {
		return calcMol;
	}

	@Override
	public void setAngleScaleAtDihedralsLimit(double angleScaleAtDihedralsLimit) {
		throw new UnsupportedOperationException("Not supported!");
	}

	@Override
	public void setAngleScaleAtInversionLimit(double angleScaleAtInversionLimit) {
		throw new UnsupportedOperationException("Not supported!");
	}

	/**
	 * Gets the equilibrium bond length between two atoms.
	 * @param atom1
	 * @param atom2
	 * @return equilibrium bond length, or 0 if the atoms are not bonded
	 */
	@Override
	public double getEqulibriumBondLength(int atom1, int atom2) {
		return calcMol.getEqBondLength(atom1, atom2);
	}

	@Override
	public boolean isForceFieldCorrupted() {
		return forceFieldCorrupted;
	}

	@Override
	public void clearForceFieldCorrupted() {
		forceFieldCorrupted = false;
	}

	/**
	 * Sets a canceller
	 * @param canceller
	 */
	@Override
	public void setCanceller(SimpleCanceller canceller) {
		this.canceller = canceller;
	}

	@Override
	public boolean isCancelled() {
		if (canceller == null) {
			return false;
		} else {
			return canceller.isCancelled();
		}
	}
	public void copyCoordinatesFrom(double[] src) {
		// Marks the cached energy and gradient stale before the copy.
		calcMol.setCrdChanged(true);
		MolGeom.arrayCopy(src, calcMol.getCoordinates());
	}
	/* (non-Javadoc)
	 * @see beldetia.marvin.modelling.mm.ForceField#setCrd(double[])
	 */
	@Override
	public void setCrd(double[] crd) {
		calcMol.getIntCoordSystem().setCartesianCoordinates(crd);
		// Without this flag, getEnergy and getGradient would keep returning the values cached for
		// the old coordinates.
		calcMol.setCrdChanged(true);
	}

	/* (non-Javadoc)
	 * @see beldetia.marvin.modelling.mm.ForceField#setScaleForOptimizer(double)
	 */
	@Override
	public void setScaleForOptimizer(double scale) {
		this.SCALE_FOR_OPTIMIZER = scale;
	}

	/**
	 * Sets the gradient RMS limit of optimization
	 * @param gradientRMSLimit
	 */
	public void setGradientRMSLimit(double gradientRMSLimit) {
		this.gradientRMSLimit = gradientRMSLimit;
	}

	@Override
	public double[] getFunctionGradient() {
		// Scaled like getFunctionValue. getForceFieldGradient returns the unscaled gradient.
		return JLinAlg.VectScale(calcMol.getGradient(), SCALE_FOR_OPTIMIZER);
	}

	@Override
	public double getFunctionValue() {
		return calcMol.getEnergy() * SCALE_FOR_OPTIMIZER;
	}

	@Override
	public double[] getVariables() {
		return calcMol.getCoordinates();
	}

	@Override
	public void print() {
	}

	@Override
	public void print(String comment) {
	}

	@Override
	public boolean setVariables(double[] variables) {
		// Always accepts the variables.
		calcMol.getIntCoordSystem().setCartesianCoordinates(variables);
		calcMol.setCrdChanged(true);
		return true;
	}

	public double getLongRange_E(int a1, int a2) {
		// Sum of the electrostatic and van der Waals terms for one atom pair.
		return calcMol.getElectr_E(a1, a2) + calcMol.getVDW_E(a1, a2);
	}

	public double getLongRange_dE(int a1, int a2) {
		return calcMol.getElectr_dE(a1, a2) + calcMol.getVDW_dE(a1, a2);
	}

	@Override
	public String toString() {
		return calcMol.toString();
	}

}
