/*
 * Builds partial charges from the formal charges by moving each bond's charge increment from one
 * atom to the other, then lets NonBondedComponent.init set up the pairs, whose parameters() reads
 * q.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.Molecule;

/**
 * MMFF94 partial charges and their buffered Coulomb energy, 1-4 pairs scaled by 0.75.
 */
public class Charges extends NonBondedComponent {
	private double[] q;

	public Charges() {
		super(MMFF94.COULOMB);
	}

	/**
	 * Formal charges plus the bond charge increments, then the pairs.
	 */
	@Override
	public void init(MMFFMolecule mol) {
		Parameters par = MMFF94.getParameters();
		Molecule m = mol.getMolecule();
		q = mol.formalCharges.clone();
		for (int b = 0; b < m.getBondCount(); b++) {
			int a1 = m.indexOf(m.getBond(b).getAtom1()), a2 = m.indexOf(m.getBond(b).getAtom2());
			// i is the atom with the lower or equal type and j the other one (a1 + a2 - i), so the
			// bci lookup gets its two types in ascending order; without a bci row, the pbci
			// difference is used.
			int i = Tools.getAtomType(a1, mol) <= Tools.getAtomType(a2, mol) ? a1 : a2, j = a1 + a2 - i;
			int ti = Tools.getAtomType(i, mol), tj = Tools.getAtomType(j, mol);
			double[] bci = par.bci.row(Tools.bondType(i, j, mol), ti, tj);
			double w = bci != null ? bci[0] : par.pbci.row(ti)[0] - par.pbci.row(tj)[0];
			q[i] -= w;
			// Each bond moves w between its two atoms, so the total charge stays that of the
			// formal charges.
			q[j] += w;
		}
		// Must run after q is filled, since it calls parameters() for each pair.
		super.init(mol);
	}

	public double[] getPartialAtomCharges() {
		return q;
	}

	@Override
	double[] parameters(MMFFMolecule mol, int a1, int a2, boolean oneFour) {
		// For charges 0.3 and -0.4 the product is -0.12, and -0.09 for a 1-4 pair.
		return new double[] { q[a1] * q[a2] * (oneFour ? 0.75 : 1) };
	}

	@Override
	double[] calc(double[] par, double r) {
		return function.coulomb(par[0], r);
	}

	@Override
	public String toString() {
		return super.toString() + "\n";
	}
}
