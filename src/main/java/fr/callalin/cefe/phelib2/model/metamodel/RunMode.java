/*
 * Run granularities hourly, daily and yearly, each printed through toString as its capitalized
 * label.
 */
package fr.callalin.cefe.phelib2.model.metamodel;

public enum RunMode
{
    HOURLY("Hourly"), DAILY("Daily"), YEARLY("Yearly");

    private final String text;

    RunMode(String text)
    {
        this.text = text;
    }

    @Override
    public String toString()
    {
        return text;
    }
}
