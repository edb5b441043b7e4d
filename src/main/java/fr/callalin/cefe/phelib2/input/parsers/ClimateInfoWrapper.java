package fr.callalin.cefe.phelib2.input.parsers;

/**
 * A Climate info wrapper just wraps a typed climate file input data definition. All Climate info typed wrappers are
 * extensions of this interface.
 *
 */
public interface ClimateInfoWrapper extends InfoWrapper
{
}
