/*
 * Keeps the meta-model passed at construction; printDaily loops over the positions of its phase
 * list.
 */
package fr.callalin.cefe.phelib2.utils;

import fr.callalin.cefe.phelib2.model.metamodel.MetaModel;

public class PhelibLogger
{
	private MetaModel metaModel;
	
	public PhelibLogger(MetaModel metaModel)
	{
		this.metaModel = metaModel;
	}
	
	void printDaily()
	{
		for (int i = 0; i < metaModel.getPhases().size(); i++)
		{
			
		}
	}
}
