/*
 * Checks the shared utilities: PhelibDate in its relative and absolute forms, its ordering, leap
 * years and the rollover to a new year; TextUtils capitalizing, joining and rounding; and
 * MathUtils.dayOfYear, which turns a day length at a given latitude into a day of the year.
 */
package fr.callalin.cefe.phelib2.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class UtilsTest {

	@Test
	void datesAreRelativeOrAbsoluteAndOrdered() throws InterruptedException {
		// A date built from a day number alone is relative and reports year -1.
		PhelibDate relative = new PhelibDate(-3.5);
		assertEquals(-1, relative.getYear());
		assertEquals(-3.5, relative.getAsDouble());
		assertTrue(relative.compareTo(new PhelibDate(2.0)) < 0);
		// a phase's current date is relative and takes the climate year
		relative.setYear(2020);
		assertEquals(2020, relative.getYear());
		assertEquals(-3.5, relative.getDay());

		// 2020 is a leap year, so day 60 falls on 29 February.
		PhelibDate leapDay = new PhelibDate(2020, 60);
		assertEquals("29/02/2020", leapDay.toString());
		PhelibDate newYear = new PhelibDate(2019, 365);
		// 2019 has 365 days, so next() rolls over to day 1 of 2020.
		newYear.next();
		assertEquals(2020, newYear.getYear());
		assertEquals(1.0, newYear.getDay());
		assertTrue(newYear.compareTo(leapDay) < 0);
		assertTrue(leapDay.compareTo(newYear) > 0);
		assertTrue(PhelibDate.isLeapYear(2020) && !PhelibDate.isLeapYear(2019));
		// the same year and day give the same date, whenever they are built
		PhelibDate morning = new PhelibDate(2020, 32.25);
		// The pause gives the two dates different creation times, yet they must still compare as
		// equal.
		Thread.sleep(5);
		assertEquals(0, morning.compareTo(new PhelibDate(2020, 32.25)));
	}

	@Test
	void textIsCapitalizedJoinedAndRounded() {
		// The "_" separator is dropped and each part is capitalized.
		assertEquals("SumAdditive", TextUtils.capitalizeString("SUM_ADDITIVE", null, "_"));
		assertEquals("Multiplicative", TextUtils.capitalizeString("MULTIPLICATIVE"));
		assertEquals("tavg,tmin", TextUtils.implodeStrings(",", Arrays.asList("tavg", "tmin")));
		assertEquals(2.68, TextUtils.formatDouble(2.675001, 2));
	}

	@Test
	void dayLengthTurnsIntoADayOfYear() {
		// 12 h at latitude 45 falls near the equinoxes
		assertEquals(81.25, MathUtils.dayOfYear(45, 12, true), 1e-6);
		// With the flag false the result mirrors the true one around day 172: 344 - 81.25 gives
		// 262.75.
		assertEquals(344 - 81.25, MathUtils.dayOfYear(45, 12, false), 1e-6);
		// With the flag true, a longer day of 14 h maps to a later day than 12 h does.
		assertTrue(MathUtils.dayOfYear(45, 14, true) > MathUtils.dayOfYear(45, 12, true));
	}
}
