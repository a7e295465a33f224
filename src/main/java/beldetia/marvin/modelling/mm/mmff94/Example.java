/*
 * Command-line driver: each argument is parsed as SMILES by CDK, copied into a Molecule, set up
 * for MMFF94, then its energy is printed before and after optimize, followed by the force field's
 * own text.
 */
package beldetia.marvin.modelling.mm.mmff94;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;
import org.openscience.cdk.tools.manipulator.AtomContainerManipulator;

/**
 * Prints the MMFF94 energy of each molecule given as SMILES, optimizes it and prints the result.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		for (String smiles : args) {
			MMFF94 mmff = new MMFF94();
			System.out.println(smiles);
			// Skipping rather than stopping lets the remaining arguments still run.
			if (!mmff.init(fromSmiles(smiles))) {
				System.out.println("MMFF94 cannot be set up for " + smiles);
				continue;
			}
			System.out.println("Energy: " + mmff.getEnergy());
			// Prints whether the optimization converged, as returned by optimize.
			System.out.println("Converged: " + mmff.optimize());
			System.out.println("Energy after optimization: " + mmff.getEnergy());
			System.out.println(mmff);
		}
	}

	/**
	 * @return the molecule of a SMILES with explicit hydrogens, Kekule bonds and no coordinates
	 */
	public static Molecule fromSmiles(String smiles) throws CDKException {
		IAtomContainer ac = new SmilesParser(SilentChemObjectBuilder.getInstance()).parseSmiles(smiles);
		// Hydrogens are made explicit because only the container's atoms are copied into the
		// Molecule.
		AtomContainerManipulator.convertImplicitToExplicitHydrogens(ac);
		Molecule m = new Molecule();
		// Atoms are added in CDK order, so a bond end's getIndex picks the matching atom of m.
		for (int i = 0; i < ac.getAtomCount(); i++) {
			MolAtom a = new MolAtom(ac.getAtom(i).getAtomicNumber());
			a.setCharge(ac.getAtom(i).getFormalCharge());
			m.add(a);
		}
		for (IBond b : ac.bonds()) {
			// The bond type is the numeric order, 1 for single, 2 for double.
			m.add(new MolBond(m.getAtom(b.getBegin().getIndex()), m.getAtom(b.getEnd().getIndex()), b.getOrder().numeric()));
		}
		return m;
	}
}
