package fr.callalin.cefe.phelib2.utils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Java representation of a date for Phelib2.<br>
 * A date can be either a relative day or an absolute one. <br>
 * If the year is -1, the date is a relative day stored as a double,
 * otherwise it is an absolute date backed by a calendar.
 */
public class PhelibDate implements Comparable<PhelibDate>, Serializable
{
	private static final long serialVersionUID = -6280680537954946966L;

	public static final int INVALID_STATION = Integer.MIN_VALUE;
	public static final int INVALID_YEAR = Integer.MIN_VALUE;
	public static final int INVALID_DAY = Integer.MIN_VALUE;


	private Integer year;
	private Double relativeDayDouble;

	private final Calendar calendar;

	private static final String DATE_PATTERN = "dd/MM/yyyy";
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(DATE_PATTERN);

	//
	// Constructors
	//

	/**
	 * Constructor for a relative day (the year is set to -1).
	 * 
	 * @param day
	 */
	public PhelibDate(double day)
	{
		this(-1, day);
	}

	/**
	 * Date constructor for absolute day (positive year). <br>
	 * For relative day, the year part is -1 leading into initialization with the double day.
	 * 
	 * @param year
	 * @param day
	 */
	public PhelibDate(int year, double day)
	{
		this.year = year;
		
		// Only -1 marks a relative date; any other year, negative ones included, builds a
		// calendar.
		if (year == -1) // Relative day date
		{
			this.relativeDayDouble = day;
			calendar = null;
		} else // Absolute day date
		{
			this.relativeDayDouble = null;
			
			this.calendar = new GregorianCalendar();
			// Cleared so that no minute, second or millisecond of the present moment remains.
			calendar.clear();
			// The integer part sets the day of year, and the fraction is added as milliseconds
			// after the hour is set to 0. e.g. 32.25 gives day 32 plus 21,600,000 ms (6 hours). A
			// fraction below 1 stays under 86,400,000 ms, so it fits in an int.
			int relativeDayInt = (int) day;
			double day_rest = day - relativeDayInt;
			int day_rest_ms = (int) (day_rest * 24 * 60 * 60 * 1000); 

			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.DAY_OF_YEAR, relativeDayInt);
			setHour(0);
			calendar.add(Calendar.MILLISECOND, day_rest_ms);
		}
	}

	/**
	 * Copy Constructor.
	 * @param date
	 */
	public PhelibDate(PhelibDate date)
	{
		this.year = date.year;
		this.relativeDayDouble = date.relativeDayDouble;
		// The calendar is cloned so the copy can be shifted without moving the original.
		this.calendar = date.calendar != null ? (Calendar) date.calendar.clone() : null;
	}
	
	//
	// Getters/Setters
	//

	public boolean isLeap()
	{
		return isLeapYear(getYear());
	}
	
	/**
	 * Gets the year of a date (AD).
	 * @return The year of the date.
	 */
	public int getYear()
	{
		if (relativeDayDouble == null)
		{
			return calendar.get(Calendar.YEAR);
		} else
		{
			return year;
		}
	}

	/**
	 * Gets the day (of year) of a date within its 'absolute' year.<br>
	 * Real date start at 1 and end at 365 or 366 if leap year.
	 * @return The day of the year.
	 */
	public double getDay()
	{
		if (relativeDayDouble == null)
		{
			return calendar.get(Calendar.DAY_OF_YEAR);
		} else
		{
			return relativeDayDouble;
		}
	}
	
	/**
	 * Get the hour.
	 * @return The hour of the day.
	 */
	public int getHour()
	{
		return calendar.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Gets the date as a double day; for absolute dates the hour is added
	 * as a fraction of the day.
	 * @return The day as a double.
	 */
	public double getAsDouble()
	{
		if (relativeDayDouble == null)
		{
			int relativeDayInt = calendar.get(Calendar.DAY_OF_YEAR);
			
			// Only the hour enters the fraction and minutes are dropped, e.g. day 32 at 06:45
			// gives 32.25.
			return relativeDayInt + getHour() / 24.;
		} else
		{
			return relativeDayDouble;
		}
	}

	/**
	 * Checks if a year is leap.
	 * @param year
	 * @return true if the year has more than 365 days.
	 */
	public static boolean isLeapYear(int year)
	{
		boolean isLeap;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		
		// getActualMaximum of DAY_OF_YEAR is 366 only in a leap year.
		if (cal.getActualMaximum(Calendar.DAY_OF_YEAR) <= 365)
		{
			isLeap = false;
		} else
		{
			isLeap = true;
		}
		
		return isLeap;
	}

	/**
	 * Sets the hour of a date.
	 * @param hour
	 */
	public void setHour(int hour)
	{
		this.calendar.set(Calendar.HOUR_OF_DAY, hour);
	}

	/**
	 * Sets the year of a date
	 * 
	 * @param year
	 *            The year of the date.
	 */
	public void setYear(int year)
	{
		// Absolute dates change the calendar year and leave the year field as constructed;
		// relative dates only update the field.
		if (relativeDayDouble == null) {
			this.calendar.set(Calendar.YEAR, year);
		} else {
			this.year = year;
		}
	}

	public void setDay(double day)
	{
		// Ignored for absolute dates, whose day can only move through iterate.
		if (relativeDayDouble != null) {
			this.relativeDayDouble = day;
		}
	}

	/**
	 * Iterate to the next/previous nb day.
	 * 
	 * @param nbDays
	 *            The number of days we want to shift for which day.
	 */
	public void iterate(int nbDays)
	{
		if (relativeDayDouble == null) {
			// Calendar.add rolls across years, e.g. day 365 of a non-leap year plus 1 gives day 1
			// of the next year.
			this.calendar.add(Calendar.DAY_OF_YEAR, nbDays);
		} else {
			this.relativeDayDouble += nbDays;
		}
	}

	/**
	 * Go to next day.
	 */
	public void next()
	{
		this.iterate(1);
	}

	/**
	 * Go to previous day.
	 */
	public void previous()
	{
		this.iterate(-1);
	}

	@Override
	public int compareTo(PhelibDate anotherDate)
	{
		if (relativeDayDouble == null)
		{
			Date d1 = new Date(this.calendar.getTimeInMillis());
			Date d2 = new Date(anotherDate.calendar.getTimeInMillis());
			
			return d1.compareTo(d2);
		} else
		{
			// Both dates must be of the same kind. This branch reads the other date's relative
			// day, and the other branch reads its calendar.
			if (this.relativeDayDouble < anotherDate.relativeDayDouble)
			{
				return -1;
			} else if (this.relativeDayDouble > anotherDate.relativeDayDouble)
			{
				return +1;
			} else
			{
				return 0;
			}
		}
	}

	@Override
	public String toString()
	{
		if (relativeDayDouble == null)
		{
			Date d = new Date(this.calendar.getTimeInMillis());
			
			return DATE_FORMAT.format(d);
		} else
		{
			return String.valueOf(this.relativeDayDouble);
		}
	}
	
	public String toStringAsDouble()
	{
		return Double.toString(this.getAsDouble());
	}
}
