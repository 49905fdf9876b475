/*
 * Value kinds; the analyzer gives type checking an empty name-to-DataType map.
 */
package fr.belmerix.gind.indicators.parser;

public enum DataType {
    TypeNumber, TypeCharacter, TypeString, TypeBoolean, TypeUnknown
}
