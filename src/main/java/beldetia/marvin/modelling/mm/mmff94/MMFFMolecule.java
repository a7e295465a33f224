/*
 * Wraps a Molecule with MMFF94 atom types, charges, an internal coordinate system and lists of
 * energy components, and sums those components into one energy and Cartesian gradient. The
 * constructor copies atom numbers, connection and bond tables and the SSSR, then builds the
 * internal coordinate system. The force field fills the per-kind component vectors and
 * usedComponents afterwards, and initNonBonded adds charges and van der Waals. Energy and gradient
 * are cached and recomputed only when crdChanged is set, which coordinate setters do;
 * usedComponents must be set before getEnergy or getGradient, since calc iterates it.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.formats.MolExporter;
import beldetia.marvin.modelling.linalg.internals.InternalCoordinateSystem;
import beldetia.marvin.modelling.util.U;
import beldetia.struc.Molecule;

import java.io.IOException;
import java.util.Vector;

/**
 * A {@link beldetia.struc.Molecule Molecule} with MMFF94 force field parameters,
 * internal coordinates and energy components.
 */
public class MMFFMolecule {
	private Molecule mol;
	private int atomNo[] = null;
	private int ctab[][] = null;
	private int btab[][] = null;
	private int sssr[][] = null;

	/**
	 * mmff atom types for each atom
	 */
	private int[] atomTypes;
	/**
	 * formal charges of atoms
	 */
	public double[] formalCharges;

	/**
	 * partial atom charge
	 */
	double[] partAtomCharges;

	/**
	 * Both stay null until initNonBonded runs, which the force field calls after the bonded
	 * components are built.
	 */
	Charges q;
	VanDerWaals vdw;
	private InternalCoordinateSystem ics;

	Vector<MMFFComponent> allComponents;
	/**
	 * Only this array is summed by calc; the per-kind vectors below are kept for lookups by type.
	 */
	MMFFComponent[] usedComponents = null;
	Vector<MMFFComponent> bonds = null;
	Vector<MMFFComponent> angles = null;
	Vector<MMFFComponent> torsions = null;
	Vector<MMFFComponent> oops = null;
	Vector<MMFFComponent> stretchBends = null;

	/**
	 * Built lazily from bonds and angles on first request and never rebuilt, so later additions to
	 * those vectors are not reflected.
	 */
	private MMFFComponent[] bondsArray = null;
	private MMFFComponent[] anglesArray = null;

	private double E;
	/**
	 * Three entries per atom in x, y, z order, allocated once in init and zeroed in place by calc.
	 */
	private double[] grad;
	private boolean crdChanged;
	private boolean dummy = false;
	int[][] bondTypeIdx = null;
	private int[][] anglesIdx = null;
	private int[][] bondsIdx = null;

	public Molecule getMolecule() {
		return mol;
	}

	public double getEnergy() {
		calc();
		return E;
	}

	/**
	 * Returns the cached array itself, so a caller's reference is overwritten by the next
	 * recalculation.
	 */
	public double getGradient()[] {
		calc();
		return grad;
	}

	public int[] getAtomTypes() {
		return atomTypes;
	}

	public void setAtomTypes(int[] atomTypes) {
		this.atomTypes = atomTypes;
	}

	public double getFormalCharge(int idx) {
		return formalCharges[idx];
	}

	public void setFormalCharges(double[] formalCharges) {
		this.formalCharges = formalCharges;
	}

	public double[] getPartialAtomCharges() {
		return partAtomCharges;
	}

	int[][] getSSSR() {
		return sssr;
	}

	public InternalCoordinateSystem getIntCoordSystem() {
		return ics;
	}

	public double[] getCoordinates() {
		return ics.getCartesianCoordinates();
	}

	public void setAllComponents(Vector<MMFFComponent> allComponents) {
		this.allComponents = allComponents;
	}

	public MMFFComponent[] getUsedComponents() {
		return usedComponents;
	}

	/**
	 * @param mol
	 */
	public MMFFMolecule(Molecule mol) throws MMFF94Exception {

		this.mol = mol;

		bonds = new Vector<MMFFComponent>();
		angles = new Vector<MMFFComponent>();
		torsions = new Vector<MMFFComponent>();
		oops = new Vector<MMFFComponent>();
		stretchBends = new Vector<MMFFComponent>();

		init();
	}

	private void init() throws MMFF94Exception {
		atomNo = new int[mol.getAtomCount()];
		for (int i = 0; i < atomNo.length; i++) {
			atomNo[i] = mol.getAtom(i).getAtno();
		}
		// clone copies only the outer array; the rows are still shared with the molecule's tables.
		ctab = mol.getCtab().clone();
		btab = mol.getBtab().clone();
		sssr = mol.getSSSR();
		E = 0.0;
		// For example, a 5-atom molecule gets a 15-entry gradient.
		grad = new double[3 * mol.getAtomCount()];
		// Set so that the first getEnergy or getGradient call computes instead of returning the
		// initial zeros.
		setCrdChanged(true);
		ics = new InternalCoordinateSystem();
		ics.setCosAngleEnabled(true);
		ics.setM(mol);
		ics.setLinearBondAngleLimit(Math.PI);
		// Runs last, when the tables and the internal coordinate system are already set on this
		// object.
		MMFF94.getParameters().getFFAtomTypeArray().setMoleculeProp(this);
	}

	void initNonBonded() {
		q = new Charges();
		q.init(this);
		// Partial charges are taken from the Charges component, so toString and other readers see
		// null before this runs.
		partAtomCharges = q.getPartialAtomCharges();
		vdw = new VanDerWaals();
		vdw.init(this);
	}

	/**
	 * Each used component adds its energy and scatters its gradient into grad through its B-matrix
	 * lines.
	 */
	private void calc() {
		if (crdChanged) {
			E = 0.0;
			for (int i = 0; i < grad.length; i++) {
				grad[i] = 0.0;
			}
			for (int i = 0; i < usedComponents.length; i++) {
				final MMFFComponent comp = usedComponents[i];
				E += comp.getEnergy();
				comp.addGradient(grad);
			}

			// If the energy or any gradient entry fails the U.isDoubleOK check, every value is
			// replaced by NaN so callers get one uniformly invalid result.
			if (!U.isDoubleOK(E) || !U.isDoubleOK(grad)) {
				fillNaN();
			}

			// Cleared only after a full pass; later calls return the cached E and grad until
			// coordinates are set again.
			setCrdChanged(false);

		}

	}

	private void fillNaN() {
		E = Double.NaN;
		for (int i = 0; i < grad.length; i++) {
			grad[i] = Double.NaN;
		}
	}

	protected boolean isCrdChanged() {
		return crdChanged;
	}

	protected void setCrdChanged(boolean crdChanged) {
		this.crdChanged = crdChanged;
	}

	/**
	 * Only the five bonded kinds are stored here; COULOMB and VAN_DER_WAALS fall to the default
	 * and throw.
	 */
	public Vector<MMFFComponent> getMMFFComponents(int type) {
		switch (type) {
		case MMFF94.BOND_STRETCHING:
			return bonds;
		case MMFF94.ANGLE_BENDING:
			return angles;
		case MMFF94.STRETCH_BENDING:
			return stretchBends;
		case MMFF94.OUT_OF_PLANE:
			return oops;
		case MMFF94.TORSION:
			return torsions;
		default:
			throw new UnsupportedOperationException("Invalid MMFF component type!");
		}
	}

	public MMFFComponent[] getMMFFCompArray(int type) {
		switch (type) {
		case MMFF94.BOND_STRETCHING:
			if (bondsArray == null) {
				bondsArray = new MMFFComponent[bonds.size()];
				bonds.toArray(bondsArray);
			}
			return bondsArray;
		case MMFF94.ANGLE_BENDING:
			if (anglesArray == null) {
				anglesArray = new MMFFComponent[angles.size()];
				angles.toArray(anglesArray);
			}
			return anglesArray;
		default:
			throw new UnsupportedOperationException("Invalid MMFF component type! Only BOND or ANGLE!");
		}
	}

	public int[][] getMMFFCompIndeces(int type) {
		switch (type) {
		case MMFF94.BOND_STRETCHING:
			if (bondsIdx == null) {
				// Called for its side effect of making sure bondsArray exists before it is read.
				getMMFFCompArray(MMFF94.BOND_STRETCHING);
				bondsIdx = new int[bondsArray.length][2];
				for (int iBonds = 0; iBonds < bondsArray.length; iBonds++) {
					final MMFFComponent b = bondsArray[iBonds];
					// Each row is replaced by the index array of the component's first internal
					// coordinate, so the preallocated rows are discarded.
					bondsIdx[iBonds] = b.getInternalCoordinates()[0].getAtomIndeces();
				}
			}
			return bondsIdx;
		case MMFF94.ANGLE_BENDING:
			if (anglesIdx == null) {
				getMMFFCompArray(MMFF94.ANGLE_BENDING);
				anglesIdx = new int[anglesArray.length][3];
				for (int iAngle = 0; iAngle < anglesArray.length; iAngle++) {
					final MMFFComponent a = anglesArray[iAngle];
					anglesIdx[iAngle] = a.getInternalCoordinates()[0].getAtomIndeces();
				}
			}
			return anglesIdx;
		default:
			throw new UnsupportedOperationException("Invalid MMFF component type! Only BOND or ANGLE!");
		}
	}

	public String getLabelOfAtom(int idx) {
		return MMFF94.getParameters().getAtomTypeProp().getLabel(atomTypes[idx]);
	}

	/**
	 * Matches either atom order and returns the first match, or 0 when the atoms are not bonded.
	 */
	public double getEqBondLength(int atomIdx0, int atomIdx1) {
		// Builds bondsArray and bondsIdx if needed. A query (7, 3) matches a stored bond (3, 7),
		// because both orders are tested.
		getMMFFCompIndeces(MMFF94.BOND_STRETCHING);
		for (int i = 0; i < bondsArray.length; i++) {
			int idx0 = bondsIdx[i][0];
			int idx1 = bondsIdx[i][1];
			if ((atomIdx0 == idx0 && atomIdx1 == idx1) || (atomIdx0 == idx1 && atomIdx1 == idx0)) {
				// The cast relies on every bond component being a BondComponent.
				return ((BondComponent) bondsArray[i]).getR0();
			}
		}
		return 0d;
	}

	public Charges getCharges() {
		return q;
	}

	public VanDerWaals getVanDerWaals() {
		return vdw;
	}

	public double getElectr_E(int a1, int a2) {
		return q.getE(a1, a2);
	}

	public double getElectr_dE(int a1, int a2) {
		return q.getdE(a1, a2);
	}

	public double getVDW_E(int a1, int a2) {
		return vdw.getE(a1, a2);
	}

	public double getVDW_dE(int a1, int a2) {
		return vdw.getdE(a1, a2);
	}

	/**
	 * Marks this molecule as a dummy.
	 */
	public void setDummy() {
		this.dummy = true;
	}

	public boolean isDummy() {
		return dummy;
	}

	@Override
	public String toString() {
		StringBuffer sBuffer = new StringBuffer("MMFF94 forcefield: \n");
		try {
			sBuffer.append("Molecule: " + MolExporter.exportToFormat(mol, "smiles"));
		} catch (IOException e) {
			sBuffer.append("Molecule: (IOException in SmilesImport)");
		}
		sBuffer.append("\n");
		for (int i = 0; i < mol.getAtomCount(); i++) {
			sBuffer.append("Atom: " + i + "; ATNO: " + mol.getAtom(i).getAtno() + "; ");
			sBuffer.append("mmff type: " + atomTypes[i] + "; ");
			sBuffer.append("formal charge: " + formalCharges[i] + "; ");
			sBuffer.append("partial atom charge: " + partAtomCharges[i]);
			sBuffer.append("\n");
		}
		for (MMFFComponent component : usedComponents) {
			sBuffer.append("");
			sBuffer.append(component);
			// Charges output gets no newline after it.
			if (!(component instanceof Charges)) {
				sBuffer.append("\n");
			}
		}
		// Calls getEnergy, which recalculates if the coordinates were flagged as changed.
		sBuffer.append("Total MMFF energy: " + getEnergy() + "\n");

		return sBuffer.toString();
	}
}
