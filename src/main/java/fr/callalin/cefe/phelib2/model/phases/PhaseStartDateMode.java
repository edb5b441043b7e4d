/*
 * Ways a phase's start date is set. Phase defaults to FROM_PREV_PHASE, and each constant prints
 * its label through toString.
 */
package fr.callalin.cefe.phelib2.model.phases;

public enum PhaseStartDateMode
{
    FROM_PREV_PHASE("From previous phase"), FIXED_VARYING("Fixed to a varying date"), FIXED("Fixed to a constant");

    private final String text;

    PhaseStartDateMode(final String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
