/*
 * Declares one method returning a type's technical name; PhaseLinker derives it from its class
 * name.
 */
package fr.callalin.cefe.phelib2.utils;

public interface XMLSerializable
{
	public String getTechnicalNaming();
}
