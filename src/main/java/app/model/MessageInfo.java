/*
 * A public title and message, set and read directly.
 */
package app.model;

/**
 * A text the game shares.
 */
public class MessageInfo {
    public String title;
    public String message;
}
