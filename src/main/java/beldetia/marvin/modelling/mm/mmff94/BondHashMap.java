package beldetia.marvin.modelling.mm.mmff94;

/**
 * MMFF94 bond stretching parameters (kb, r0) by bond type and atom types.
 */
public class BondHashMap extends ParameterMap {
	BondHashMap() {
		super("bond", 3);
	}

	/**
	 * @return kb and r0 of the bond between two atoms, or null
	 */
	double[] find(int a1, int a2, MMFFMolecule mol) {
		int t1 = Tools.getAtomType(a1, mol), t2 = Tools.getAtomType(a2, mol);
		return row(Tools.bondType(a1, a2, mol), Math.min(t1, t2), Math.max(t1, t2));
	}

	/**
	 * @return the provider of the bond's component, or null where the parameters are missing
	 */
	public FFComponentProvider getParams(int[] ai, MMFFMolecule mol) {
		double[] p = find(ai[0], ai[1], mol);
		return p == null ? null : (ic, m) -> new BondComponent(ic, p[0], p[1]);
	}
}
