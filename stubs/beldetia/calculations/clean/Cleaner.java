package beldetia.calculations.clean;

import beldetia.marvin.modelling.mm.mmff94.FFAtomTypeArray;
import beldetia.struc.Molecule;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.layout.StructureDiagramGenerator;

/**
 * Stand-in for the maker's cleaner, which cannot be had: a CDK 2D layout where the molecule has no
 * coordinates, then a small distinct z offset per atom, so that a force field can take it to 3D.
 */
public class Cleaner {
	public static void clean(Molecule m, int dim, String options) {
		if (m.getDim() == 0) {
			IAtomContainer ac = FFAtomTypeArray.toAtomContainer(m);
			try {
				new StructureDiagramGenerator().generateCoordinates(ac);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			for (int i = 0; i < m.getAtomCount(); i++) {
				m.getAtom(i).setX(ac.getAtom(i).getPoint2d().x);
				m.getAtom(i).setY(ac.getAtom(i).getPoint2d().y);
			}
		}
		for (int i = 0; i < m.getAtomCount(); i++) {
			m.getAtom(i).setZ(m.getAtom(i).getZ() + 0.1 * Math.sin(i + 1));
		}
		m.setDim(dim);
	}
}
