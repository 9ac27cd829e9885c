/*
 * Data holder for a single date string, empty by default.
 */
package tmis.utility.common;

public class EntityGetKQData_DateList_Data {
	public String Date = "";
}
