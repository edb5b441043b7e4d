/*
 * MetaModel subclass that declares no members, so it inherits all behaviour unchanged.
 */
package fr.callalin.cefe.phelib2.model.metamodel.impl;

import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;

public class Fructification2PhasesMetaModel extends MetaModel
{
}
