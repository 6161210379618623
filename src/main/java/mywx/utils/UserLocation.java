/*
 * Holds one map place's label and its coordinates, all kept as strings.
 */
package mywx.utils;

/**
 * A place of the user shown on the map: its label and its decimal-degree coordinates.
 */
public class UserLocation {

	public String label;

	public String lat;

	public String lon;
}
