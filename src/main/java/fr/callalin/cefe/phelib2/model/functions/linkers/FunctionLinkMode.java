package fr.callalin.cefe.phelib2.model.functions.linkers;

/**
 * Enumeration that contains the available functions linking modes.
 */
public enum FunctionLinkMode {
	
	/**
	 * defines a 'multiplicative' linking mode between functions
	 *
	 */
	MULTIPLICATIVE("Multiplicative"),
	
	/**
	 * defines an 'additive' linking mode between functions
	 *
	 */
	ADDITIVE("Additive"),
	
	/**
	 * defines a 'composition' linking mode between functions
	 *
	 */
	COMPOSITION("Composition"),
	
	/**
	 * defines a 'sum multiplicative' linking mode between functions
	 *
	 */
	SUM_MULTIPLICATIVE("Sum_Multiplicative"),
	
	/**
	 * defines a 'sum additive' linking mode between functions
	 *
	 */
	SUM_ADDITIVE("Sum_Additive"),
	
	/**
	 * defines a 'sum composition' linking mode between functions
	 *
	 */
	SUM_COMPOSITION("Sum_Composition");

	/**
	 * The constant names, not these texts, are passed by FunctionLinker.createFunctionLinker to
	 * derive the implementation class name. Renaming a constant requires renaming the matching
	 * linker class.
	 */
	private final String text;

	private FunctionLinkMode(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return this.text;
	}

}
