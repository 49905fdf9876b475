/*
 * Turns an indicators script into an IndicatorManager. The script comes from a project node's
 * property, a file or a stream, and is parsed into a tree that is walked twice. The first walk
 * yields a table of definitions keyed by name, with one Indicator built per entry; the second walk
 * type-checks the tree against that table.
 */
package fr.belmerix.gind.indicators.parser;

import fr.belmerix.gind.indicators.GJaxbIndicatorDefinition;
import fr.belmerix.gind.indicators.Indicator;
import fr.belmerix.gind.indicators.IndicatorManager;
import fr.belmerix.gind.modeler.genericmodel.GJaxbNode;
import fr.belmerix.gind.modeler.genericmodel.GJaxbProperty;
import fr.belmerix.gind.models.generic.modeler.generic_model.GenericModelHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class IndicatorsAnalyzer {

    /**
     * Parses the indicators script held by the project's "indicators script" property.
     *
     * @param project the project node
     * @return the indicator manager built from the declared indicators
     * @throws Exception if the project is null or the script cannot be parsed
     */
    public IndicatorManager parse(GJaxbNode project) throws Exception {
        if (project == null) {
            throw new Exception("project cannot be null!!!");
        }
        GJaxbProperty indicatorsScript = GenericModelHelper.findProperty("indicators script", project.getProperty());
        String script = indicatorsScript.getValue();
        // Encoding as UTF-8 matches the charset the stream overload gives the parser, so non-ASCII
        // script text reads back unchanged.
        return parse(new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8)));
    }

    public IndicatorManager parse(File file) throws Exception {
        // try-with-resources closes the file even when parsing throws.
        try (InputStream in = new FileInputStream(file)) {
            return parse(in);
        }
    }

    public IndicatorManager parse(InputStream indicatorsStream) throws Exception {
        Map<String, Indicator> indicators = new HashMap<String, Indicator>();
        IndicatorsParser parser = new IndicatorsParser(indicatorsStream, "UTF-8");

        // Any exception from parsing propagates straight out, so neither visitor runs on input
        // that fails to parse.
        SimpleNode root = parser.CompilationUnit();

        System.out.println();
        System.out.println("Symbol Table:");
        SymbolTableCreatorVisitor stv = new SymbolTableCreatorVisitor();
        // The symbol pass gets null as data; its result is read afterwards through getSymbolTable,
        // not from the return value.
        root.jjtAccept(stv, null);

        String indicatorName = null;
        GJaxbIndicatorDefinition indicatorDefinition = null;
        Hashtable<String, GJaxbIndicatorDefinition> symbolTable = stv.getSymbolTable();
        Enumeration<String> t = symbolTable.keys();
        // Hashtable enumeration order is unspecified, so indicators print in no fixed order; keys
        // are unique, so each put adds a new entry.
        while (t.hasMoreElements()) {
            indicatorName = t.nextElement();
            indicatorDefinition = symbolTable.get(indicatorName);
            System.out.println("indicator: "+indicatorName+" - "+indicatorDefinition.getAggregationType().toString()+" - "+indicatorDefinition.getDefaultUncertainlyMode().toString()+" - "+indicatorDefinition.getUnit());
            indicators.put(indicatorName, new Indicator(indicatorDefinition));
        }
        System.out.println();
        System.out.println("Type Checking:");
        // This pass is built from the finished table, so it must follow the first walk; it starts
        // from a fresh, empty map.
        TypeCheckVisitor tc = new TypeCheckVisitor(symbolTable);
        root.jjtAccept(tc, new HashMap<String, DataType>());

        System.out.println("Java Parser Version 1.1:  Java program parsed successfully.");
        return new IndicatorManager(indicators);
    }
}
