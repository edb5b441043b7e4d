import fr.callalin.cefe.phelib2.engine.PhelibInstance;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the meta-models of a Phelib XML file day by day on a climate CSV, as a caller of the
 * library does, then prints their state and saves them.
 *
 * java -cp target/classes examples/RunModel.java PHELIB_XML CLIMATE_CSV [OUT_XML]
 *
 * The CSV's first line holds the column names; each further line is one day, values as numbers.
 */
public class RunModel {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: java -cp target/classes examples/RunModel.java PHELIB_XML CLIMATE_CSV [OUT_XML]");
			System.exit(2);
		}
		List<String> lines = Files.readAllLines(Paths.get(args[1]));
		String[] header = lines.get(0).split(",");
		List<double[]> days = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			if (!line.trim().isEmpty()) {
				days.add(Arrays.stream(line.split(",")).mapToDouble(Double::parseDouble).toArray());
			}
		}

		PhelibInstance phelib = new PhelibInstance();
		phelib.disableLogToConsole();
		int customId = 1;
		int[] codes = phelib.load(customId, args[0]);
		if (codes == null) {
			System.err.println(phelib.checkError());
			System.exit(1);
		}
		String loadError = phelib.checkError();
		phelib.initialize(header, new String[0]);
		if (phelib.checkError() != null && !phelib.checkError().equals(loadError)) {
			System.err.println(phelib.checkError());
			System.exit(1);
		}
		for (int i = 0; i < days.size(); i++) {
			double[][] climateDays = { i > 0 ? days.get(i - 1) : null, days.get(i), i + 1 < days.size() ? days.get(i + 1) : null };
			for (int code : codes) {
				phelib.runDaily(code, climateDays);
			}
		}

		for (int code : codes) {
			System.out.println("MetaModel " + code + ":" + phelib.getModelFullStateAsString(code));
		}
		if (phelib.checkError() != null) {
			System.out.println(phelib.checkError());
		}
		if (args.length > 2) {
			phelib.save(customId, args[2]);
		}
	}
}
