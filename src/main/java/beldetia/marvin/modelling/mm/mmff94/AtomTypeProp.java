package beldetia.marvin.modelling.mm.mmff94;

import java.util.HashMap;
import java.util.Map;

/**
 * MMFF94 atom type properties (MMFFPROP: element, crd, val, pilp, mltb, arom, lin, sbmb per
 * numeric type) and the symbolic types of CDK's mapping file.
 */
public class AtomTypeProp extends ParameterMap {
	static final int AROM = 5, SBMB = 7;
	private final Map<String, Integer> types = new HashMap<String, Integer>();
	private final Map<Integer, String> labels = new HashMap<Integer, String>();

	AtomTypeProp() {
		super("atom", 1);
		for (String[] c : read("/org/openscience/cdk/forcefield/mmff/mmff-symb-mapping.tsv", "\t")) {
			if (c[1].matches("\\d+")) {
				types.put(c[0], Integer.valueOf(c[1]));
				labels.putIfAbsent(Integer.valueOf(c[1]), c[0]);
			}
		}
	}

	/**
	 * @return the first symbolic type of a numeric type, for example "CR" for 1
	 */
	public String getLabel(int type) {
		return labels.get(type);
	}

	/**
	 * @return the numeric type of a symbolic type
	 */
	int getType(String symbol) {
		return types.get(symbol);
	}

	/**
	 * @return whether the MMFFPROP column (AROM or SBMB) is set for the type
	 */
	boolean is(int type, int column) {
		return row(type)[column] == 1;
	}
}
