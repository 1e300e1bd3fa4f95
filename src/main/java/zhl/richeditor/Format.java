package zhl.richeditor;

/** The character formats of the rich-text editor. */
public enum Format {
    BOLD, ITALIC, UNDERLINE, STRIKE
}
