/*
 * Looks up the stretch-bend constants for an angle i-j-k, first by stretch-bend type and the atom
 * types in stretch-bend order, and on a miss by the periodic rows of the three elements, then adds
 * reference bond lengths and angle.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * MMFF94 stretch-bend parameters (kba_ijk, kba_kji) by type, else by periodic rows.
 */
public class StretchBendHashMap extends ParameterMap {
	StretchBendHashMap() {
		super("stbn", 4);
	}

	public FFComponentProvider getParams(int[] ai, MMFFMolecule mol) {
		return getParams(Tools.getStretchBendType(ai, mol), ai, mol);
	}

	public FFComponentProvider getParams(int sbt, int[] ai, MMFFMolecule mol) {
		Parameters par = MMFF94.getParameters();
		int[] o = Tools.stretchBendOrder(ai, mol);
		double[] k = row(sbt, Tools.getAtomType(o[0], mol), Tools.getAtomType(o[1], mol), Tools.getAtomType(o[2], mol));
		if (k == null) {
			int[] r = new int[3];
			for (int i = 0; i < 3; i++) {
				r[i] = Tools.row(mol.getMolecule().getAtom(o[i]).getAtno());
			}
			double[] d = par.dfsb.row(Math.min(r[0], r[2]), r[1], Math.max(r[0], r[2]));
			// The row table is keyed with the smaller end row first, so the pair is swapped back
			// to match o. Example: rows {2,1,1} are looked up as (1,1,2), giving {d[1], d[0]}.
			k = r[0] > r[2] ? new double[] { d[1], d[0] } : d;
		}
		double[] kba = k, r0ij = par.getBondHashMap().find(o[0], o[1], mol), r0kj = par.getBondHashMap().find(o[2], o[1], mol);
		double[] angle = par.getAngleHashMap().find(Tools.getAngleType(ai, mol), ai, mol);
		// Both bond coordinates run outward from the centre atom in stretch-bend order, so kba[0]
		// and r0ij belong to o[0].
		return (ic, m) -> new StretchBendComponent(new InternalCoordinate(1, new int[] { o[0], o[1] }, m.getIntCoordSystem()),
				new InternalCoordinate(1, new int[] { o[2], o[1] }, m.getIntCoordSystem()), ic,
				kba[0], kba[1], r0ij[1], r0kj[1], angle[1]);
	}
}
