/*
 * Pairs an icon resource id with a title, both package-visible.
 */
package tools;

public class Information {
	int iconID;
	String title;
}
