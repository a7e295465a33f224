/*
 * Writes SMILES through CDK only; any other format name gives IOException.
 */
package beldetia.formats;

import beldetia.marvin.modelling.mm.mmff94.FFAtomTypeArray;
import beldetia.struc.Molecule;
import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.smiles.SmiFlavor;
import org.openscience.cdk.smiles.SmilesGenerator;

import java.io.IOException;

/**
 * Stand-in for the maker's exporter, which cannot be had: writes SMILES through CDK.
 */
public class MolExporter {
	public static String exportToFormat(Molecule m, String format) throws IOException {
		if (!"smiles".equals(format)) {
			throw new IOException("Unsupported format: " + format);
		}
		try {
			return new SmilesGenerator(SmiFlavor.Default).create(FFAtomTypeArray.toAtomContainer(m));
		} catch (CDKException e) {
			throw new IOException(e);
		}
	}
}
