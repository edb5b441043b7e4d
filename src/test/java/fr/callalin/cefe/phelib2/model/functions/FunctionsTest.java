package fr.callalin.cefe.phelib2.model.functions;

import static fr.callalin.cefe.phelib2.Fixtures.model;
import static fr.callalin.cefe.phelib2.Fixtures.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;
import fr.callalin.cefe.phelib2.model.phases.Phase;
import fr.callalin.cefe.phelib2.model.phases.PhaseStatus;

import org.junit.jupiter.api.Test;

class FunctionsTest {

	@Test
	void mathFunctionsGetTheirInputsInTheirOwnOrder() {
		MetaModel metaModel = model("gdd.xml");
		Phase gdd = metaModel.getPhases().get(0);

		run(metaModel, 1, 1, 10, 5, 15);
		// GDD(l = tavg 10, a = 5) gains 5 a day; the overlap GDD(x0 = 5, a = 2) gives S* 3
		assertEquals(5.0, gdd.getActualState());
		assertEquals(3.0, metaModel.getPhases().get(1).getSStar());

		run(metaModel, 2, 10, 10, 5, 15);
		assertEquals(PhaseStatus.COMPLETED, gdd.getStatus());
		assertEquals(10.0, gdd.getActualDate().getAsDouble());
	}

	@Test
	void hourlyVariablesSumTheirSampledHours() {
		MetaModel metaModel = model("hourly.xml");
		Phase phase = metaModel.getPhases().get(0);

		run(metaModel, 1, 1, 6, 0, 12);

		// Triangular: hours 2 to 12 rise as 2..12, hours 13 to 24 fall as 11..0
		assertEquals(143.0, phase.getFunctions().get(0).getActualState(), 1e-9);
		// Shark at the last hour (24) falls toward the next day's minimum, here the current one
		assertEquals(3456.0 / 1125.0, phase.getFunctions().get(1).getVariable("x").getValue(), 1e-9);
	}

	@Test
	void sumCompositionWithoutEarlierCompositionStartsAtTheFirstFunction() {
		MetaModel metaModel = model("sum_composition.xml");
		Phase phase = metaModel.getPhases().get(0);

		run(metaModel, 1, 1, 12, 5, 15);

		double sigmoid = 1 / (1 + Math.exp(-2));
		assertEquals(sigmoid, phase.getFunctions().get(0).getActualState(), 1e-9);
		assertEquals(sigmoid, phase.getActualState(), 1e-9);
	}
}
