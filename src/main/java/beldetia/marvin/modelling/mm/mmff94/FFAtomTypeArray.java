package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import org.openscience.cdk.forcefield.mmff.Mmff;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.silent.Atom;
import org.openscience.cdk.silent.AtomContainer;

import java.util.Arrays;

/**
 * Assigns the MMFF94 atom types (CDK's MMFF94 typing), formal charges and bond types of a
 * molecule.
 */
public class FFAtomTypeArray {
	public void setMoleculeProp(MMFFMolecule mol) throws MMFF94Exception {
		IAtomContainer ac = toAtomContainer(mol.getMolecule());
		Mmff mmff = new Mmff();
		if (!mmff.assignAtomTypes(ac)) {
			throw new MMFF94Exception("MMFF94 atom types cannot be assigned!");
		}
		AtomTypeProp prop = MMFF94.getParameters().getAtomTypeProp();
		int n = ac.getAtomCount();
		int[] types = new int[n];
		for (int i = 0; i < n; i++) {
			types[i] = prop.getType(ac.getAtom(i).getAtomTypeName());
		}
		mol.setAtomTypes(types);
		mmff.effectiveCharges(ac);
		double[] charges = new double[n];
		for (int i = 0; i < n; i++) {
			charges[i] = ac.getAtom(i).getCharge();
		}
		mol.setFormalCharges(charges);
		// BT = 1: a single bond between atoms that may take one, outside an aromatic ring
		mol.bondTypeIdx = new int[n][n];
		Molecule m = mol.getMolecule();
		for (int b = 0; b < m.getBondCount(); b++) {
			int i = m.indexOf(m.getBond(b).getAtom1()), j = m.indexOf(m.getBond(b).getAtom2());
			int[] ring = Tools.getRing(new int[] { i, j }, mol);
			if (m.getBond(b).getType() == 1 && prop.is(types[i], AtomTypeProp.SBMB) && prop.is(types[j], AtomTypeProp.SBMB)
					&& (ring.length == 0 || !Arrays.stream(ring).allMatch(a -> prop.is(types[a], AtomTypeProp.AROM)))) {
				mol.bondTypeIdx[i][j] = mol.bondTypeIdx[j][i] = 1;
			}
		}
	}

	/**
	 * @return the molecule as a CDK container with the same atom order and no implicit hydrogens
	 */
	public static IAtomContainer toAtomContainer(Molecule m) {
		IAtomContainer ac = new AtomContainer();
		for (int i = 0; i < m.getAtomCount(); i++) {
			ac.addAtom(new Atom(m.getAtom(i).getAtno(), 0, m.getAtom(i).getCharge()));
		}
		for (int b = 0; b < m.getBondCount(); b++) {
			MolBond bond = m.getBond(b);
			ac.addBond(m.indexOf(bond.getAtom1()), m.indexOf(bond.getAtom2()), IBond.Order.values()[bond.getType() - 1]);
		}
		return ac;
	}
}
