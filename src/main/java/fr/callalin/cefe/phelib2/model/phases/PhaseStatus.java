/*
 * Phase lifecycle statuses, each carrying a short code of 0, 1 or 2. New phases start as PENDING,
 * and Phase.isStartable accepts only PENDING ones.
 */
package fr.callalin.cefe.phelib2.model.phases;

public enum PhaseStatus
{
    PENDING((short) 0), PROCESSING((short) 1), COMPLETED((short) 2);

    private final short value;

    private PhaseStatus(short value)
    {
        this.value = value;
    }

    public short getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        switch (value) {
            case 0:
                return "PENDING";
            case 1:
                return "PROCESSING";
            case 2:
                return "COMPLETED";
        }
        // Java requires this return because the switch has no default; each of the three codes
        // matches a case.
        return null;
    }

}
