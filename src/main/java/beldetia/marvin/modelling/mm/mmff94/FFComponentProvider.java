package beldetia.marvin.modelling.mm.mmff94;

import beldetia.marvin.modelling.linalg.internals.InternalCoordinate;

/**
 * Builds the energy component of an internal coordinate from the parameters found for it.
 */
public interface FFComponentProvider {
	MMFFComponent getComponent(InternalCoordinate ic, MMFFMolecule mol);
}
