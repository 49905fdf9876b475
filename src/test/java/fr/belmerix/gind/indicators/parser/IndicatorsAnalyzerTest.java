package fr.belmerix.gind.indicators.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import fr.belmerix.gind.indicators.GJaxbAggregationType;
import fr.belmerix.gind.indicators.GJaxbIndicatorDefinition;
import fr.belmerix.gind.indicators.GJaxbUncertainlyMode;
import fr.belmerix.gind.indicators.IndicatorManager;

import java.io.File;

import org.junit.jupiter.api.Test;

class IndicatorsAnalyzerTest {

	@Test
	void parsesAScriptFileIntoAManager() throws Exception {
		IndicatorManager manager = new IndicatorsAnalyzer().parse(new File("src/test/resources/duration-cost.ind"));

		assertEquals(2, manager.getIndicators().size());
		GJaxbIndicatorDefinition duration = manager.getIndicators().get("duration").getDefinition();
		assertEquals(GJaxbAggregationType.MAXBYPATH, duration.getAggregationType());
		assertEquals(GJaxbUncertainlyMode.PRECISE, duration.getDefaultUncertainlyMode());
		assertEquals("hour", duration.getUnit());
		assertFalse(duration.isSetExpression());
		GJaxbIndicatorDefinition cost = manager.getIndicators().get("cost").getDefinition();
		assertEquals(GJaxbAggregationType.CUMULATIVE, cost.getAggregationType());
		assertEquals(GJaxbUncertainlyMode.RANGES, cost.getDefaultUncertainlyMode());
		assertEquals("euro", cost.getUnit());
		assertEquals("#duration() * number(property(\"rate\"))", cost.getExpression());
	}
}
