package fr.callalin.cefe.phelib2.input.parsers;

/**
 * An Info wrapper to generically wrap climate and pheno information
 *
 */
public interface InfoWrapper
{
}
