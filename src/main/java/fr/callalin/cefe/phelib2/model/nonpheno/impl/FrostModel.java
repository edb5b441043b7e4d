/*
 * AbstractModel subclass that declares no members, using only the inherited state and wrapper.
 */
package fr.callalin.cefe.phelib2.model.nonpheno.impl;

import fr.callalin.cefe.phelib2.model.metamodel.AbstractModel;

public class FrostModel extends AbstractModel
{
}
