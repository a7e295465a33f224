package beldetia.marvin.modelling.mm.mmff94;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

/**
 * An MMFF94 table of the openchemlib jar: rows keyed by their leading integer columns, the other
 * columns as numbers (a quoted character as its code).
 */
public class ParameterMap extends HashMap<String, double[]> {
	ParameterMap(String table, int keys) {
		List<String[]> rows = read("/resources/forcefield/mmff94/" + table + ".csv", ",");
		for (String[] c : rows.subList(2, rows.size())) {
			double[] v = new double[c.length - keys];
			for (int i = 0; i < v.length; i++) {
				String s = c[keys + i];
				v[i] = s.startsWith("'") ? s.charAt(1) : Double.parseDouble(s);
			}
			put(String.join(",", Arrays.copyOf(c, keys)), v);
		}
	}

	/**
	 * @return the row of the given key columns, or null
	 */
	double[] row(int... key) {
		return get(Arrays.stream(key).mapToObj(String::valueOf).collect(Collectors.joining(",")));
	}

	static List<String[]> read(String resource, String separator) {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(ParameterMap.class.getResourceAsStream(resource)))) {
			return r.lines().map(l -> l.split(separator)).collect(Collectors.toList());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
