package fr.callalin.cefe.phelib2.input.parsers;

/**
 * A Phenological info wrapper just wraps a typed phenological data file input definition. All Pheno info typed wrappers
 * are extensions of this interface.
 *
 */
public interface PhenoInfoWrapper extends InfoWrapper
{
}
