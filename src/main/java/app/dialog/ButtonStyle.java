/*
 * Names the two button styles, NORMAL and DANGER, with no data attached.
 */
package app.dialog;

public enum ButtonStyle {
   NORMAL,
   DANGER;
}
