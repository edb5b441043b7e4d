/*
 * Lists the four ways a phase can be linked to its predecessor; createPhaseLinker turns name(),
 * not the display text, into a class name.
 */
package fr.callalin.cefe.phelib2.model.phases.linkers;

public enum PhaseLinkMode
{
	SEQUENTIAL("Sequential"),
	ALTERNATING("Alternating"),
	MULTIPLICATIVE("Overlap_Multiplication"),
	COMPOSITION("Overlap_Composition")
	;
	
	private final String text;

	private PhaseLinkMode(String text)
    {
		this.text = text;
	}
	
	/**
	 * Returns the display text given to the constant, so printing a linker shows for example
	 * "Overlap_Multiplication" rather than MULTIPLICATIVE.
	 */
	@Override
	public String toString()
	{
	      return text;
	}
}
