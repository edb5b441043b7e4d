/*
 * Photoperiod modes for a phase. Phase.initStartDate keeps the fixed start date for NO and
 * otherwise passes whether day length increases to MathUtils.dayOfYear.
 */
package fr.callalin.cefe.phelib2.model.phases;

/**
 * Enumeration représentant les variations possibles du photopériodisme
 */
public enum PhasePhotoperiodMode
{
    NO("No"), YES_INCREASING("Yes, increasing photoperiod"), YES_DECREASING("Yes, decreasing photoperiod");

    private final String text;

    PhasePhotoperiodMode(final String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
